/*
 * Shows car images as a full-screen, swipeable gallery and can save the image on screen to
 * storage. Route extras are injected into imageStr, position and showSave first. initArguments
 * then parses the JSON into mImages. initView builds a horizontal, snapping RecyclerView that
 * opens at position. The save button asks for write permission and downloads the current page's
 * image using the App base URL plus the item's imageUrl. Each page loads a local path or a remote
 * URL into a zoomable PhotoView.
 */
package com.x.client.activity

import android.Manifest
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gg.baselibrary.BaseActivity
import com.gg.image.config.GlideApp
import com.gg.utils.DownLoadHelper
import com.gg.utils.GsonUtil
import com.gg.utils.toast
import com.github.chrisbanes.photoview.PhotoView
import com.jakewharton.rxbinding2.view.RxView
import com.socks.library.KLog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.x.client.App
import com.x.client.R
import com.x.client.bean.CarImage

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_photo.*

@Route(path = "/app/photo")
class PhotoActivity : BaseActivity(){
    // JSON array of CarImage passed as "carImageList". It is lateinit because the route may leave
    // it out, which initArguments checks before reading it.
    @Autowired(name = "carImageList")
    lateinit var imageStr: String
    // Stays an empty list when no JSON arrives, so the adapter shows zero pages.
    private var mImages = ArrayList<CarImage>()
    // @JvmField exposes plain fields so the injector can assign them directly. Each default stays
    // when its extra is absent.
    @JvmField
    @Autowired(name = "position")
    var position = 0
    @JvmField
    @Autowired(name = "isShow")
    var showSave = true
    private lateinit var mAdapter: PhotoAdapter
    private lateinit var manager: LinearLayoutManager
    // Removes the title bar and sets full-screen flags. Android only accepts requestWindowFeature
    // before the content view is added.
    override fun initSetting() {
        super.initSetting()
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun initArguments() {
        super.initArguments()
        // Reading an uninitialized lateinit throws, so this guard leaves mImages empty when no
        // carImageList was routed in.
        if (this::imageStr.isInitialized) {
            mImages = GsonUtil.jsonToList(imageStr,CarImage::class.java)
        }
    }

    override fun initView() {
        // throttleFirst ignores repeat taps within one second, and bindToLifecycle ends the
        // subscription with the activity.
        RxView.clicks(back).throttleFirst(1,TimeUnit.SECONDS).compose(bindToLifecycle<Any>()).subscribe {
            finish()
        }
        manager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The requested position takes effect on the first layout, so position 2 opens on the
        // third image.
        manager.scrollToPosition(position)
        recyclerView.layoutManager = manager
        KLog.w("image", GsonUtil.toJson(mImages))
        mAdapter = PhotoAdapter(mImages)
        KLog.w("adapter", GsonUtil.toJson(mAdapter.data))
        recyclerView.adapter = mAdapter
        // Snapping settles each fling on one full-width page, which makes the first visible item
        // the page on screen.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        // Routing with isShow false hides the save button.
        save.visibility = if (showSave) View.VISIBLE else View.GONE
        RxView.clicks(save).throttleFirst(1, TimeUnit.SECONDS).compose(bindToLifecycle<Any>()).subscribe {
            RxPermissions(this@PhotoActivity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                        KLog.w("permission", "---------" + it)
                        if (it) {
                            // The image comes from the first visible position, which depends on
                            // the snapping above. The URL is the base URL plus the relative
                            // imageUrl, even for items that have a localPath.
                            DownLoadHelper.downloadImage(this@PhotoActivity, App.instance.getImageUrl() + mAdapter.data[manager.findFirstVisibleItemPosition()].imageUrl)
                        } else {
                            toast("需要存储权限来保存图片")
                        }
                    }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_photo
    }

    override fun initData() {

    }

    // Binds one CarImage per item_car_image page. data is the same list that PhotoActivity reads
    // when saving.
    internal class PhotoAdapter(data: List<CarImage>) : BaseQuickAdapter<CarImage, BaseViewHolder>(R.layout.item_car_image, data) {

        override fun convert(helper: BaseViewHolder, item: CarImage) {
            val photoView = helper.getView<PhotoView>(R.id.photoView)
            // A null or blank localPath loads from the server; otherwise the local path is loaded.
            // Both use the same drawable as placeholder and error image.
            if (item.localPath.isNullOrBlank()) {
                GlideApp.with(mContext)
                        .load(App.instance.getImageUrl() + item.imageUrl)
                        .error(R.drawable.item_car_placeholder)
                        .placeholder(R.drawable.item_car_placeholder)
                        .into(photoView)
            } else {
                GlideApp.with(mContext)
                        .load(item.localPath)
                        .error(R.drawable.item_car_placeholder)
                        .placeholder(R.drawable.item_car_placeholder)
                        .into(photoView)
            }
            // The counter is 1-based, so the third of five pages reads "3/5".
            helper.setText(R.id.title,(helper.adapterPosition + 1).toString() + "/" + data.size)
                    .setGone(R.id.title,true)
        }
    }
}
