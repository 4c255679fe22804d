// Stand-in for the Apollo event bus (com.lorsalix.apollo.core.Apollo), written for this project
// from how the app and the checked-in ApolloBinderGeneratorImpl call it; not the library's code.
// One RxJava 2 processor carries every event; each tag is a filtered view of it. Subscriptions
// come from the checked-in generator, found by name in init.
package com.lorsalix.apollo.core

import android.os.Process
import com.lorsalix.apollo.core.contract.ApolloBinder
import com.lorsalix.apollo.core.contract.ApolloBinderGenerator
import com.lorsalix.apollo.core.entity.Event
import com.lorsalix.apollo.core.entity.SchedulerProvider
import com.lorsalix.apollo.core.serialize.Serializer
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.processors.UnicastProcessor
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicReference

object Apollo {
    private const val GENERATOR = "com.lorsalix.apollo.generate.ApolloBinderGeneratorImpl"

    private var bus: FlowableProcessor<Event> = PublishProcessor.create<Event>().toSerialized()
    private val binders = IdentityHashMap<Any, ApolloBinder>()
    private lateinit var generator: ApolloBinderGenerator
    private lateinit var schedulerProvider: SchedulerProvider
    private var context: Any? = null
    private var ipcEnable = false
    private val serializer = Serializer()

    /**
     * [main] is where receivers are called; with [ipcEnable] every event is also handed to the
     * generator's broadcastEvent for other processes. A new init starts with an empty bus.
     */
    @JvmStatic
    fun init(main: Scheduler, context: Any, ipcEnable: Boolean) {
        generator = Class.forName(GENERATOR).getMethod("instance").invoke(null) as ApolloBinderGenerator
        schedulerProvider = SchedulerProvider(main)
        this.context = context
        this.ipcEnable = ipcEnable
        synchronized(binders) { binders.clear() }
        bus = PublishProcessor.create<Event>().toSerialized()
    }

    @JvmStatic
    fun bind(o: Any?): ApolloBinder {
        val binder = generator.generate(o!!)
        synchronized(binders) { binders[o] = binder }
        return binder
    }

    @JvmStatic
    fun isBind(o: Any?): Boolean = synchronized(binders) { binders.containsKey(o) }

    internal fun unbind(o: Any) {
        synchronized(binders) { binders.remove(o) }
    }

    /** An event without payload; receivers get Unit. */
    @JvmStatic
    fun emit(tag: String) = send(Event(tag, null, Process.myPid()))

    @JvmStatic
    fun <T : Any> emit(tag: String, actual: T) = send(Event(tag, actual, Process.myPid()))

    private fun send(event: Event) {
        bus.onNext(event)
        if (ipcEnable) generator.broadcastEvent(event)
    }

    /**
     * Payloads emitted on [tag] from this call on, even before the returned Flowable is subscribed
     * (the generator subscribes on IO); kept in a buffer until its one subscriber takes them.
     */
    @JvmStatic
    fun toFlowable(tag: String): Flowable<Any> {
        val upstream = AtomicReference<Disposable>()
        val relay = UnicastProcessor.create<Any>(16) { upstream.get().dispose() }
        upstream.set(bus.filter { it.tag == tag }.map { it.data ?: Unit }.subscribe(relay::onNext))
        return relay
    }

    @JvmStatic
    fun getSchedulerProvider(): SchedulerProvider = schedulerProvider

    @JvmStatic
    fun getContext(): Any? = context

    @JvmStatic
    fun getSerializer(): Serializer = serializer
}
