/*
 * On each animation frame, applies the animator's float value as both the X and the Y scale of the
 * collection ImageView. It reaches the activity through the FavoriteCarConsumer it was built with,
 * so it shares that consumer's activity.
 */
package com.x.client.activity;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import com.x.client.R;

import kotlin.TypeCastException;

// Scales the favorite icon while the animation runs.
final class FavoriteCarAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FavoriteCarConsumer consumer;

    FavoriteCarAnimatorUpdateListener(FavoriteCarConsumer consumer) {
        this.consumer = consumer;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue != null) {
            // Driven by keyframes 1.0, 1.2 and 1.0, this value peaks at 1.2 halfway through.
            float scaleValue = ((Float) animatedValue).floatValue();
            ImageView imageView = consumer.activity.findViewById(R.id.collection);
            imageView.setScaleX(scaleValue);
            imageView = consumer.activity.findViewById(R.id.collection);
            imageView.setScaleY(scaleValue);
            return;
        }
        // Reached only when the animator reports a null value; it matches Kotlin's failed cast to
        // a non-null Float.
        throw new TypeCastException("null cannot be cast to non-null type kotlin.Float");
    }
}
