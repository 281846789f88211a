/*
 * Public subclass that adds no behavior; it passes the line-type object, handler and header on to
 * LineTypeEntryLoader.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.s;

public class LineTypeEntryBase extends LineTypeEntryLoader {
    public LineTypeEntryBase(CadLineTypeTableObject lineTypeObject, int handler, s header) {
        super(lineTypeObject, handler, header);
    }
}
