/*
 * Decodes a halftone region. readHeader pulls the region flags, grid size, grid origin and grid
 * step, and collectChildren relies on those fields to build the region bitmap. collectChildren
 * takes its patterns from the single referred pattern dictionary and decodes each grid cell's gray
 * value as a series of bit planes through the generic region decoder. It then composes the pattern
 * chosen by each cell's gray value onto the bitmap at that cell's position, using the stored
 * combination operator.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

class HalftoneRegionSegment extends RegionSegment {
    private boolean mmr;
    private int template;
    private boolean enableSkip;
    private int combinationOperator;
    private boolean defaultPixel;
    private int gridWidth;
    private int gridHeight;
    private int gridOffsetX = 0;
    private int gridOffsetY = 0;
    private int stepX;
    private int stepY;


    HalftoneRegionSegment(Segment.SegmentHeader header) {
        super(header);
    }

    @Override
    protected void readHeader() {
        super.readHeader();
        // The flag value packs MMR in bit 0, the template in bits 1-2, skip in bit 3, the
        // combination operator in bits 4-6 and the default pixel in bit 7.
        int b = reader.readBits(1);
        mmr = (b & 1) != 0;
        template = (b >> 1) & 3;
        enableSkip = ((b >> 3) & 1) != 0;
        combinationOperator = (b >> 4) & 7;
        defaultPixel = ((b >> 7) & 1) != 0;
        gridWidth = reader.readBits(4);
        gridHeight = reader.readBits(4);
        gridOffsetX = reader.readBits(4);
        gridOffsetY = reader.readBits(4);
        stepX = reader.readBits(2);
        stepY = reader.readBits(2);
    }

    @Override
    protected Bitmap2 collectChildren() {
        PatternDictionarySegment patterns;
        // Exactly one referred segment is accepted, and it must be a pattern dictionary; any other
        // case throws ArgumentException2.
        if (getReferredSegments().length != 1) {
            throw new ArgumentException2("Invalid count of referred segments");
        }
        PatternDictionarySegment patternDictionarySegment = null;
        Segment s = reader.findSegment(getReferredSegments()[0]);
        if (s instanceof PatternDictionarySegment) {
            patterns = TypeHelper.cast(s, PatternDictionarySegment.class);
        } else {
            throw new ArgumentException2("Referred segment is not pattern dictionary");
        }
        int patternWidth = patterns.getAtX();
        int patternHeight = patterns.getAtY();
        Bitmap2 bitmap = new Bitmap2(getWidth(), getHeight());
        if (!mmr) {
            reader.seek(template, null);
            reader.getStreamReader().reset();
        }
        if (defaultPixel) {
            bitmap.fillBackground();
        }
        int bitIdx = 0;
        int bitCount = 0;
        int v = 1;
        // bitCount becomes the smallest n with 2^n at least the pattern count. For example, 5
        // patterns step v through 1, 2, 4 and 8, so 3 planes are decoded; a single pattern gives 0
        // planes, and every gray value stays 0.
        int size = patterns.getPatternCount();
        while (v < size) {
            v <<= 1;
            bitCount++;
        }
        Bitmap2 skip = null;
        if (enableSkip) {
            skip = new Bitmap2(gridWidth, gridHeight);
            for (int mg = 0; mg < gridHeight; mg++) {
                for (int ng = 0; ng < gridWidth; ng++) {
                    // Grid coordinates carry 8 fraction bits, which the shift drops: with offsets
                    // 0, stepX 256 and stepY 0, cell ng 2, mg 0 lands at x 2, y 0. A cell is
                    // marked as skipped when its pattern would lie wholly outside the region.
                    int x = (gridOffsetX + mg * stepY + ng * stepX) >> 8;
                    int y = (gridOffsetY + mg * stepX - ng * stepY) >> 8;
                    if (x + patternWidth > 0 && x < getWidth() && y + patternHeight > 0 && y < getHeight()) {
                        skip.setPixel(ng, mg, false);
                    } else {
                        skip.setPixel(ng, mg, true);
                    }
                }
            }
        }
        int[] grayScale = new int[gridWidth * gridHeight];
        byte[] atX = new byte[]{3, -3, 2, -2};
        byte[] atY = new byte[]{-1, -1, -2, -2};
        for (int patternIdx = bitCount - 1; patternIdx >= 0; patternIdx--) {
            Bitmap2 bpl = GenericRegionDecoder.decode(reader, mmr, gridWidth, gridHeight, template, false, enableSkip, skip, atX, atY, -1);
            bitIdx = 0;
            for (int mg = 0; mg < gridHeight; mg++) {
                for (int ng = 0; ng < gridWidth; ng++) {
                    // Planes arrive most significant first, and each new bit is XORed with the
                    // previous low bit, which turns the Gray code into binary. For example, planes
                    // 1 then 1 give 1 and then 2.
                    grayScale[bitIdx] = (grayScale[bitIdx] << 1) | (bpl.getPixel(ng, mg) ^ (grayScale[bitIdx] & 1));
                    bitIdx++;
                }
            }
        }
        bitIdx = 0;
        for (int mg = 0; mg < gridHeight; mg++) {
            for (int ng = 0; ng < gridWidth; ng++) {
                int x = (gridOffsetX + mg * stepY + ng * stepX) >> 8;
                int y = (gridOffsetY + mg * stepX - ng * stepY) >> 8;
                // Cells marked in the skip bitmap are left untouched; when skip is disabled, every
                // cell is composed.
                if (!enableSkip || skip.getPixel(ng, mg) == 0) {
                    bitmap.compose(patterns.getPattern(grayScale[bitIdx]), x, y, combinationOperator);
                }
                bitIdx++;
            }
        }
        return bitmap;
    }
}
