/*
 * Exposes a stream's mode and a readable, settable offset.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public interface StreamPosition {

    int getMode();

    long getOffset();

    void setOffset(long offset);

}
