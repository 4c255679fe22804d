/*
 * Click listener that opens the /client/web route through ARouter, passing a fixed report title
 * and the URL captured when the listener was built.
 */
package com.x.client.activity;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

final class CarDetailsActivitySetToDetectionH51 implements View.OnClickListener {
    final String $url;

    CarDetailsActivitySetToDetectionH51(String url) {
        this.$url = url;
    }

    public final void onClick(View it) {
        ARouter.getInstance().build("/client/web").withString("webTitle", "检测报告").withString("webUrl", this.$url).navigation();
    }
}
