/*
 * Exception type built on Handler2 that takes no message, a plain message, or a format string with
 * one argument filled in by StringHelper.format.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public class FormatException3 extends Handler2 {
    public FormatException3() {
    }

    public FormatException3(String message) {
        super(message);
    }

    public FormatException3(String format, String argument) {
        super(StringHelper.format(format, new Object[]{argument}));
    }
}
