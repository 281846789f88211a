/*
 * Writes a UCS table object together with its handle references. a(fR) must run before write(): it
 * fills the list c_3 with a soft pointer entry (code 0, handle 0) at the front, then one hard
 * ownership entry for each ew record in the table, and it stores that record count in b. write()
 * emits the xdata, the c() hook, a zero, the e() and f() hooks and the count b, and finally writes
 * every list entry through d().
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.y;

import java.util.Iterator;

class fo extends fH {

    private CadUcsTableObject gMd;
    /**
     * Number of ew records added by the last a(fR) call; if a(fR) never runs it stays 0, and
     * write() emits 0.
     */
    private int b;
    /**
     * Handle entries in output order: the soft pointer entry at index 0, then hard ownership
     * entries in table order.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> c_3;

    public fo(com.belvovio.viewer.internal.c.a.cd.g.fp.x s, CadUcsTableObject table,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(62, header);
        n(s);
        aM(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d>());
        gMd = table;
        b = 0;
    }

    @Override
    public void write() {
        c(gMd.getXdataContainer());
        // The c() hook runs after the xdata and before the zero; the e() and f() hooks run between
        // the zero and the count b.
        c();
        d(0);

        e();
        f();

        d(b);

        d();
    }

    @Override
    public void a(fR table) {
        // Looks for an existing soft pointer entry with code 0 and handle 0, so a repeated call
        // does not put a second one at the front.
        com.belvovio.viewer.internal.c.a.cd.g.eI.d softOwn = (com.belvovio.viewer.internal.c.a.cd.g.eI.d) cdW()
                .find(new y<com.belvovio.viewer.internal.c.a.cd.g.eI.d>() {
            @Override
            public boolean a(com.belvovio.viewer.internal.c.a.cd.g.eI.d entry) {
                return entry.a() == HandleCodes.SOFT_POINTER_REFERENCE
                        && entry.b() == 0
                        && entry.c() == 0L;
            }
        });

        if (softOwn == null) {
            com.belvovio.viewer.internal.c.a.cd.g.eI.d indexEntry = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
            indexEntry.a(HandleCodes.SOFT_POINTER_REFERENCE);
            indexEntry.b(0);
            indexEntry.a(0L);
            // insertItem at index 0 keeps the soft entry first even if hard entries are already in
            // the list.
            cdW().insertItem(0, indexEntry);
        }

        com.belvovio.viewer.internal.c.a.cd.i.b.a.i records = table.u(ew.class);

        Iterator iterator = records.iterator();
        try {
            while (iterator.hasNext()) {
                ew record = (ew) iterator.next();
                com.belvovio.viewer.internal.c.a.cd.g.eI.d indexEntry = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
                indexEntry.a(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                // Each hard entry's code comes from bk applied to the record handle, and the
                // handle itself is stored alongside it.
                indexEntry.b(bk(record.cdZ()));
                indexEntry.a(record.cdZ());
                cdW().addItem(indexEntry);
            }
        } finally {
            // The iterator is disposed only when it implements R; the finally block does this even
            // if adding an entry throws.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
        // b equals the number of records found; for example, three ew records give b = 3 and a
        // list of four entries counting the soft one.
        b = records.size();
    }

    protected final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> cdW() {
        return c_3;
    }

    protected final void aM(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> value) {
        c_3 = value;
    }

    /**
     * Empty hooks that write() calls in the order c, e, f; subclasses override them to add fields
     * at those points.
     */
    protected void c() {
    }

    protected void e() {
    }

    protected void f() {
    }

    @Override
    protected void d() {
        // Entries are written through b(d) in list order, so the soft entry at the front goes out
        // before the hard ones.
        Iterator iterator = cdW().iterator();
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
}
