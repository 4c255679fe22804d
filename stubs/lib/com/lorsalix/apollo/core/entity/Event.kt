// Stand-in for Apollo's Event (com.lorsalix.apollo.core.entity), written for this project; not
// the library's code. One emitted event: its tag, payload (null for emit(tag)) and sending process.
package com.lorsalix.apollo.core.entity

class Event(val tag: String, val data: Any?, val pid: Int)
