// Stand-in for Apollo's ApolloBinderImpl (com.lorsalix.apollo.core.entity), written for this
// project; not the library's code. The generator adds one Disposable per subscribed tag.
package com.lorsalix.apollo.core.entity

import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.contract.ApolloBinder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ApolloBinderImpl(private val bindObject: Any) : ApolloBinder {
    private val disposables = CompositeDisposable()

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun unbind() {
        disposables.dispose()
        Apollo.unbind(bindObject)
    }
}
