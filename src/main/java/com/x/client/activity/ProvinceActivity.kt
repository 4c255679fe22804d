/*
 * Lists provinces, marks the one whose id was passed in, and forwards a tap to the city screen.
 * initData sets up the list and loads provinceList through RxCache with a cache-first strategy.
 * The response is unwrapped to data, errors go through Composers, and the subscription is bound to
 * the lifecycle. A tapped province is emitted on the Apollo "province" channel and sent to
 * /client/city along with its provinceId and the incoming cityId and cityType. The loading
 * indicator is shown before the request and hidden on success or error.
 */
package com.x.client.activity

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.gg.baselibrary.BaseActivity
import com.gg.utils.StatusUtils
import com.gg.utils.statusBarHeight
import com.gg.widget.LoadUtils
import com.gg.widget.navigationbar.DefaultNavigationBar
import com.google.gson.reflect.TypeToken
import com.lorsalix.apollo.core.Apollo
import com.x.client.App
import com.x.client.R
import com.x.client.adapter.ProvinceAdapter
import com.x.client.bean.Province
import com.x.client.net.ApiFactory
import com.x.client.net.Composers
import com.x.client.net.Response
import com.zchu.rxcache.stategy.CacheStrategy

import kotlinx.android.synthetic.main.activity_recyclerview.*

@Route(path = "/client/province")
class ProvinceActivity : BaseActivity(){
    // Each default is kept when the route omits that extra.
    @JvmField
    @Autowired(name = "provinceId")
    var mProvinceId = ""
    @JvmField
    @Autowired(name = "cityId")
    var mCityId = ""
    // Not used here; it is only passed on to the city screen.
    @Autowired(name = "cityType")
    lateinit var cityType : String
    // Created with the activity so the click listener and the subscriber work on the same
    // instance.
    private var adapter =  ProvinceAdapter()
    override fun getLayoutRes(): Int {
        return R.layout.activity_recyclerview
    }

    override fun initTitle() {
        StatusUtils.setStatusTextColor(true, this)
        StatusUtils.setStatusBar(this, false, false)
        //设置标题
        DefaultNavigationBar.Builder(this)
                .setLeftIcon(R.drawable.ic_back_black)
                .setStatusBarHeight(statusBarHeight())
                .setLeftClickListener { onBackPressed() }
                .setMiddleText("省份列表").create()
    }

    override fun initArguments() {

    }

    override fun initView() {

    }

    override fun initData() {
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.divider_ll_grey_h)
        // !! throws if the divider drawable cannot be resolved.
        decoration.setDrawable(drawable!!)
        recyclerView.addItemDecoration(decoration)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // position indexes adapter.data, which holds the list from the latest setNewData.
        adapter.setOnItemClickListener { _, _, position ->
            Apollo.emit("province",adapter.data[position])
            ARouter.getInstance().build("/client/city")
                    .withString("provinceId", adapter.data[position].provinceId)
                    .withString("cityId", mCityId)
                    .withString("cityType",cityType)
                    .navigation()
        }
        LoadUtils.show(this)
        // The TypeToken supplies the generic Response<List<Province>> type, so the entry cached
        // under "provinceList" can be deserialized. firstCache reads that cache before going to
        // the network.
        ApiFactory.clientWebApi
                .provinceList()
                .compose(App.instance.rxCache.transformObservable("provinceList", object : TypeToken<Response<List<Province>>>() {

                }.type, CacheStrategy.firstCache()))
                .map { it.data }
                .compose(Composers.handleError())
                .compose(bindToLifecycle<List<Province>>())
                .subscribe ({
                    // Sets status true on each province whose id equals mProvinceId. With "11",
                    // only items with provinceId "11" are marked, and the others are left as
                    // received.
                    for (p in it){
                        if (p.provinceId == mProvinceId){
                            p.status = true
                        }
                    }
                    adapter.setNewData(it)
                    LoadUtils.hidden()
                }){
                    // On error only the loader is hidden, and the list keeps its previous
                    // contents.
                    LoadUtils.hidden()
                }
    }
}
