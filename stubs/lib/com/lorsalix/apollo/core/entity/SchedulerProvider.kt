// Stand-in for Apollo's SchedulerProvider (com.lorsalix.apollo.core.entity), written for this
// project; not the library's code. MAIN is the scheduler given to Apollo.init.
package com.lorsalix.apollo.core.entity

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

class SchedulerProvider(private val main: Scheduler) {
    enum class Tag { MAIN, IO }

    operator fun get(tag: Tag): Scheduler = when (tag) {
        Tag.MAIN -> main
        Tag.IO -> Schedulers.io()
    }
}
