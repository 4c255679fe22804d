// Stand-in for youth Banner 1.4 loader.ImageLoaderInterface: written for this app, not the library.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes the view of one banner page and shows an item (whatever update was given) in it. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
