/*
 * Plays video for the Jiaozi player through ExoPlayer. Each prepare builds a new player from the
 * current data source, and the Player.Listener callbacks pass its events to whichever Jzvd is
 * current, dropping them when there is none. The prepared and seeking flags split ExoPlayer's
 * single READY state into Jzvd's separate prepared and seek-complete calls, and a repeating task
 * feeds the buffered percentage to the view until releasePlayer stops it.
 */
package com.x.client.view

import android.os.Handler
import android.os.Looper
import android.view.Surface
import cn.jzvd.JZMediaInterface
import cn.jzvd.JZMediaManager
import cn.jzvd.JzvdMgr
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoSize
import com.x.client.App

/**
 * 饺子播放器的 ExoPlayer 内核
 *
 * JZMediaManager calls prepare, setSurface and release on its media thread; the player lives on
 * the main looper, so those are posted there, where its events also arrive.
 */
class JZExoPlayer : JZMediaInterface(), Player.Listener {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var player: SimpleExoPlayer? = null
    /**
     * Set at the first READY after prepare, so later READY states are not reported as preparing
     * again.
     */
    private var prepared = false
    /**
     * Set by seekTo and cleared at the next READY, which is then reported as that seek's
     * completion.
     */
    private var seeking = false

    private val bufferProgress = object : Runnable {
        override fun run() {
            // With no player the task returns without posting itself again, so the updates stop.
            val exoPlayer = player ?: return
            JzvdMgr.getCurrentJzvd()?.setBufferProgress(exoPlayer.bufferedPercentage)
            mainHandler.postDelayed(this, 300)
        }
    }

    override fun prepare() {
        mainHandler.post {
            // The previous player and its buffer task go first, and both flags start clear, so the
            // new source reports onPrepared once.
            releasePlayer()
            prepared = false
            seeking = false
            player = SimpleExoPlayer.Builder(App.instance).setLooper(Looper.getMainLooper()).build().apply {
                addListener(this@JZExoPlayer)
                repeatMode = if (jzDataSource.looping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
                setMediaItem(MediaItem.fromUri(jzDataSource.currentUrl.toString()))
                playWhenReady = true
                prepare()
            }
            // Posted after the player is built, so its first run finds it; it then repeats every
            // 300 ms.
            mainHandler.post(bufferProgress)
        }
    }

    override fun start() {
        player?.playWhenReady = true
    }

    override fun pause() {
        player?.playWhenReady = false
    }

    override fun isPlaying(): Boolean = player?.isPlaying ?: false

    override fun seekTo(time: Long) {
        val exoPlayer = player ?: return
        seeking = true
        exoPlayer.seekTo(time)
    }

    override fun release() {
        mainHandler.post { releasePlayer() }
    }

    override fun getCurrentPosition(): Long = player?.currentPosition ?: 0

    override fun getDuration(): Long {
        val duration = player?.duration ?: 0
        // ExoPlayer gives a negative duration while it is unknown; Jzvd gets 0 instead.
        return if (duration < 0) 0 else duration
    }

    override fun setSurface(surface: Surface?) {
        mainHandler.post { player?.setVideoSurface(surface) }
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        // ExoPlayer has one volume, so the two channels are averaged: 1.0 and 0.0 give 0.5.
        player?.volume = (leftVolume + rightVolume) / 2
    }

    override fun setSpeed(speed: Float) {
        player?.setPlaybackParameters(PlaybackParameters(speed))
    }

    override fun onPlaybackStateChanged(state: Int) {
        val jzvd = JzvdMgr.getCurrentJzvd() ?: return
        when (state) {
            // A READY that is neither the first nor after a seek, such as the end of buffering,
            // reports nothing.
            Player.STATE_READY -> if (!prepared) {
                prepared = true
                jzvd.onPrepared()
            } else if (seeking) {
                seeking = false
                jzvd.onSeekComplete()
            }
            Player.STATE_ENDED -> jzvd.onAutoCompletion()
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        // Jzvd gets 1000 plus the ExoPlayer error type as what, so type 0 arrives as 1000; extra
        // is always 0.
        JzvdMgr.getCurrentJzvd()?.onError(1000 + error.type, 0)
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        JZMediaManager.instance().currentVideoWidth = videoSize.width
        JZMediaManager.instance().currentVideoHeight = videoSize.height
        JzvdMgr.getCurrentJzvd()?.onVideoSizeChanged()
    }

    private fun releasePlayer() {
        // Clearing the task and listener before release, then player, leaves start, pause and the
        // getters as no-ops returning defaults.
        mainHandler.removeCallbacks(bufferProgress)
        player?.removeListener(this)
        player?.release()
        player = null
    }
}
