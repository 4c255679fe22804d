// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview.PhotoView): written for this app, not the
// library's code. The app only loads images into it, so it is a plain image view without zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
