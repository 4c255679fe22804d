/*
 * Rebuilds every child from the TagAdapter whenever the adapter reports a change. It clears the
 * views, asks getView for each item in order, and gives each view a click handler that carries its
 * position. setAdapter registers the layout, builds at once, and must come before onChanged can
 * run, because onChanged reads mTagAdapter.
 */
package com.gg.widget.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout filled from a {@link TagAdapter}; tapping a tag reports it to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        // Building here shows the adapter's current data right away, without waiting for a change.
        onChanged();
    }

    @Override
    public void onChanged() {
        // Every earlier tag view is dropped, so a change to one item recreates all of them.
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getTagDatas().size(); i++) {
            @SuppressWarnings("unchecked")
            final View view = mTagAdapter.getView(this, i, mTagAdapter.getTagDatas().get(i));
            // This is a final copy of i, for the anonymous listener to capture.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // setAdapter. The boolean that onTagClick returns is not used.
                    if (mOnTagClickListener != null) mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            // A view without LayoutParams gets generateDefaultLayoutParams, which means
            // wrap_content with no margins.
            addView(view);
        }
    }
}
