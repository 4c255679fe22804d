/*
 * Shows typed lowercase letters as uppercase, while the text itself keeps its case.
 */
package com.gg.utils

import android.text.method.ReplacementTransformationMethod

/**
 * 输入框小写字母显示为大写
 */
class UpperCaseTransform : ReplacementTransformationMethod() {

    override fun getOriginal(): CharArray = LOWER

    override fun getReplacement(): CharArray = UPPER

    companion object {
        /**
         * Both arrays hold 26 letters in order, so index i pairs 'a'+i with 'A'+i.
         */
        private val LOWER = ('a'..'z').toList().toCharArray()
        private val UPPER = ('A'..'Z').toList().toCharArray()
    }
}
