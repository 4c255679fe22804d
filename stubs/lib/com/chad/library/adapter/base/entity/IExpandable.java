// Stand-in for BRVAH 2.x entity.IExpandable: written for this app, not the library.
package com.chad.library.adapter.base.entity;

import java.util.List;

/** A row whose sub items BaseQuickAdapter.expand/collapse insert below it or remove again. */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
