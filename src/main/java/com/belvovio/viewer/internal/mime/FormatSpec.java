/*
 * Holds a kind, code and mode plus a timestamp taken at creation; toString fills one decoded
 * template with these four values, describing the timestamp through TypeHelper.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.platform.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.runtime.DateTime;

public final class FormatSpec  {

    private String kind;
    private DateTime timestamp = new DateTime();
    private String code;
    private String mode;

    FormatSpec() {
    }

    @Override
    public String toString() {
        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{kind, code, mode, TypeHelper.describe(timestamp)});
    }
}
