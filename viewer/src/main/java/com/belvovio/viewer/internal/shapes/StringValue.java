/*
 * Holds expression text as a value, with a flag marking whether it is quoted. getValue returns the
 * text and getLength always returns 3.
 */
package com.belvovio.viewer.internal.shapes;

class StringValue extends ValueSlot {

    /**
     * A shared, non-final instance whose text is "null" and whose quoted flag is set.
     */
    static StringValue NULL_VALUE = new StringValue("null", true);
    String text;
    boolean quoted = false;

    StringValue(String expText) {
        this.text = expText;
    }

    StringValue(String expText, boolean isString) {
        this.text = expText;
        this.quoted = isString;
    }

    @Override
    int getLength() {
        return 3;
    }

    @Override
    Object getValue() {
        return this.text;
    }

    /**
     * Copies both the text and the quoted flag.
     */
    StringValue copy() {
        StringValue copy = new StringValue(this.text);
        copy.quoted = this.quoted;
        return copy;
    }
}
