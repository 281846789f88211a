/*
 * Reports invalid data met while decoding, with a default message or a caller-supplied one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.io;

import com.belvovio.viewer.internal.exceptions2.SystemException2;

public class DecodingException extends SystemException2 {
    public DecodingException() {
        super("Found invalid data while decoding");
    }

    public DecodingException(String s) {
        super(s);
    }
}
