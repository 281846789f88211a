/*
 * Copies a rectangular region from the source stream jfv into the sink jfw, converting pixel data
 * to the target format when needed. l(region) checks a size limit and loads the region into the
 * stream. It then either forwards the stream's buffer as is when jfv.dqz() is true, or walks the
 * buffer's chunks and passes each through one converter built for the region. f chooses that
 * converter: profile-based ones for CMYK and YCCK sources when the target color space differs, a
 * factory for other differing spaces, and aP when the spaces match.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mS;

import com.belvovio.viewer.internal.cache.a;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.aI;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.aO;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ae;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.al;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.bH;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.cR;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ca;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.df;
import com.belvovio.viewer.internal.pixelconvert3.aC;
import com.belvovio.viewer.internal.pixelconvert3.aL;
import com.belvovio.viewer.internal.pixelconvert3.aM;
import com.belvovio.viewer.internal.pixelconvert3.aP;

import java.util.Arrays;
import java.util.Iterator;

public class b implements com.belvovio.viewer.internal.c.a.cd.g.lx.ad {
    private final com.belvovio.viewer.internal.c.a.cd.g.mW.g jfv;
    private final ae jfw;
    private final aI jfx;
    private final bH jfy;
    private final com.belvovio.viewer.internal.c.a.cd.g.kC.f<Byte> jfz;
    /**
     * True only when a target was given whose color space, per djS(), differs from the source's;
     * it selects the conversion branch in f.
     */
    private final boolean jfA;
    /**
     * Comes from the options' e() and is passed as the last argument to every converter; it stays
     * null without options.
     */
    private Object g;

    public b(
            final com.belvovio.viewer.internal.c.a.cd.g.mW.g stream, final ae sink, final bH targetInfo,
            final aI settings, final aO options) {
        this.jfv = stream;
        this.jfw = sink;
        this.jfx = settings;
        // Without a target, the stream's own info is used, so output keeps the source format and
        // no color-space conversion is done.
        if (targetInfo == null) {
            this.jfy = this.jfv.dqy();
            this.jfA = false;
        } else {
            this.jfy = targetInfo;
            this.jfA = this.jfv.dqy().djm().djS() != targetInfo.djm().djS();
        }

        if (options != null) {
            this.a(options);
        }
        this.jfz = a.f(byte.class, 1);
    }

    @Override
    public void l(final com.belvovio.viewer.internal.codepages.L region) {
        // A positive df.a() caps the region at four bytes per pixel: 1000 x 1000 needs 4,000,000
        // and throws v if the cap is 3,000,000. Zero or less turns the check off.
        if (df.a() > 0 && region.getWidth() * region.getHeight() * 4 > df.a()) {
            throw new com.belvovio.viewer.internal.c.a.cd.g.e.v();
        }
        this.jfv.dqA().dqm().h();

        this.jfv.l(region);

        // Direct path: the stream's buffer goes to the sink without conversion, offset by the
        // region's origin. The buffer width is divided by c() to get pixels, so 300 with c() of 3
        // gives 100.
        if (this.jfv.dqz()) {
            com.belvovio.viewer.internal.codepages.L writerRect = new com.belvovio.viewer.internal.codepages.L(
                    region.getLeft() + this.jfv.dqS().dnW().getLeft(), region.getTop() + this.jfv.dqS().dnW().getTop(),
                    this.jfv.dqS().dnW().getWidth() / this.jfv.c(), this.jfv.dqS().dnW().getHeight());
            // The size passed is the rectangle's right and bottom edges, the extent from the
            // origin, not its width and height.
            this.jfw.a(writerRect, (byte[]) this.jfv.dqS().d(), writerRect.boj(),
                    new com.belvovio.viewer.internal.codepages.I(writerRect.getRight(), writerRect.getBottom()));
        } else {
            // Both rectangles are the region, so the offset worked out in f starts at the origin.
            this.a(this.jfv.dqS(), this.jfv.c(), region, region);
        }

        this.jfv.d();
    }

    private void a(final aO options) {
        this.g = options.e();
    }

    private void a(final com.belvovio.viewer.internal.c.a.cd.g.pL.c stream, final int pixelSize,
            final com.belvovio.viewer.internal.codepages.L bounds, final com.belvovio.viewer.internal.codepages.L regionRect) {
        // Built once per region and reused for every chunk.
        final T converter = this.f(bounds, regionRect);
        Iterator iterator = stream.nK(true).iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.g.pL.a write = (com.belvovio.viewer.internal.c.a.cd.g.pL.a) iterator.next();
                // Each chunk lands at the region's origin plus the chunk's own offset; its width
                // is divided by pixelSize, just as the direct path divides by c().
                com.belvovio.viewer.internal.codepages.L writerRect = new com.belvovio.viewer.internal.codepages.L(
                        bounds.getLeft() + write.kdr.getLeft(), bounds.getTop() + write.kdr.getTop(),
                        write.kdr.getWidth() / pixelSize, write.kdr.getHeight());
                // The converter receives the chunk's bytes and a rectangle of writerRect's size at
                // I.boe(), and its output is what the sink gets.
                byte[] chunkBuffer = converter.d(write.b(), new com.belvovio.viewer.internal.codepages.L(
                        com.belvovio.viewer.internal.codepages.I.boe(), writerRect.getSize()));
                this.jfw.a(writerRect, chunkBuffer, writerRect.boj(),
                        new com.belvovio.viewer.internal.codepages.I(writerRect.getRight(), writerRect.getBottom()));
            }
        } finally {
            // Runs even if a write throws, and disposes the iterator only when it is an R.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }

    }

    private T f(final com.belvovio.viewer.internal.codepages.L bounds, final com.belvovio.viewer.internal.codepages.L regionRect) {
        // The offset is bounds moved back by regionRect's position; with both equal, as l passes
        // them, it starts at the origin.
        final com.belvovio.viewer.internal.codepages.L offset = bounds.bok();
        offset.offset(-regionRect.getX(), -regionRect.getY());
        final ca sourceInfo = this.jfv.dqy().djm();
        final ca targetInfo = this.jfy.djm();
        // The working format keeps the source's channel count and color space but sets every
        // channel to 8 bits, so 4 channels become {8, 8, 8, 8}.
        int[] newBits = new int[sourceInfo.t()];
        Arrays.fill(newBits, 8);
        final ca workingInfo = ca.a(newBits, sourceInfo.djS(), sourceInfo.v());

        if (this.jfA) {
            if (workingInfo.djS() == com.belvovio.viewer.internal.codepages.H.Cmyk) {
                com.belvovio.viewer.internal.c.a.cd.i.c.e sourceStream = null;
                // The source profile comes from the settings' din() unless it is null or e() is
                // true; otherwise the default al.dhT() is used.
                if (this.jfx.din() != null && !this.jfx.e()) {
                    sourceStream = this.jfx.din().ebG();
                } else {
                    sourceStream = al.dhT().ebG();
                }

                com.belvovio.viewer.internal.c.a.cd.i.c.e targetStream = null;
                // The target profile falls back the same way, to al.dhU().
                if (this.jfx.dim() != null && !this.jfx.e()) {
                    targetStream = this.jfx.dim().ebG();
                } else {
                    targetStream = al.dhU().ebG();
                }
                final com.belvovio.viewer.internal.codepages.R sourceProfile =
                        new com.belvovio.viewer.internal.codepages.R(sourceStream.toInputStream());
                final com.belvovio.viewer.internal.codepages.R targetProfile =
                        new com.belvovio.viewer.internal.codepages.R(targetStream.toInputStream());

                try {
                    final com.belvovio.viewer.internal.c.a.cd.g.mz.aI converter =
                            new com.belvovio.viewer.internal.c.a.cd.g.mz.aI();
                    converter.a(regionRect.getWidth(), regionRect.getHeight(), regionRect.getWidth() * workingInfo.t(),
                            null, workingInfo, offset, null, targetInfo, offset.getWidth() * targetInfo.t(),
                            com.belvovio.viewer.internal.c.a.cd.n.PaletteIgnore, null, null, 0, this.g);
                    // The profiles are released in the finally block whether building the
                    // converter succeeds or throws.
                    converter.a(sourceProfile, targetProfile, true, true);
                    return new T(converter, targetInfo.t(), regionRect.getWidth(), this.jfz);
                } finally {
                    cR.a(sourceProfile);
                    cR.a(targetProfile);
                }
            } else if (this.jfv.dqy().djm().djS() == com.belvovio.viewer.internal.codepages.H.Ycck) {
                com.belvovio.viewer.internal.c.a.cd.i.c.e sourceStream = null;
                if (this.jfx.din() != null && !this.jfx.e()) {
                    sourceStream = this.jfx.din().ebG();
                } else {
                    sourceStream = al.dhT().ebG();
                }

                com.belvovio.viewer.internal.c.a.cd.i.c.e targetStream = null;
                if (this.jfx.dim() != null && !this.jfx.e()) {
                    targetStream = this.jfx.dim().ebG();
                } else {
                    targetStream = al.dhU().ebG();
                }

                final com.belvovio.viewer.internal.codepages.R sourceProfile =
                        new com.belvovio.viewer.internal.codepages.R(sourceStream.toInputStream());
                final com.belvovio.viewer.internal.codepages.R targetProfile =
                        new com.belvovio.viewer.internal.codepages.R(targetStream.toInputStream());

                try {
                    final aC converter = new aC();
                    converter.a(regionRect.getWidth(), regionRect.getHeight(), regionRect.getWidth() * workingInfo.t(),
                            null, workingInfo, offset, null, targetInfo, offset.getWidth() * targetInfo.t(),
                            com.belvovio.viewer.internal.c.a.cd.n.PaletteIgnore, null, null, 0, this.g);
                    converter.a(sourceProfile, targetProfile, true, true);
                    return new T(converter, targetInfo.t(), regionRect.getWidth(), this.jfz);
                } finally {
                    cR.a(sourceProfile);
                    cR.a(targetProfile);
                }
            } else {
                // Other color-space changes go through the aM.b factory, which also receives the
                // target's dhm().
                final aL converter2 = aM.b(regionRect.getWidth(), regionRect.getHeight(),
                        workingInfo.t() * regionRect.getWidth(), null, workingInfo, offset, this.jfy.dhm(), targetInfo,
                        offset.getWidth() * targetInfo.t(), com.belvovio.viewer.internal.c.a.cd.n.PaletteIgnore, null,
                        null, 0, this.g);
                return new T(converter2, targetInfo.t(), regionRect.getWidth(), this.jfz);
            }
        } else {
            // Same color space on both sides: an aP converter is set up with the same arguments as
            // the profile branches, without any profiles.
            final aL converter2 = new aP();
            converter2.a(regionRect.getWidth(), regionRect.getHeight(), regionRect.getWidth() * workingInfo.t(), null,
                    workingInfo, offset, null, targetInfo, offset.getWidth() * targetInfo.t(),
                    com.belvovio.viewer.internal.c.a.cd.n.PaletteIgnore, null, null, 0, this.g);
            // Each T gets the target's channel count, the region width and the shared jfz.
            return new T(converter2, targetInfo.t(), regionRect.getWidth(), this.jfz);
        }
    }
}
