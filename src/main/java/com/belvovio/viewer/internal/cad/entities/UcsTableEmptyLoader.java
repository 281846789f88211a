/*
 * UCS loader that adds nothing to the base loader, so its read and write layout stays unchanged.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class UcsTableEmptyLoader extends UcsTableBaseLoader {
    public UcsTableEmptyLoader(CadUcsTableObject table, int objectIndex, DrawingHeader drawingHeader) {
        super(table, objectIndex, drawingHeader);
    }
}
