/*
 * Exception type whose two constructors create it with or without a message passed to
 * BaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class BaseNode extends BaseException {
    public BaseNode() {
    }

    public BaseNode(final String s) {
        super(s);
    }
}
