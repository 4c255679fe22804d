// Stand-in for Apollo's @Receive (com.lorsalix.apollo.core.annotations), written for this
// project; not the library's code. It marks a receiver method with the tags it listens on; the
// subscriptions themselves come from the checked-in ApolloBinderGeneratorImpl.
package com.lorsalix.apollo.core.annotations

@Target(AnnotationTarget.FUNCTION)
annotation class Receive(vararg val value: String)
