/*
 * Wraps either a header title or a Resource item as one entry of a sectioned list.
 */
package com.x.client.bean

import com.chad.library.adapter.base.entity.SectionEntity

class WorkBenchSection : SectionEntity<Resource> {
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header) {}

    constructor(t: Resource?) : super(t) {}

    /**
     * Only the header is compared, so entries with equal headers are equal whatever their Resource
     * or header flag.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WorkBenchSection

        if (header != other.header) return false

        return true
    }

    override fun hashCode(): Int {
        // A null header hashes to 0, matching equals.
        return header?.hashCode() ?: 0
    }
}
