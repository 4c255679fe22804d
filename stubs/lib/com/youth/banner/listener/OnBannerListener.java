// Stand-in for youth Banner 1.4 listener.OnBannerListener: written for this app, not the library.
package com.youth.banner.listener;

/** A tap on the banner page at position (0-based index into the list given to update). */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
