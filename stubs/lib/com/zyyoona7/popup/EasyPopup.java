// Stand-in for EasyPopup (com.zyyoona7.popup.EasyPopup): written for this app from how it is called,
// not the library's code. Backed by a PopupWindow.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Built with create(), the setters and apply(); then shown below an anchor. With background dim
 * on, the dim view is covered by black at the dim value's alpha while the popup shows.
 */
public class EasyPopup {

    private Context mContext;
    private int mLayoutId;
    private int mWidth;
    private int mHeight;
    private int mAnimationStyle;
    private boolean mFocusAndOutsideEnable;
    private boolean mBackgroundDimEnable;
    private float mDimValue;
    private ViewGroup mDimView;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private final ColorDrawable mDimDrawable = new ColorDrawable(Color.BLACK);

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContext(Context context) {
        mContext = context;
        return this;
    }

    public EasyPopup setContentView(int layoutId, int width, int height) {
        mLayoutId = layoutId;
        mWidth = width;
        mHeight = height;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    /** Focusable, and a touch outside dismisses it. */
    public EasyPopup setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        mFocusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean backgroundDimEnable) {
        mBackgroundDimEnable = backgroundDimEnable;
        return this;
    }

    /** 0 (no dim) to 1 (black). */
    public EasyPopup setDimValue(float dimValue) {
        mDimValue = dimValue;
        return this;
    }

    public EasyPopup setDimView(ViewGroup dimView) {
        mDimView = dimView;
        return this;
    }

    /** Inflates the content view and makes the PopupWindow. */
    public EasyPopup apply() {
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        if (mAnimationStyle != 0) mPopupWindow.setAnimationStyle(mAnimationStyle);
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDimView != null) mDimView.getOverlay().remove(mDimDrawable);
            }
        });
        return this;
    }

    public View getContentView() {
        return mContentView;
    }

    public void showAsDropDown(View anchor) {
        if (mBackgroundDimEnable && mDimView != null) {
            mDimDrawable.setBounds(0, 0, mDimView.getWidth(), mDimView.getHeight());
            mDimDrawable.setAlpha((int) (mDimValue * 255));
            mDimView.getOverlay().add(mDimDrawable);
        }
        mPopupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) mPopupWindow.dismiss();
    }
}
