// Stand-in for Apollo's ApolloBinder contract (com.lorsalix.apollo.core.contract), written for
// this project; not the library's code. It holds one bound object's subscriptions.
package com.lorsalix.apollo.core.contract

interface ApolloBinder {
    /** Ends every subscription of the bound object and forgets the binding. */
    fun unbind()
}
