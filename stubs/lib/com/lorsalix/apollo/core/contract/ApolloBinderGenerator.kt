// Stand-in for Apollo's ApolloBinderGenerator contract (com.lorsalix.apollo.core.contract),
// written for this project; not the library's code. The checked-in
// com.lorsalix.apollo.generate.ApolloBinderGeneratorImpl implements it.
package com.lorsalix.apollo.core.contract

import com.lorsalix.apollo.core.entity.Event

interface ApolloBinderGenerator {
    fun generate(bindObject: Any): ApolloBinder

    fun broadcastEvent(event: Event)
}
