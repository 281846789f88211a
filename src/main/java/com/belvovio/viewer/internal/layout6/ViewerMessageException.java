/*
 * A model exception carrying an optional message, created only within this package through its
 * package-private constructors.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout.core.model.exceptions.ModelException;

public class ViewerMessageException extends ModelException {

    ViewerMessageException() {
        super();
    }

    ViewerMessageException(String message) {
        super(message);
    }

}
