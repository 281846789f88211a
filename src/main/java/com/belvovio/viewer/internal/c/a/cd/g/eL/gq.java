/*
 * Emits a CadWipeout through the fI base, which receives the stream, the entity, the constant 509
 * and the context, while gQP keeps the entity for the overrides. a() emits the wipeout's fields in
 * a fixed order, and a(fR) appends its two handle references to d_3 after the base a(fR) has run.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

public class gq extends fI {
    private final CadWipeout gQP;

    public gq(com.belvovio.viewer.internal.c.a.cd.g.fp.x stream, CadWipeout entity,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s context) {
        super(stream, entity, 509, context);
        this.gQP = entity;
    }

    @Override
    protected boolean a() {
        this.d(this.gQP.getClassVersion());
        this.u(this.gQP.getInsertionPoint());
        this.u(this.gQP.getVectorU());
        this.u(this.gQP.getVectorV());
        this.h(this.gQP.getImageSizeInPixels());
        this.aZ(this.gQP.getImageDisplayProp());
        // The clipping state becomes a flag that is true only for state 1; any other value,
        // including 0, yields false.
        this.jz(this.gQP.getClippingState() == 1);
        // Brightness, contrast and fade are narrowed to a byte, so only the low 8 bits survive:
        // 200 becomes -56 as a signed byte.
        this.ar((byte) this.gQP.getWipeoutBrightness());
        this.ar((byte) this.gQP.getWipeoutContrast());
        this.ar((byte) this.gQP.getFade());
        this.a(this.gQP.getClippingMode());
        this.aZ(this.gQP.getClippingBoundaryType());
        // The count comes from getClipBoundariesCount, not from the size of b(), and the points
        // follow it one by one.
        this.d(this.gQP.getClipBoundariesCount());
        Iterator iterator = this.gQP.b().iterator();
        try {
            while (iterator.hasNext()) {
                Cad2DPoint cad2DPoint = (Cad2DPoint) iterator.next();
                this.h(cad2DPoint);
            }
        } finally {
            // Runs even if the loop throws, calling dispose on the iterator when it passes the
            // check against R.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
        return true;
    }

    @Override
    public void a(fR owner) {
        super.a(owner);
        // The image definition reference goes first as a hard pointer and the reactor reference
        // second as a hard ownership reference; a reference that F.b flags adds no entry.
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.b(this.gQP.getImageDefReference())) {
            long handle = com.belvovio.viewer.internal.c.a.cd.g.n.d.g(this.gQP.getImageDefReference(), 16);
            com.belvovio.viewer.internal.c.a.cd.g.eI.d entry = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
            entry.a(HandleCodes.HARD_POINTER_REFERENCE);
            entry.b(this.bk(handle));
            entry.a(handle);
            this.d_3.addItem(entry);
        }

        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.F.b(this.gQP.getImageDefReactorReference())) {
            long handle = com.belvovio.viewer.internal.c.a.cd.g.n.d.g(this.gQP.getImageDefReactorReference(), 16);
            com.belvovio.viewer.internal.c.a.cd.g.eI.d entry = new com.belvovio.viewer.internal.c.a.cd.g.eI.d();
            entry.a(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            entry.b(this.bk(handle));
            entry.a(handle);
            this.d_3.addItem(entry);
        }

    }

    @Override
    public void a(String value) {
        this.ry(value);
    }

    protected void a(boolean hasValue) {
    }
}
