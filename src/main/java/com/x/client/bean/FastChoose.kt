/*
 * Pairs a nullable name and type; equality stays reference-based.
 */
package com.x.client.bean

class FastChoose(var chooseName: String? = null, var chooseType: String? = null)
