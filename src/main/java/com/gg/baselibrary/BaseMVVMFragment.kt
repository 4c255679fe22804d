package com.gg.baselibrary

import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * <pre>
 *     desc   : fragment基类
 * </pre>
 */
open class BaseMVVMFragment : RxFragment()
