/*
 * Exception carrying a numeric code alongside its message; the constructor's code replaces the
 * field default of 1, which is set before the constructor body runs.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmp2;

import com.belvovio.viewer.internal.c.a.s.b.MaskSpec;

public class XmpCodeException extends MaskSpec {
    public XmpCodeException(String message, long code) {
        super(message);
        this.code = code;
    }

    private long code = 1;

    /**
     * get code number
     *
     * @return code number
     */

    public final long getCode()
    {
        return code;
    }
}
