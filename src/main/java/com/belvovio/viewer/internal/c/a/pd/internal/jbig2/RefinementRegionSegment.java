/*
 * Decodes a refinement region. readHeader reads the template bit, the typical-prediction flag and,
 * for template 0, two adaptive pixel offsets. It then takes the reference bitmap either from the
 * single referred region segment or by decoding the area this segment covers. collectChildren
 * passes that reference to decodeRefinement, which builds the output row by row. Each pixel's
 * context comes from already decoded output pixels and nearby reference pixels, and the arithmetic
 * stream reader decodes the bit. When typical prediction is on, a toggled flag lets pixels with a
 * uniform reference neighbourhood be set or cleared without decoding them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

class RefinementRegionSegment extends RegionSegment {
    private int refinementTemplate;
    private int flags15;
    /**
     * Filled only for template 0, and only the template 0 branch of decodeRefinement reads them.
     */
    private byte[] atXOffsets;
    private byte[] atYOffsets;
    private boolean tpgrOn;
    private Bitmap2 referenceRegion;

    RefinementRegionSegment(SegmentHeader header) {
        super(header);
    }

    @Override
    protected void readHeader() {
        super.readHeader();
        flags15 = reader.readBits(1);
        refinementTemplate = flags15 & 0x1;
        tpgrOn = ((flags15 >> 1) & 0x1) != 0;
        if (0 == refinementTemplate) {
            // The four bytes hold two offset pairs interleaved as x0, y0, x1, y1.
            byte data[] = reader.readBytes(4);
            int k = 0;
            atXOffsets = new byte[2];
            atYOffsets = new byte[2];
            for (int j = 0; j < 2; j++) {
                // The mask and byte cast keep the signed meaning of each byte, so 0xFF becomes -1.
                atXOffsets[j] = (byte) (data[k++] & 0xff);
                atYOffsets[j] = (byte) (data[k++] & 0xff);
            }
        }
        // With one referred segment, its bitmap is the reference; with none, the reference is
        // decoded from this segment's own position and size; more than one is rejected.
        if (getReferredSegments().length > 1)
            throw new DecodeException("More then one referred segment in refinement region");
        if (getReferredSegments().length == 1) {
            Segment referred = reader.findSegment(getReferredSegments()[0]);
            if (!(referred instanceof RegionSegment)) {
                throw new ArgumentException2("Segment does not refere to region segment");
            }
            referenceRegion = (TypeHelper.cast(referred, RegionSegment.class)).getBitmap();
        } else if (getReferredSegments() == null || getReferredSegments().length == 0) {
            referenceRegion = reader.getDecoder().decode(this.getOffsetX(), this.getOffsetY(), this.getWidth(),
                    this.getHeight());
        }
    }

    @Override
    protected Bitmap2 collectChildren() {
        // The reference shift is passed as 0, 0, so reference and output line up pixel for pixel.
        return decodeRefinement(reader, this.getWidth(), this.getHeight(), refinementTemplate, referenceRegion, 0, 0,
                tpgrOn, atXOffsets, atYOffsets);
    }

    // Builds a 3-bit context from three consecutive reference pixels starting at (x, y).
    private static void decodeTemplateContext(Bitmap2 region, int x, int y, Bitmap2.PixelRef[] plast, int[] cont) {
        plast[0] = region.getPixelRef(x, y);
        // All three reads go through the same PixelRef, and each shift moves earlier bits up, so
        // the first value read ends in bit 2 and the result stays within 0 to 7.
        cont[0] = region.getPixel(plast[0]);
        cont[0] = cont[0] << 1 | region.getPixel(plast[0]);
        cont[0] = cont[0] << 1 | region.getPixel(plast[0]);
    }

    static Bitmap2 decodeRefinement(StreamParser reader, int width, int height, int template, Bitmap2 referenceBitmap,
                                         int dx, int dy, boolean tpgrOn, byte[] atx, byte[] aty) {
        // ltp persists across rows and pixels. Each decoded 1 toggle bit flips it, so it stays set
        // until another 1 arrives.
        boolean ltp = false;
        long codingTemplate;
        int pseudoPixelContext;
        Bitmap2.PixelRef pline;
        Bitmap2.PixelRef refpline;
        Bitmap2.PixelRef nextRefpline;
        Bitmap2.PixelRef newpixel;
        Bitmap2.PixelRef refpixel;
        Bitmap2.PixelRef atPixel0;
        Bitmap2.PixelRef atPixel1;
        Bitmap2.PixelRef templRef1 = null;
        Bitmap2.PixelRef templRef0 = null;
        Bitmap2.PixelRef templRef2 = null;
        int templCon0 = 0;
        int templCon1 = 0;
        int templCon2 = 0;
        Bitmap2 region = new Bitmap2(width, height);
        // codingTemplate is the fixed context for the typical-prediction toggle bit: 8 on this
        // path, 16 on the template 0 path.
        if (template != 0) {
            codingTemplate = 8;
            for (int i = 0; i < height; i++) {
                pline = region.getPixelRef(0, i - 1);
                // Each sliding window is seeded before the column loop, which appends one new
                // pixel to it per step.
                pseudoPixelContext = region.getPixel(pline);
                newpixel = region.getPixelRef(-1, i);
                refpixel = referenceBitmap.getPixelRef(-dx, i - 1 - dy);
                refpline = referenceBitmap.getPixelRef(-1 - dx, i - dy);
                int typicalPredictedContext = referenceBitmap.getPixel(refpline) << 1
                        | referenceBitmap.getPixel(refpline);
                nextRefpline = referenceBitmap.getPixelRef(-dx, i + 1 - dy);
                int lowerContext = referenceBitmap.getPixel(nextRefpline);
                // Three 3-bit windows over the reference rows above, at and below the current row;
                // they feed only the typical-prediction test.
                if (tpgrOn) {
                    // Single-element arrays carry the reference and context out of the helper.
                    Bitmap2.PixelRef[] templRef1Holder = new Bitmap2.PixelRef[] { templRef1 };
                    int[] templCon1Holder = new int[] { templCon1 };
                    decodeTemplateContext(referenceBitmap, -1 - dx, i - dy, templRef1Holder, templCon1Holder);
                    templRef1 = templRef1Holder[0];
                    templCon1 = templCon1Holder[0];
                    Bitmap2.PixelRef[] templRef0Holder = new Bitmap2.PixelRef[] { templRef0 };
                    int[] templCon0Holder = new int[] { templCon0 };
                    decodeTemplateContext(referenceBitmap, -1 - dx, i - 1 - dy, templRef0Holder, templCon0Holder);
                    templRef0 = templRef0Holder[0];
                    templCon0 = templCon0Holder[0];
                    Bitmap2.PixelRef[] templRef2Holder = new Bitmap2.PixelRef[] { templRef2 };
                    int[] templCon2Holder = new int[] { templCon2 };
                    decodeTemplateContext(referenceBitmap, -1 - dx, i + 1 - dy, templRef2Holder, templCon2Holder);
                    templRef2 = templRef2Holder[0];
                    templCon2 = templCon2Holder[0];
                }
                for (int j = 0; j < width; j++) {
                    // The masks fix the window widths: 3 bits of the output row above, 3 bits of
                    // the current reference row, 2 bits of the next reference row.
                    pseudoPixelContext = (pseudoPixelContext << 1 | region.getPixel(pline)) & 0x07;
                    typicalPredictedContext = (typicalPredictedContext << 1 | referenceBitmap.getPixel(refpline))
                            & 0x07;
                    lowerContext = (lowerContext << 1 | referenceBitmap.getPixel(nextRefpline)) & 0x03;
                    if (tpgrOn) {
                        templCon0 = (templCon0 << 1 | referenceBitmap.getPixel(templRef0)) & 0x07;
                        templCon1 = (templCon1 << 1 | referenceBitmap.getPixel(templRef1)) & 0x07;
                        templCon2 = (templCon2 << 1 | referenceBitmap.getPixel(templRef2)) & 0x07;
                        // With prediction on, a toggle bit is decoded for every pixel before the
                        // uniformity test.
                        int bit = reader.getStreamReader().decode(codingTemplate, reader.distTable);
                        if (bit != 0)
                            ltp = !ltp;
                        if (ltp) {
                            // When ltp is set and all nine reference pixels are 0, the pixel is
                            // cleared without decoding; when all nine are 1, it is set. A mixed
                            // neighbourhood falls through to normal decoding.
                            if (0 == templCon0 && 0 == templCon1 && 0 == templCon2) {
                                region.clearPixel(j, i);
                                continue;
                            } else if (0x7 == templCon0 && 0x7 == templCon1 && 0x7 == templCon2) {
                                region.setPixel(j, i);
                                continue;
                            }
                        }
                    }
                    // Context layout: bits 9..7 hold the output row above, bit 6 the previous
                    // output pixel, bit 5 the reference pixel above, bits 4..2 the current
                    // reference row, and bits 1..0 the next reference row. For example, 5, 1, 0, 3
                    // and 2 give 640+64+0+12+2 = 718.
                    long codeword = (pseudoPixelContext << 7) | (region.getPixel(newpixel) << 6)
                            | (referenceBitmap.getPixel(refpixel) << 5) | (typicalPredictedContext << 2)
                            | lowerContext;
                    int bit = reader.getStreamReader().decode(codeword, reader.distTable);
                    // Only a 1 bit writes; a 0 leaves the pixel as the new bitmap holds it.
                    if (bit != 0)
                        region.setPixel(j, i);
                }
            }
        } else {
            // This template uses wider windows and two adaptive pixels, one in the output and one
            // in the reference shifted by dx, dy.
            codingTemplate = 16;
            for (int i = 0; i < height; i++) {
                pline = region.getPixelRef(0, i - 1);
                pseudoPixelContext = region.getPixel(pline);
                newpixel = region.getPixelRef(-1, i);
                refpixel = referenceBitmap.getPixelRef(-dx, i - 1 - dy);
                int typicalPredictedContext = referenceBitmap.getPixel(refpixel);
                refpline = referenceBitmap.getPixelRef(-1 - dx, i - dy);
                int lowerContext = referenceBitmap.getPixel(refpline) << 1 | referenceBitmap.getPixel(refpline);
                nextRefpline = referenceBitmap.getPixelRef(-1 - dx, i + 1 - dy);
                atPixel0 = region.getPixelRef(atx[0], i + aty[0]);
                atPixel1 = referenceBitmap.getPixelRef(atx[1] - dx, i + aty[1] - dy);
                int crossContext = referenceBitmap.getPixel(nextRefpline) << 1 | referenceBitmap.getPixel(nextRefpline);
                if (tpgrOn) {
                    Bitmap2.PixelRef[] templRef1Holder = new Bitmap2.PixelRef[] { templRef1 };
                    int[] templCon1Holder = new int[] { templCon1 };
                    decodeTemplateContext(referenceBitmap, -1 - dx, i - dy, templRef1Holder, templCon1Holder);
                    templRef1 = templRef1Holder[0];
                    templCon1 = templCon1Holder[0];
                    Bitmap2.PixelRef[] templRef0Holder = new Bitmap2.PixelRef[] { templRef0 };
                    int[] templCon0Holder = new int[] { templCon0 };
                    decodeTemplateContext(referenceBitmap, -1 - dx, i - 1 - dy, templRef0Holder, templCon0Holder);
                    templRef0 = templRef0Holder[0];
                    templCon0 = templCon0Holder[0];
                    Bitmap2.PixelRef[] templRef2Holder = new Bitmap2.PixelRef[] { templRef2 };
                    int[] templCon2Holder = new int[] { templCon2 };
                    decodeTemplateContext(referenceBitmap, -1 - dx, i + 1 - dy, templRef2Holder, templCon2Holder);
                    templRef2 = templRef2Holder[0];
                    templCon2 = templCon2Holder[0];
                }
                for (int j = 0; j < width; j++) {
                    // Window widths: 2 bits of the output row above, 2 of the reference row above,
                    // 3 of the current reference row, 3 of the next reference row.
                    pseudoPixelContext = (pseudoPixelContext << 1 | region.getPixel(pline)) & 0x03;
                    typicalPredictedContext = (typicalPredictedContext << 1 | referenceBitmap.getPixel(refpixel))
                            & 0x03;
                    lowerContext = (lowerContext << 1 | referenceBitmap.getPixel(refpline)) & 0x07;
                    crossContext = (crossContext << 1 | referenceBitmap.getPixel(nextRefpline)) & 0x07;
                    if (tpgrOn) {
                        templCon0 = (templCon0 << 1 | referenceBitmap.getPixel(templRef0)) & 0x07;
                        templCon1 = (templCon1 << 1 | referenceBitmap.getPixel(templRef1)) & 0x07;
                        templCon2 = (templCon2 << 1 | referenceBitmap.getPixel(templRef2)) & 0x07;
                        int bit = reader.getStreamReader().decode(codingTemplate, reader.distTable);
                        if (bit != 0)
                            ltp = !ltp;
                        if (ltp) {
                            if (0 == templCon0 && 0 == templCon1 && 0 == templCon2) {
                                region.clearPixel(j, i);
                                continue;
                            } else if (0x7 == templCon0 && 0x7 == templCon1 && 0x7 == templCon2) {
                                region.setPixel(j, i);
                                continue;
                            }
                        }
                    }
                    // This gives a 13-bit context: bits 12..11 output above, bit 10 previous
                    // output, bits 9..8 reference above, 7..5 current reference row, 4..2 next
                    // reference row, bit 1 adaptive output pixel, bit 0 adaptive reference pixel.
                    // For example, 1, 0, 2, 7, 0, 1, 0 give 2048+512+224+2 = 2786.
                    long codeword = (pseudoPixelContext << 11) | (region.getPixel(newpixel) << 10)
                            | (typicalPredictedContext << 8) | (lowerContext << 5) | (crossContext << 2)
                            | (region.getPixel(atPixel0) << 1) | (referenceBitmap.getPixel(atPixel1));
                    int bit = reader.getStreamReader().decode(codeword, reader.distTable);
                    if (bit != 0)
                        region.setPixel(j, i);
                }
            }
        }
        return region;
    }
}
