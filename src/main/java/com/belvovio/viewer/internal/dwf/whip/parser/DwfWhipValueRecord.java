/*
 * Record reader exposing an int value that falls back to a subclass-chosen default; readFrom
 * parses one top-level element.
 */
package com.belvovio.viewer.internal.dwf.whip.parser;

public class DwfWhipValueRecord extends DwfWhipRecordReader {
    /**
     * -1 means no value is stored, so getValue returns defaultValue().
     */
    private int cachedValue = -1;

    public int getValue() {
        if (cachedValue == -1)
            return defaultValue();

        return cachedValue;
    }

    public int defaultValue() {
        return 0;
    }

    public void readFrom(DwfWhipStreamReader stream) {
        super.readElement(stream, true);
    }
}
