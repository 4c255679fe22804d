// Stand-in for Baidu location's BDAbstractLocationListener (com.baidu.location), written for this
// project; not the library's code. LocationClient calls it on the main thread.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
