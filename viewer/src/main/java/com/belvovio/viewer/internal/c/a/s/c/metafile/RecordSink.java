/*
 * Exposes current x and y coordinates and sets a current index.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

public interface RecordSink {

    int getCurrentX();

    int getCurrentY();

    void setCurrentIndex(int index);
}
