/*
 * Base exporter that prepares a bz image from the source raster and passes it, with destination,
 * options and rectangle, to the subclass's abstract a. ck input is converted through an
 * overridable hook, aq input yields dig() when options.diL() holds, and any other input is cast to
 * bz. Before and after each ck or bz step, a cl or by found through dhV() is notified. Any image
 * other than the input object itself is disposed when export ends, even on failure.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mK;

import com.belvovio.viewer.internal.codepages.L;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.am;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.aq;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.bk;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.by;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.bz;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ck;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.cl;
import com.belvovio.viewer.internal.codepages.g_2;

public abstract class A extends q {

    @Override
    protected void a(q.a state, am raster2, com.belvovio.viewer.internal.c.a.cd.i.c.e destination, bk options, L destRect, L sourceRect) {

        bz renderable;
        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(raster2, ck.class)) {
            // ck input is converted into a bz image first
            if (options.diI() == null
                    || com.belvovio.viewer.internal.c.a.cd.g.n.t.aF(options.diI()) == com.belvovio.viewer.internal.c.a.cd.g.dh.c.r(com.belvovio.viewer.internal.c.a.cd.g.pC.c.class)) {
                // no info set, or info of pC.c type: copy the options and attach new info
                options = options.diN();
                // dpp() is asked for the info first. raster2 is asked with the same three
                // arguments only when dpp() yields null.
                com.belvovio.viewer.internal.c.a.cd.g.pC.c info = (com.belvovio.viewer.internal.c.a.cd.g.pC.c) dpp()
                        .h(new Object[]{g_2.bnr(), raster2.g(), raster2.f()});
                if (info == null) {
                    info = (com.belvovio.viewer.internal.c.a.cd.g.pC.c) raster2
                            .h(new Object[]{g_2.bnr(), raster2.g(), raster2.f()});
                }
                // An info already on the copied options receives the new one through c. The new
                // one is then set with options.a.
                if (options.diI() != null) {
                    options.diI().c(info);
                }
                options.a(info);
            }
            ck poe = (ck) raster2;
            // The ck notifications pair up around the conversion. They sit outside the try, so if
            // the conversion throws, b is never called for this ck.
            a(state, poe);
            renderable = a(options, sourceRect.bok(), poe);
            b(state, poe);
        } else if (options.diL() && com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(raster2, aq.class)) {
            // aq input with diL() set: use its wrapped image
            renderable = ((aq) raster2).dig();
        } else {
            // Any other input must already be a bz. Otherwise ClassCastException is thrown before
            // the try, and nothing is disposed.
            renderable = (bz) raster2;
        }
        // export the image; an image created here is disposed afterwards
        try {
            // The bz notifications run inside the try, so disposal still happens if the subclass
            // export throws, though b(state, renderable) is skipped then.
            a(state, renderable);
            // When L.c holds for destRect and dpq(), destRect is applied through cRz().d before
            // the subclass sees the image.
            if (L.c(destRect, dpq())) {
                renderable.cRz().d(destRect);
            }
            a(state, renderable, destination, options, destRect.bok());
            b(state, renderable);
        } finally {
            // This is an identity check. The image converted from a ck and the image taken from an
            // aq through dig() both differ from raster2 and are disposed. A bz input passes
            // through untouched.
            if (renderable != raster2) {
                renderable.dispose();
            }
        }
    }

    /**
     * Hook for subclasses to replace the ck-to-bz conversion. By default it delegates to mL.a.a
     * with sourceRect.bok().
     */
    protected bz a(bk options, L sourceRect, ck poe) {
        return com.belvovio.viewer.internal.c.a.cd.g.mL.a.a(poe, options, sourceRect.bok());
    }

    /**
     * Subclasses write the prepared bz to destination. By this point the before-notification has
     * run and destRect may already be applied.
     */
    public abstract void a(q.a state, bz renderable, com.belvovio.viewer.internal.c.a.cd.i.c.e destination, bk options, L destRect);

    /**
     * Both ck hooks do nothing when dh.c.a finds no cl for poe.dhV().
     */
    private void a(q.a state, ck poe) {
        cl container = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(poe.dhV(), cl.class);
        if (container != null) {
            container.d(state.dpt(), poe);
        }
    }

    private void b(q.a state, ck poe) {
        cl container = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(poe.dhV(), cl.class);
        if (container != null) {
            container.e(state.dpt(), poe);
        }
    }

    /**
     * The bz hooks mirror the ck ones, looking up a by through renderable.dhV(), and skip when
     * none is found.
     */
    private void a(q.a state, bz renderable) {
        by image = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(renderable.dhV(), by.class);
        if (image != null) {
            image.b(state.dpt(), renderable);
        }
    }

    private void b(q.a state, bz renderable) {
        by image = com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(renderable.dhV(), by.class);
        if (image != null) {
            image.c(state.dpt(), renderable);
        }
    }
}
