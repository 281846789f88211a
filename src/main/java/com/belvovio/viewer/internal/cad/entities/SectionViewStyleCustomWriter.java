/*
 * Subclass of the section view style loader that changes the stream steps around the inherited
 * read. rewindHandle runs before the whole field sequence and seekToHandle before handle
 * collection. Every string comes from readFromStringStream.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SectionViewStyleCustomWriter extends SectionViewStyleWriterBase {
    public SectionViewStyleCustomWriter(CadSectionViewStyle cadSectionViewStyle, int i, DrawingHeader drawingHeader) {
        super(cadSectionViewStyle, i, drawingHeader);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }


    @Override
    public String readString() {
        return readFromStringStream();
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }
}
