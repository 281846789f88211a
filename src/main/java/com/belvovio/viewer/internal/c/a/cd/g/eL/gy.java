/*
 * Emits a CadAppIdTableObject through fH, passing 66 to the base, and keeps a list of handle
 * entries in b. a(fR) fills that list from the owner with one soft ownership entry per gG writer,
 * sorts it by handle and puts a zero soft pointer at the front. write() then emits the xdata, a
 * zero, the ownership count from f() and every entry through d(). The empty hooks b, c and e sit
 * between these steps for subclasses.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.y;

import java.util.Iterator;

class gy extends fH {
    private final CadAppIdTableObject gQS;
    private com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> b;

    public gy(com.belvovio.viewer.internal.c.a.cd.g.fp.x stream, CadAppIdTableObject entity,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s context) {
        super(66, context);
        this.n(stream);
        this.aR(new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>());
        this.gQS = entity;
    }

    @Override
    public void write() {
        this.c(this.gQS.getXdataContainer());
        this.b();
        this.d(0);
        this.c();
        this.e();
        // f() counts only soft ownership entries, while d() emits the whole list, so with three
        // owned writers the count is 3 but four entries follow, the zero soft pointer included; if
        // a(fR) has not run, the count is 0 and no entries follow.
        this.d(this.f());
        this.d();
    }

    @Override
    public void a(fR owner) {
        Iterator iterator = owner.iterator();

        try {
            while (iterator.hasNext()) {
                fH writer = (fH) iterator.next();
                // The one-element array lets the anonymous predicate read the writer found in this
                // pass.
                final gG[] holder = new gG[]{com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(writer, gG.class)};
                // Skip non-matching writers and handles that are already referenced.
                if (holder[0] == null || this.cek().find(new y<com.belvovio.viewer.internal.c.a.cd.g.eI.d>() {
                    @Override
                    public boolean a(com.belvovio.viewer.internal.c.a.cd.g.eI.d candidate) {
                        return candidate.a() == HandleCodes.SOFT_OWNERSHIP_REFERENCE && candidate.c() == holder[0].cdZ();
                    }
                }) != null) {
                    continue;
                }

                com.belvovio.viewer.internal.c.a.cd.g.eI.d entry = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
                entry.a(HandleCodes.SOFT_OWNERSHIP_REFERENCE);
                entry.b(this.bk(holder[0].cdZ()));
                entry.a(holder[0].cdZ());
                this.cek().addItem(entry);
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }

        }

        // Sorting by handle through W.a happens before the zero entry is inserted, so an inserted
        // entry stays at index 0 instead of being moved.
        this.cek().sort(new com.belvovio.viewer.internal.c.a.cd.g.n.aA<com.belvovio.viewer.internal.c.a.cd.g.eI.d>() {
            @Override
            public int a(com.belvovio.viewer.internal.c.a.cd.g.eI.d first, com.belvovio.viewer.internal.c.a.cd.g.eI.d second) {
                return com.belvovio.viewer.internal.c.a.cd.g.reflection2.W.a(first.c(), second.c());
            }
        });
        // Only a soft pointer with both b() and c() zero counts; when one exists, nothing is
        // inserted, so repeated calls neither duplicate it nor re-add owned handles.
        if (this.cek().find(new y<com.belvovio.viewer.internal.c.a.cd.g.eI.d>() {
            @Override
            public boolean a(com.belvovio.viewer.internal.c.a.cd.g.eI.d candidate) {
                return candidate.a() == HandleCodes.SOFT_POINTER_REFERENCE && candidate.b() == 0 && candidate.c() == 0L;
            }
        }) == null) {
            com.belvovio.viewer.internal.c.a.cd.g.eI.d entry = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
            entry.a(HandleCodes.SOFT_POINTER_REFERENCE);
            entry.b(0);
            entry.a(0L);
            this.cek().insertItem(0, entry);
        }
    }

    protected final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> cek() {
        return this.b;
    }

    protected final void aR(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.eI.d> value) {
        this.b = value;
    }

    protected void b() {
    }

    protected void c() {
    }

    protected void e() {
    }

    protected int f() {
        return this.cek().findAll(new y<com.belvovio.viewer.internal.c.a.cd.g.eI.d>() {
            @Override
            public boolean a(com.belvovio.viewer.internal.c.a.cd.g.eI.d candidate) {
                return candidate.a() == HandleCodes.SOFT_OWNERSHIP_REFERENCE;
            }
        }).size();
    }

    @Override
    protected void d() {
        Iterator iterator = this.cek().iterator();

        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.g.eI.d entry = (com.belvovio.viewer.internal.c.a.cd.g.eI.d) iterator.next();
                // Entries go out in list order, so the order set by a(fR) is the order written.
                this.b(entry);
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }

        }

    }
}
