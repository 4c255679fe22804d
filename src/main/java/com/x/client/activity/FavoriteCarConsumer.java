/*
 * Handles a successful favorite result in five steps. It stores the bean on the activity, marks it
 * favorite, calls refreshFavoriteState, plays a short scale pulse on the icon and shows a short
 * toast.
 */
package com.x.client.activity;

import android.animation.ValueAnimator;
import android.widget.Toast;

import com.gg.utils.AppCompatActivityExtKt;
import com.x.client.bean.CarFavoriteStateBean;

import io.reactivex.functions.Consumer;

final class FavoriteCarConsumer implements Consumer<CarFavoriteStateBean> {
    final CarDetailsActivity activity;

    FavoriteCarConsumer(CarDetailsActivity activity) {
        this.activity = activity;
    }

    public final void accept(CarFavoriteStateBean carFavoriteStateBean) {
        // The bean is stored first so that the marked object is the one the activity holds; a null
        // bean makes the next line throw NullPointerException.
        this.activity.mCarFavoriteStateBean = carFavoriteStateBean;
        this.activity.mCarFavoriteStateBean.setFavoriteState(CarFavoriteStateBean.FAVORITE);
        this.activity.refreshFavoriteState();
        // Over 300 ms the icon grows to 1.2 times its size at about 150 ms, then returns to 1.0.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 1.2f, 1.0f});
        scaleAnimator.setDuration(300);
        scaleAnimator.addUpdateListener(new FavoriteCarAnimatorUpdateListener(this));
        scaleAnimator.start();
        AppCompatActivityExtKt.toast(this.activity, "\u6536\u85cf\u6210\u529f!", Toast.LENGTH_SHORT);
    }
}
