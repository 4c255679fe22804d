// Stand-in for BRVAH 2.x entity.MultiItemEntity: written for this app, not the library.
package com.chad.library.adapter.base.entity;

/** A row of a BaseMultiItemQuickAdapter; its type picks the layout registered with addItemType. */
public interface MultiItemEntity {
    int getItemType();
}
