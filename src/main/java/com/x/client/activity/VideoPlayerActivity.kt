/*
 * Plays a remote video whose relative path comes from the launching intent, prefixing it with the
 * app's image URL base. Before playback it shows a thumbnail, loaded from a remote thumb path when
 * one is given, or else taken as a frame from a local video file. Back presses go to the player
 * first, and pausing the activity releases every player.
 */
package com.x.client.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever

import cn.jzvd.Jzvd

import com.gg.baselibrary.BaseActivity
import com.gg.baselibrary.StatusBarUtil
import com.gg.image.ImageLoader
import com.gg.image.config.GlideApp
import com.x.client.App
import com.x.client.R

import kotlinx.android.synthetic.main.activity_video_player.*

class VideoPlayerActivity : BaseActivity() {

    override fun initView() {
        StatusBarUtil.immersive(this, Color.WHITE, 0f)
        ivBack.setOnClickListener {
            finish()
        }
        val videoPath = intent.getStringExtra(VIDEO_PATH)
        val thumbPath = intent.getStringExtra(THUMB_PATH)
        val localVideoPath = intent.getStringExtra(LOCAL_VIDEO_PATH)
        // Without a remote video path, neither the player nor a thumbnail is set up.
        if (videoPath.isNullOrEmpty()) {
            return
        }
        jz_video.setUp(App.instance.getImageUrl() + videoPath, "", Jzvd.SCREEN_WINDOW_NORMAL)
        if (!thumbPath.isNullOrEmpty()) {
            ImageLoader.loadImage(jz_video.thumbImageView, App.instance.getImageUrl() + thumbPath)
        } else if (!localVideoPath.isNullOrEmpty()) {
            GlideApp.with(this).load(getVideoThumb(localVideoPath)).into(jz_video.thumbImageView)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_video_player
    }

    override fun initData() {
    }

    // Returns the retriever's chosen frame for the file, or null. release runs in finally, so the
    // retriever is freed even when setDataSource throws to the caller.
    fun getVideoThumb(path: String): Bitmap? {
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(path)
            return media.frameAtTime
        } finally {
            media.release()
        }
    }

    override fun onBackPressed() {
        // When the player consumes the press, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    companion object {
        const val VIDEO_PATH = "video_path"
        const val THUMB_PATH = "thumb_path"
        const val LOCAL_VIDEO_PATH = "local_video_path"
    }
}
