/*
 * Table style record whose strings, including the description read first in the property block,
 * are read with readText instead of the inherited string routine.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class NamedTableStyleRecord extends TableStyleRecord {
    public NamedTableStyleRecord(CadTableStyle tableStyle, int entityType, DrawingHeader drawingHeader) {
        super(tableStyle, entityType, drawingHeader);
    }

    @Override
    public String readString() {
        return readText();
    }
}
