// Stand-in for Apollo's event serializer (com.lorsalix.apollo.core.serialize), written for this
// project; not the library's code. It flattens an Event into Parcel bytes (tag, pid, payload), so
// payloads must be what a Parcel can write (Parcelable, Serializable, String, boxed numbers...).
package com.lorsalix.apollo.core.serialize

import android.os.Parcel
import com.lorsalix.apollo.core.entity.Event

class Serializer {
    fun serialize(event: Event): ByteArray {
        val parcel = Parcel.obtain()
        try {
            parcel.writeString(event.tag)
            parcel.writeInt(event.pid)
            parcel.writeValue(event.data)
            return parcel.marshall()
        } finally {
            parcel.recycle()
        }
    }
}
