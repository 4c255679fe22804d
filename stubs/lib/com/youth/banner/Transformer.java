// Stand-in for youth Banner 1.4 Transformer: written for this app, not the library.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page transition classes for Banner.setBannerAnimation. */
public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    /** The plain ViewPager slide. */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
