// Stand-in for BRVAH 2.x entity.SectionEntity: written for this app, not the library.
package com.chad.library.adapter.base.entity;

/** A row that is either a section header (with its title) or an item holding t. */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
