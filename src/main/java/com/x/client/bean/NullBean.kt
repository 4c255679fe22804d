/*
 * Declares an empty class whose instances carry no fields or data.
 */
package com.x.client.bean

class NullBean
