/*
 * Holds the items shown by a TagFlowLayout and tells one listener after each change. In practice
 * that listener is the layout, which then rebuilds every tag view through getView.
 */
package com.gg.widget.flowLayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a {@link TagFlowLayout}: one view per item. setNewData, clearData and addData rebuild
 * the attached layout.
 */
public abstract class TagAdapter<T> {

    /**
     * The constructor keeps the caller's list itself, so clearData and addData also change that
     * list. setNewData stores a copy instead.
     */
    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    /**
     * TagFlowLayout.setAdapter registers itself here. There is one slot, so a second registration
     * replaces the first.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public List<T> getTagDatas() {
        return mTagDatas;
    }

    public void setNewData(List<T> list) {
        mTagDatas = new ArrayList<>(list);
        notifyDataChanged();
    }

    public void clearData() {
        mTagDatas.clear();
        notifyDataChanged();
    }

    public void addData(int index, T item) {
        // The index must lie in 0..size, as List.add requires. Otherwise the add throws before any
        // notification.
        mTagDatas.add(index, item);
        notifyDataChanged();
    }

    void notifyDataChanged() {
        // Without a listener, changes are only stored and nothing is rebuilt.
        if (mOnDataChangedListener != null) mOnDataChangedListener.onChanged();
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
