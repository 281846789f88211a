/*
 * Conversion options that also carry a ScanlineReader; the reader stays null until setReader is
 * called.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngreader;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;

public class ReaderHolder extends ConversionOptions

{

    private ScanlineReader reader;

    public ScanlineReader getReader() {
        return reader;
    }

    public void setReader(ScanlineReader reader) {
        this.reader = reader;
    }

}
