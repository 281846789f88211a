/*
 * LINE reader built on the coordinate reader. read calls initOwner before the inherited read,
 * beforeRead calls seekToHandle before the inherited preparation, and strings are read through
 * readString2.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.cad.dwg.header.s;

/**
 * Named reader for LINE entity
 */
public class LineNamedReader extends LineCoordinateReader {
    /**
     * Initializes reader
     */
    public LineNamedReader(CadLine poly, int handler, s header) {
        super(poly, handler, header);
    }

    @Override
    public void read() {
        // initOwner must run before any inherited read step.
        initOwner();
        super.read();
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    protected void beforeRead() {
        // The seek comes first, so the inherited beforeRead works from the position it sets.
        seekToHandle();
        super.beforeRead();
    }
}
