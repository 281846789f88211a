/*
 * Adds a single int code to BaseRecord, read and written without checks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class CodeRecord extends BaseRecord {
    private int code;

    public int getCode() {
        return this.code;
    }

    public void setCode(int value) {
        this.code = value;
    }
}
