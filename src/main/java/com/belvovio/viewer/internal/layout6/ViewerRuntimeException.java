/*
 * An abstract base that adds no state; its protected constructors forward the message, so only
 * subclasses can be instantiated.
 */
package com.belvovio.viewer.internal.layout6;

public abstract class ViewerRuntimeException extends ViewerMessageException {

    protected ViewerRuntimeException() {
        super();
    }

    protected ViewerRuntimeException(String message) {
        super(message);
    }

}
