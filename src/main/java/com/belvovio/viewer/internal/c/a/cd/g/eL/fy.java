/*
 * Writes an xrecord (code 79) and its owner handle references. a(fR) must run before write() for
 * owner entries to appear: it looks up the record's soft and hard owner handles in the table, and
 * adds an entry to the list c_3 for each owner found there that is not listed yet. write() emits
 * the xdata, the reactor count, the data bytes preceded by their length, and the c, e and f hook
 * output, and finally writes each list entry through d().
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.y;

import java.util.Iterator;

class fy extends fH {

    private CadXRecord gQh;
    /**
     * Starts true and becomes false once a(fR) adds a hard owner entry; subclasses can read it.
     */
    protected boolean a;
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> c_3;

    public fy(com.belvovio.viewer.internal.c.a.cd.g.fp.x s, CadXRecord xRecord,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(79, header);
        n(s);
        aO(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d>());
        this.gQh = xRecord;
        a = true;
    }

    public final CadXRecord cdX() {
        return gQh;
    }

    @Override
    public void write() {
        c(gQh.getXdataContainer());
        c();
        // The reactor count comes from the record, not from the list; a(fR) adds the soft owner
        // entry a second time when this count is positive.
        d(gQh.getNumreactors());
        e();
        // The bytes come from the gu made by a(CadXRecord), which subclasses can replace.
        byte[] dataBytes = a(gQh).cej();
        int recordLen = dataBytes.length;
        // An empty payload writes neither a length nor any bytes; a 5-byte payload writes d(5)
        // followed by five ar calls.
        if (recordLen > 0) {
            d(recordLen);
            for (int i = 0; i < recordLen; i++) ar(dataBytes[i]);
        }
        f();
        d();
    }

    @Override
    public void a(fR table) {
        // Owner strings for which F.b returns true are skipped; otherwise d.g with argument 16
        // yields the handle, which is kept in a final one-element array so the anonymous predicate
        // can read it.
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.b(gQh.getSoftOwner())) {
            final long[] softOwnerHandles = new long[] {
                    com.belvovio.viewer.internal.c.a.cd.g.n.d.g(gQh.getSoftOwner(), 16)};

            fH bw = table.bl(softOwnerHandles[0]);

            com.belvovio.viewer.internal.c.a.cd.g.eI.d softOwner = (com.belvovio.viewer.internal.c.a.cd.g.eI.d) cdY()
                    .find(new y<com.belvovio.viewer.internal.c.a.cd.g.eI.d>() {
                @Override
                public boolean a(com.belvovio.viewer.internal.c.a.cd.g.eI.d entry) {
                    return entry.a() == HandleCodes.SOFT_POINTER_REFERENCE && entry.c() == softOwnerHandles[0];
                }
            });

            // An entry is added only when the handle resolves to an fH in the table and is not
            // already listed as a soft pointer with that handle, so an owner missing from the
            // table adds nothing.
            if (bw != null && softOwner == null) {
                com.belvovio.viewer.internal.c.a.cd.g.eI.d newSoftOwner = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
                newSoftOwner.a(HandleCodes.SOFT_POINTER_REFERENCE);
                newSoftOwner.b(bk(softOwnerHandles[0]));
                newSoftOwner.a(softOwnerHandles[0]);
                cdY().addItem(newSoftOwner);
                // With reactors present, the same entry object is added twice, so d() writes it
                // twice in a row.
                if (gQh.getNumreactors() > 0) {
                    cdY().addItem(newSoftOwner);
                }
            }
        }
        // The hard owner goes through the same lookup, matching on the hard ownership code
        // instead.
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.b(gQh.getHardOwner())) {
            final long[] hardOwnerHandles = new long[]{
                    com.belvovio.viewer.internal.c.a.cd.g.n.d.g(gQh.getHardOwner(), 16)};
            fH bw = table.bl(hardOwnerHandles[0]);
            com.belvovio.viewer.internal.c.a.cd.g.eI.d hardOwner = (com.belvovio.viewer.internal.c.a.cd.g.eI.d) cdY()
                    .find(new y<com.belvovio.viewer.internal.c.a.cd.g.eI.d>() {
                @Override
                public boolean a(com.belvovio.viewer.internal.c.a.cd.g.eI.d entry) {
                    return entry.a() == HandleCodes.HARD_OWNERSHIP_REFERENCE && entry.c() == hardOwnerHandles[0];
                }
            });
            if (bw != null && hardOwner == null) {
                com.belvovio.viewer.internal.c.a.cd.g.eI.d newHardOwner = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
                newHardOwner.a(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                newHardOwner.b(bk(hardOwnerHandles[0]));
                newHardOwner.a(hardOwnerHandles[0]);
                cdY().addItem(newHardOwner);
                // a records that this record now carries a hard owner entry.
                a = false;
            }
        }
    }

    protected final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> cdY() {
        return c_3;
    }

    protected final void aO(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> value) {
        c_3 = value;
    }

    protected void c() {
    }

    protected void e() {
    }

    protected void f() {
    }

    @Override
    protected void d() {
        Iterator iterator = cdY().iterator();
        try {
            while (iterator.hasNext()) {
                b((com.belvovio.viewer.internal.c.a.cd.g.eI.d) iterator.next());
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
    }

    /**
     * Factory for the data writer used by write(); it passes gJz as the second argument.
     */
    protected gu a(CadXRecord record) {
        return new gw(record, gJz);
    }
}
