/*
 * Reads and writes a line type table record into a CadLineTypeTableObject and resolves its
 * references. b() reads the handle, xdata, name and flag fields, then c() reads the pattern and
 * its elements, then bYY reads handle references. b(bitBuffer) mirrors that order through ac_()
 * and d(bitBuffer). The flag l, set by any element with bit value 2, and the hooks caa, cab,
 * a(short), b_, l and m let bD, bE and bF change the layout. a(gB) links text styles and the soft
 * owner after loading, and a(cadDocument) registers the record by name.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

public class bC extends gE {
    private final CadLineTypeTableObject gKK;
    /**
     * Starts false; c() and ac_() set it from an element's shape flag only while it is still
     * false, so once true it stays true. bD uses it to decide whether the 512-byte string block is
     * present.
     */
    private boolean l;

    protected final boolean bZY() {
        return this.l;
    }

    protected final void a_(boolean z) {
        this.l = z;
    }

    public bC(CadLineTypeTableObject cadLineTypeTableObject, int i, com.belvovio.viewer.internal.c.a.cd.g.eV.s drawingHeader) {
        super(cadLineTypeTableObject, i, drawingHeader);
        this.gKK = cadLineTypeTableObject;
        a_(false);
    }

    public final CadLineTypeTableObject bZZ() {
        return this.gKK;
    }

    @Override
    public void b() {
        ccf().setObjectHandle(com.belvovio.viewer.internal.c.a.cd.g.reflection2.W.a(ccn(), "X"));
        // For a dimension style table, the object handle just set is also copied into its dimstyle
        // handle.
        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(ccf(), CadDimensionStyleTable.class)) {
            ((CadDimensionStyleTable) ccf()).setHandleDimstyle(ccf().getObjectHandle());
        }
        b(ccf().getXdataContainer());
        ccr().c();
        cbB();
        ccr().d();
        b = f();
        c_5 = al_();
        // Only consumed here to advance the stream; bD returns 0 without reading, and bE reads
        // again.
        caa();
        d_4 = cab();
        // c() returns true in this class, so handle references are always read after the pattern.
        if (c()) {
            bYY();
        }
    }

    @Override
    public void b(com.belvovio.viewer.internal.c.a.cd.g.fp.x bitBuffer) {
        gSY.c(ccf().getXdataContainer());
        ccs().a(0);
        a(0);
        ccs().b(false);
        a(e());
        gSY.jz(h());
        // bD overrides a(short) to write nothing, dropping this field from its layout.
        a((short) 0);
        b_(i());
        // ac_() returns true here, so handle references are always written.
        if (ac_()) {
            d(bitBuffer);
        }
    }

    @Override
    public void a(gB cadObjectCollection) {
        super.a(cadObjectCollection);
        Iterator iterator = ccd().iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.g.eI.d entry = (com.belvovio.viewer.internal.c.a.cd.g.eI.d) iterator.next();
                // Any reference that resolves to an eG record adds that record's handle to n(),
                // whatever its handle code.
                eG textStyleRecord = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(cadObjectCollection.bf(entry.c()), eG.class);
                if (textStyleRecord != null) {
                    bZZ().n().addItem(textStyleRecord.cbA().getObjectHandle());
                }
                if (entry.a() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    dh lineTypeEntryLoader = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(cadObjectCollection.bf(entry.c()), dh.class);
                    if (lineTypeEntryLoader != null) {
                        bZZ().setSoftOwner(lineTypeEntryLoader.caw().getObjectHandle());
                    }
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
    }

    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.g.eH.aB cadDocument) {
        // The record is keyed by F.g applied to the name from cce().
        cadDocument.bYq().add(com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.g(cce()), bZZ());
    }

    @Override
    public boolean c() {
        bZZ().setName(cce());
        bZZ().setDescription(f());
        bZZ().setPatternLength(chL());
        bZZ().setAlignmentCode((short) (chV() & 255));
        bZZ().setNumberOfLinetypeElements((short) (chV() & 255));
        // The element count was masked to 0..255 just before, so the loop runs at most 255 times,
        // and not at all for 0.
        for (int i = 0; i < bZZ().getNumberOfLinetypeElements(); i++) {
            bZZ().g().addItem(chL());
            bZZ().m().addItem(cfH());
            bZZ().i().addItem(chW());
            bZZ().j().addItem(chW());
            bZZ().l().addItem(chL());
            bZZ().k().addItem(chL());
            // The mask keeps the low three bits, e.g. 0x0F becomes 7; bit value 2 then decides l,
            // so 6 sets it and 5 does not.
            short bitShort = (short) (cfH() & 7);
            if (!bZY()) {
                a_((bitShort & 2) == 2);
            }
            bZZ().h().addItem(bitShort);
        }
        l();
        return true;
    }

    @Override
    public boolean ac_() {
        a(bZZ().getDescription());
        gSY.bW(bZZ().getPatternLength());
        gSY.ar((byte) bZZ().getAlignmentCode());
        gSY.ar((byte) bZZ().getNumberOfLinetypeElements());
        for (int i = 0; i < bZZ().getNumberOfLinetypeElements(); i++) {
            gSY.bW((Double) bZZ().g().get_Item(i));
            gSY.aZ((Short) bZZ().m().get_Item(i));
            gSY.bX((Double) bZZ().i().get_Item(i));
            gSY.bX((Double) bZZ().j().get_Item(i));
            gSY.bW((Double) bZZ().l().get_Item(i));
            gSY.bW((Double) bZZ().k().get_Item(i));
            short shortValue = (Short) bZZ().h().get_Item(i);
            if (!bZY()) {
                a_((shortValue & 2) == 2);
            }
            // The mask 65528 clears the low three bits before writing, e.g. 7 becomes 0 and 10
            // becomes 8.
            gSY.aZ((short) (shortValue & 65528));
        }
        m();
        return true;
    }

    @Override
    protected String e() {
        return bZZ().getName();
    }

    protected void l() {
        // Base layout: a 256-byte string block always follows the elements; bD changes this to 512
        // bytes when the flag is set.
        Eu(256);
    }

    protected void m() {
        Ev(256);
    }

    // Reads a fixed-size block of strings, each ended by two zero bytes
    protected final void Eu(int size) {
        // size is in bytes and the position is in bits, hence the advance by size * 8, which
        // happens even when no bytes come back.
        byte[] bytes = com.belvovio.viewer.internal.c.a.cd.g.bits.A.a(chH(), chG(), size);
        cf(chG() + size * 8);
        if (bytes == null) {
            return;
        }
        int length = 0;
        int start = 0;
        // Stopping one short of the end keeps both bytes of each two-byte pair in range.
        int end = bytes.length - 1;
        int pos = 0;
        while (pos < end) {
            byte first = bytes[pos++];
            byte second = bytes[pos++];
            if ((first & 255) == 0 && (second & 255) == 0) {
                // An empty string (a zero pair right after the previous terminator) ends the list
                // early.
                if (length == 0) {
                    return;
                }
                // Example: bytes 41 00 42 00 00 00 00 00 give one 4-byte string from offset 0,
                // then the next zero pair ends the scan; text with no terminator before the end is
                // dropped.
                bZZ().o().addItem(com.belvovio.viewer.internal.c.a.cd.g.x.n.bwX().c(bytes, start, length));
                start = pos;
                length = 0;
                continue;
            }
            length += 2;
        }
    }

    // Writes the strings, each ended by two zero bytes, padded with zeros to the fixed size
    protected final void Ev(int size) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i buffer = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>(size);
        Iterator iterator = bZZ().o().iterator();
        try {
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                buffer.addRange(com.belvovio.viewer.internal.c.a.cd.g.n.aq.b(com.belvovio.viewer.internal.c.a.cd.g.n.aq.aG(com.belvovio.viewer.internal.c.a.cd.g.x.n.bwX()
                        .c(str))));
                buffer.addItem((byte) 0);
                buffer.addItem((byte) 0);
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
        // Padding only adds bytes, so content already reaching size is written without padding or
        // truncation.
        for (int count = buffer.size(); count < size; count++) {
            buffer.addItem((byte) 0);
        }
        gSY.cif()
                .e(new com.belvovio.viewer.internal.c.a.cd.g.eH.bx(com.belvovio.viewer.internal.c.a.cd.g.mN.a.ad(buffer)));
    }

    /**
     * caa, cab, a(short) and b_ are layout hooks that bD and bE override.
     */
    protected short caa() {
        return cfH();
    }

    protected boolean cab() {
        return al_();
    }

    protected void a(short s) {
        gSY.aZ(s);
    }

    protected void b_(boolean z) {
        gSY.jz(z);
    }
}
