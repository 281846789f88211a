/*
 * Says whether a given throwable can be handled, and offers a cancel operation.
 */
package com.belvovio.viewer.internal.layout6;

interface ErrorHandler {

    boolean canHandle(Throwable error);

    void cancel();

}
