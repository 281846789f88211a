/*
 * Adds a stored integer code to RecurrenceException2; one constructor takes a message, the other
 * builds one with StringHelper.concatStrings.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class RecurrenceException extends RecurrenceException2 {
    private int code;

    public RecurrenceException(int i) {
        super(StringHelper.concatStrings(new String[]{}));
        this.code = i;
    }

    public RecurrenceException(int i, String str) {
        super(str);
        this.code = i;
    }
}
