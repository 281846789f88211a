/*
 * Replaces the bC layout entirely without calling the base: b() reads a fixed record of name from
 * b, a 48-character description, alignment, element count, pattern length and one value per
 * element, and b(bitBuffer) writes the same fields in the same order. Only g() receives element
 * data, so the other element lists stay empty.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;

public class bF extends bC {
    public bF(CadLineTypeTableObject cadLineTypeTableObject, int i, com.belvovio.viewer.internal.c.a.cd.g.eV.s drawingHeader) {
        super(cadLineTypeTableObject, i, drawingHeader);
    }

    @Override
    public void b() {
        ccg();
        bZZ().setName(b);
        bZZ().setDescription(a(chI(), 48));
        bZZ().setAlignmentCode((short) (chV() & 255));
        bZZ().setNumberOfLinetypeElements((short) (chV() & 255));
        // Unlike bC, the pattern length comes after the alignment and element count.
        bZZ().setPatternLength(chW());
        // Element count was masked to 0..255, so up to 255 values are read, one per element.
        for (int i = 0; i < bZZ().getNumberOfLinetypeElements(); i++) {
            bZZ().g().addItem(chW());
        }
    }

    @Override
    public void b(com.belvovio.viewer.internal.c.a.cd.g.fp.x bitBuffer) {
        ad_();
        gSY.at(bZZ().getDescription(), 48);
        gSY.ar((byte) bZZ().getAlignmentCode());
        gSY.ar((byte) bZZ().getNumberOfLinetypeElements());
        gSY.bX(bZZ().getPatternLength());
        for (int i = 0; i < bZZ().getNumberOfLinetypeElements(); i++) {
            gSY.bX((Double) bZZ().g().get_Item(i));
        }
    }
}
