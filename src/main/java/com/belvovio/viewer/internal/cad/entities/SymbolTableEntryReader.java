/*
 * Exposes StyleTableObjectReader, which is package-private, as a public type with a public
 * constructor and no added behaviour.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;

public class SymbolTableEntryReader extends StyleTableObjectReader {
    public SymbolTableEntryReader(CadStyleTableObject tableObject, int sectionIndex, DrawingHeader rdOptions) {
        super(tableObject, sectionIndex, rdOptions);
    }
}
