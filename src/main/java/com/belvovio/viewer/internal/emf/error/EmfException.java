/*
 * Exception type for EMF processing, thrown for example by the color map's checks. Each of its
 * four constructors passes its arguments to BaseException.
 */
package com.belvovio.viewer.internal.emf.error;

import com.belvovio.viewer.internal.array.exceptions.BaseException;

public class EmfException extends BaseException {

    public EmfException() {
        super();
    }

    public EmfException(String m) {
        super(m);
    }

    public EmfException(String m, Throwable c) {
        super(m, c);
    }

    public EmfException(Throwable c) {
        super(c);
    }
}
