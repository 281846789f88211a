/*
 * Holds the settings that ItemReader's constructor copies: leaveOpen, the serialized buffer used
 * as the reader's context, and the text converter; only leaveOpen has a setter.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.Encoding2;

public class ReaderOptions {

    private  SerializedHolder buffer;
    private  boolean leaveOpen;
    private Encoding2 converter;

    final SerializedHolder getBuffer() {
        return buffer;
    }

    public final boolean getLeaveOpen() {
        return leaveOpen;
    }

    public final void setLeaveOpen(boolean value) {
        leaveOpen = value;
    }

    Encoding2 getConverter() {
        return converter;
    }
}
