/*
 * Exporter that names itself "Svg" and writes to destination in one of two ways. Input accepted as
 * pa.d is written through pa.d.a. For a page, qK.a.a builds an SVG string, which is encoded to
 * bytes and either written as is or passed to qY.g.a with the stored container. When the kE.a view
 * of the options reports b(), output first goes to a temporary file. That file is copied into
 * destination by qw.a.a and deleted afterwards. The container comes from the a overload taking
 * canSplit, so that call must come before the page export.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mK;

import com.belvovio.viewer.internal.codepages.L;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.am;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.bk;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.cV;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;

class B extends c {

    /**
     * Resolver whose b returns the given id unchanged and sets generateId[0] to true, whatever the
     * category or entity.
     */
    private static class a extends com.belvovio.viewer.internal.c.a.cd.g.pa.e {
        private final com.belvovio.viewer.internal.c.a.cd.i.c.e jey;

        public a(com.belvovio.viewer.internal.c.a.cd.i.c.e sink) {
            this.jey = sink;
        }

        @Override
        public String b(byte[] category, com.belvovio.viewer.internal.c.a.cd.f.a.e entity, String id, boolean[] generateId) {
            generateId[0] = true;
            return id;
        }
    }

    /**
     * Holds the container recorded by the a overload taking canSplit, which the page export reads.
     * It is null until then and keeps the last value across calls.
     */
    private am iEm;

    @Override
    protected String a() {
        return "Svg";
    }

    @Override
    protected boolean a(am input, bk options) {
        // Accepts only input for which dh.c.b holds against pa.d. The options play no part.
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(input, com.belvovio.viewer.internal.c.a.cd.g.pa.d.class);
    }

    @Override
    protected boolean b() {
        return true;
    }

    @Override
    protected void a(am input, com.belvovio.viewer.internal.c.a.cd.i.c.e destination, bk options, L bounds) {
        com.belvovio.viewer.internal.c.a.cd.i.c.e buffer = destination;
        // tempfile stays F.a_4 unless buffering is chosen. Cleanup deletes it only when buffer
        // differs from destination.
        String tempfile = F.a_4;
        boolean buffered = false;
        // This cast requires options to be a kE.a. Any other bk fails with ClassCastException
        // before anything is written.
        if (((com.belvovio.viewer.internal.c.a.cd.g.kE.a) options).b()) {
            tempfile = com.belvovio.viewer.internal.c.a.cd.support.T.m.b(com.belvovio.viewer.internal.c.a.cd.support.T.m.a(),
                    com.belvovio.viewer.internal.c.a.cd.support.T.m.b());
            buffered = true;
            // Output is redirected to a c stream over the temp file, opened with argument 2.
            buffer = new com.belvovio.viewer.internal.c.a.cd.i.c.c(tempfile, 2);
        }
        try {
            com.belvovio.viewer.internal.c.a.cd.g.pa.d.a(buffer,
                    com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(input, com.belvovio.viewer.internal.c.a.cd.g.pa.d.class),
                    com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(options, com.belvovio.viewer.internal.c.a.cd.g.pC.t.class),
                    bounds.bok());
            if (buffered) {
                // Rewinding to 0 lets qw.a.a copy everything written, from the start, into
                // destination.
                buffer.setPosition(0L);
                com.belvovio.viewer.internal.c.a.cd.g.qw.a.a(buffer, destination, "image");
            }
        } finally {
            try {
                // buffer differs from destination only when a temp file was made, so the caller's
                // destination is never disposed. A RuntimeException from dispose or delete is
                // swallowed so it cannot replace an exception thrown in the try.
                if (buffer != destination) {
                    buffer.dispose();
                    com.belvovio.viewer.internal.c.a.cd.support.T.j.d(tempfile);
                }
            } catch (RuntimeException ex) {
                // cleanup failures are ignored
            }
        }
    }

    @Override
    protected void a(am container, com.belvovio.viewer.internal.c.a.cd.i.c.e destination, bk options, q.a state, L rect, boolean canSplit) {
        // Only records the container for the later page export. Nothing is written here.
        this.iEm = container;
    }

    @Override
    protected void a(q.a state, com.belvovio.viewer.internal.c.a.cd.g.lX.i page, com.belvovio.viewer.internal.c.a.cd.i.c.e destination, bk options, L subrect) {
        com.belvovio.viewer.internal.c.a.cd.i.c.e source = destination;
        String tempfile = F.a_4;
        boolean buffered = false;
        if (((com.belvovio.viewer.internal.c.a.cd.g.kE.a) options).b()) {
            tempfile = com.belvovio.viewer.internal.c.a.cd.support.T.m.b(com.belvovio.viewer.internal.c.a.cd.support.T.m.a(),
                    com.belvovio.viewer.internal.c.a.cd.support.T.m.b());
            buffered = true;
            source = new com.belvovio.viewer.internal.c.a.cd.i.c.c(tempfile, 2);
        }
        try {
            // Options are cast to pC.t. dSM() is used when non-null. Otherwise a B.a resolver
            // built over source, not destination, is passed, along with o().
            String svg = com.belvovio.viewer.internal.c.a.cd.g.qK.a.a(page, false,
                    ((com.belvovio.viewer.internal.c.a.cd.g.pC.t) options).dSM() != null
                    ? ((com.belvovio.viewer.internal.c.a.cd.g.pC.t) options).dSM()
                    : com.belvovio.viewer.internal.c.a.cd.g.pa.e.a(new B.a(source)),
                    ((com.belvovio.viewer.internal.c.a.cd.g.pC.t) options).o());
            // The SVG string is turned into bytes by x.n.bwV().c before either write path.
            byte[] svgData = com.belvovio.viewer.internal.c.a.cd.g.x.n.bwV().c(svg);
            // When iEm does not pass cV.e, for example when it was never recorded, the bytes are
            // written as they are. Otherwise qY.g.a receives iEm, the bytes, source and
            // options.diI().
            if (!cV.e(iEm)) {
                source.write(svgData, 0, svgData.length);
            } else {
                com.belvovio.viewer.internal.c.a.cd.g.qY.g.a(iEm, svgData, source, options.diI());
            }
            if (buffered) {
                source.setPosition(0L);
                com.belvovio.viewer.internal.c.a.cd.g.qw.a.a(source, destination, "image");
            }
        } finally {
            try {
                if (source != destination) {
                    source.dispose();
                    com.belvovio.viewer.internal.c.a.cd.support.T.j.d(tempfile);
                }
            } catch (RuntimeException ex) {
                // cleanup failures are ignored
            }
        }
    }
}
