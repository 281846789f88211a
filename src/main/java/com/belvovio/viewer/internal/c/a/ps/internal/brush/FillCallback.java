/*
 * Caches pixel data per target region so that pixel rows passed in over several calls can be
 * combined against a surface. Each call first resolves one region: the first candidate lying
 * wholly inside the surface bounds, or else the bounds themselves. It then looks up a cached
 * pattern of the matching kind for that exact region: int, long, or bytes of one pixel format.
 * Merge calls create the pattern on demand, copy pixels between the caller's array and the
 * pattern's buffer over their intersection, and record that intersection as covered, row by row.
 * Write calls never create a pattern and copy only over parts already recorded as covered; with
 * replace-all set, a merge that touches any covered area is skipped.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.brush;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ISurface;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParams;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParamsReader;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

import java.util.Iterator;

public class FillCallback {
    private final ISurface surface;
    /**
     * Searched linearly by the find methods, which look before they create, so each kind, region
     * and (for bytes) pixel format gets at most one pattern.
     */
    private final EntryIterable<PatternBase> patterns;

    /**
     * Candidate regions, tried in order by resolveRegion: either the single rectangle taken from
     * the image params or the three default pattern rectangles.
     */
    private Rectangle2[] regions;
    /**
     * When true, merge calls skip any request that overlaps an area already covered, so earlier
     * merged pixels are kept.
     */
    private boolean replaceAll;

    public FillCallback(ISurface surface) {
        this.surface = surface;
        patterns = new EntryIterable<PatternBase>();

        // Only an Image3 surface can supply its own dimensions; any other surface, or an image
        // whose params cannot be read, falls back to the defaults below.
        Image3 image3 = TypeHelper.asType(surface, Image3.class);
        boolean regionsNeedUpdate = true;
        if (image3 != null) {
            regionsNeedUpdate = !tryReadRegion(image3);
        }

        // If image does not have valid params -- using some standard
        // regions
        if (regionsNeedUpdate) {
            // Each default rectangle starts at the origin with the current size of a corner, block
            // or edge pattern.
            regions = new Rectangle2[] {
                    new CornerPattern().toRectangle(), new BlockPattern().toRectangle(),
                    new EdgePattern().toRectangle()
            };
        }
    }

    public final boolean isReplaceAll() {
        return replaceAll;
    }

    public final void setReplaceAll(boolean value) {
        replaceAll = value;
    }

    public final ISurface getSurface() {
        return surface;
    }

    /**
     * Uses lookup without creation, so a write to a region that has never been merged does
     * nothing; the caller's pixels are row-major with region's width as the row length.
     */
    public final void writeInts(Rectangle2 region, int[] pixels) {
        // The region is resolved on every call because it depends on the surface bounds read at
        // that moment.
        IntPattern pattern = findIntPattern(resolveRegion().Clone(), false);
        if (pattern != null) {
            pattern.writeInts(region.Clone(), pixels);
        }
    }

    public final void writeLongs(Rectangle2 region, long[] pixels) {
        LongPattern pattern = findLongPattern(resolveRegion().Clone(), false);
        if (pattern != null) {
            pattern.writeLongs(region.Clone(), pixels);
        }
    }

    public final void writeBytes(byte[] pixels, Rectangle2 region, ConversionOptions options) {
        BytePattern pattern = findBytePattern(resolveRegion().Clone(), options, false);
        if (pattern != null) {
            pattern.writeBytes(pixels, region.Clone(), options);
        }
    }

    /**
     * Creates the pattern on first use; the merge runs when nothing in the request is covered yet
     * or whenever replace-all is off, e.g. with replace-all on, merging the same rectangle twice
     * runs only the first time.
     */
    public final void mergeInts(Rectangle2 region, int[] pixels) {
        IntPattern pattern = findIntPattern(resolveRegion().Clone(), true);
        if (pattern != null && (!pattern.hasOverlap(region.Clone()) || !isReplaceAll())) {
            pattern.mergeInts(region.Clone(), pixels);
        }
    }

    public final void mergeLongs(Rectangle2 region, long[] pixels) {
        LongPattern pattern = findLongPattern(resolveRegion().Clone(), true);
        if (pattern != null && (!pattern.hasOverlap(region.Clone()) || !isReplaceAll())) {
            pattern.mergeLongs(region.Clone(), pixels);
        }
    }

    /**
     * The pattern must match the options' pixel format as well as the region, and the options'
     * line size gives the row length in bytes of the caller's buffer.
     */
    public final void mergeBytes(byte[] pixels, Rectangle2 region, ConversionOptions options) {
        BytePattern pattern = findBytePattern(resolveRegion().Clone(), options, true);
        if (pattern != null && (!pattern.hasOverlap(region.Clone()) || !isReplaceAll())) {
            pattern.mergeBytes(pixels, options.getLineSize(), region.Clone());
        }
    }

    /**
     * Returns true only when a reader exists, it yields params and both dimensions are positive;
     * only then are regions set, so on false the constructor installs the defaults.
     */
    private boolean tryReadRegion(Image3 image) {
        boolean result = false;

        Object imageParamsReader = ImageParamsReader.getReader(image);
        if (imageParamsReader != null) {
            ImageParams ip = ImageParamsReader.readParams(imageParamsReader);
            if (ip != null) {
                int width = ip.getWidth();
                int height = ip.getHeight();

                if (width > 0 && height > 0) {
                    regions = new Rectangle2[] { new Rectangle2(0, 0, width, height) };
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * A candidate is accepted when its intersection with the surface bounds equals itself, i.e. it
     * lies wholly inside; e.g. bounds (0,0,100,100) accept (0,0,8,8) but not (0,0,200,8), whose
     * intersection is (0,0,100,8). With no match the bounds themselves are returned.
     */
    private Rectangle2 resolveRegion() {
        Rectangle2 result = surface.getBounds().Clone();

        for (Rectangle2 region : regions) {
            if (Rectangle2.isEqual(Rectangle2.intersect(surface.getBounds().Clone(), region.Clone()), region)) {
                // The candidate is copied into the result so that callers never hold the stored
                // rectangle itself.
                region.copyTo(result);
                break;
            }
        }

        return result;
    }

    /**
     * Finds the IntPattern whose region equals the given one; with create set, a missing one is
     * built with a zeroed buffer and appended to the cache.
     */
    private IntPattern findIntPattern(Rectangle2 region, boolean create) {
        IntPattern result = null;

        Iterator<PatternBase> iterator = patterns.iterator();
        try {
            while (iterator.hasNext()) {
                PatternBase pattern = iterator.next();
                if (TypeHelper.isInstance(pattern, IntPattern.class)) {
                    IntPattern pt = (IntPattern) pattern;
                    if (Rectangle2.isEqual(pt.getRegion(), region)) {
                        result = pt;
                        break;
                    }
                }
            }
        } finally {
            // Disposal runs whenever the iterator supports it, even if the loop throws.
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (result == null && create) {
            IntPattern pattern = new IntPattern(region.Clone());
            patterns.addItem(pattern);
            result = pattern;
        }

        return result;
    }

    /**
     * Same search as for ints, restricted to LongPattern entries.
     */
    private LongPattern findLongPattern(Rectangle2 region, boolean create) {
        LongPattern result = null;

        Iterator<PatternBase> iterator = patterns.iterator();
        try {
            while (iterator.hasNext()) {
                PatternBase pattern = iterator.next();
                if (TypeHelper.isInstance(pattern, LongPattern.class)) {
                    LongPattern pt = (LongPattern) pattern;
                    if (Rectangle2.isEqual(pt.getRegion(), region)) {
                        result = pt;
                        break;
                    }
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (result == null && create) {
            LongPattern pattern = new LongPattern(region.Clone());
            patterns.addItem(pattern);
            result = pattern;
        }

        return result;
    }

    /**
     * Same search again, but a BytePattern must also match the options' pixel format.
     */
    private BytePattern findBytePattern(Rectangle2 region, ConversionOptions options, boolean create) {
        BytePattern result = null;

        Iterator<PatternBase> iterator = patterns.iterator();
        try {
            while (iterator.hasNext()) {
                PatternBase pattern = iterator.next();
                if (TypeHelper.isInstance(pattern, BytePattern.class)) {
                    BytePattern pt = (BytePattern) pattern;

                    // Because the format is part of the key, one region can hold several byte
                    // patterns, one per pixel format.
                    if (PixelFormat2.areEqual(pt.getFormat(), options.getPixelDataFormat())
                            && Rectangle2.isEqual(pt.getRegion(), region)) {
                        result = pt;
                        break;
                    }
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (result == null && create) {
            BytePattern pattern = new BytePattern(region.Clone(), options.getPixelDataFormat());
            patterns.addItem(pattern);
            result = pattern;
        }

        return result;
    }

    /**
     * Tracks which parts of a fixed rectangle have been filled: once everything is filled, covered
     * equals bounds; until then, rows maps a row's y coordinate to its RowState. A RowState is
     * either a full flag or a flat array of left,right pairs.
     */
    private static abstract class PatternBase {
        private final Rectangle2 bounds = new Rectangle2();
        private final Dictionary2<Integer, RowState> rows = new Dictionary2<Integer, RowState>();
        /**
         * Starts empty and is only ever set to a copy of bounds, so it works as a flag for full
         * coverage rather than a growing area.
         */
        private Rectangle2 covered = Rectangle2.getEmpty().Clone();

        protected PatternBase(Rectangle2 region) {
            region.copyTo(bounds);
        }

        public final Rectangle2 getRegion() {
            return bounds;
        }

        /**
         * True when any covered part of the pattern intersects region.
         */
        public final boolean hasOverlap(Rectangle2 region) {
            return overlapping(region.Clone()).size() > 0;
        }

        /**
         * Does nothing once the whole pattern is covered; both callers pass an intersection with
         * bounds, so region lies within it. A region equal to bounds marks everything covered at
         * once; otherwise every row of region is updated in turn.
         */
        protected final void updateCoverage(Rectangle2 region) {
            if (Rectangle2.isNotEqual(covered, bounds)) {
                if (Rectangle2.isEqual(region, bounds)) {
                    bounds.copyTo(covered);
                } else {

                    // A row counts as full only when region reaches both the left and the right
                    // edge of bounds.
                    boolean fullRow = !(region.getLeft() != bounds.getLeft() || region.getRight() != bounds.getRight());

                    int newLeft = region.getLeft();
                    int newRight = region.getRight();

                    for (int i = region.getTop(); i < region.getBottom(); i++) {
                        // The update works on a copy and a fresh copy is stored back, so the
                        // dictionary entry is replaced rather than edited in place.
                        RowState rstate = new RowState();
                        if (rows.containsKey(i)) {
                            rows.get_Item(i).copyTo(rstate);
                        }

                        // A full row drops its spans; a row that is already full is left as it is.
                        if (fullRow) {
                            rstate.setFull(true);
                            rstate.setSpans(null);
                        } else if (!rstate.isFull()) {

                            int[] spans = rstate.getSpans();
                            if (spans == null) {
                                spans = new int[] { newLeft, newRight };
                            } else {
                                // Both new edges are located in the span array, which is searched
                                // as sorted; a negative result is taken as the complemented
                                // insertion point and flipped back to an index.
                                int ileft = Array2.binarySearch(Array2.wrap(spans), newLeft);
                                int iright = Array2.binarySearch((Array2.wrap(spans)), newRight);

                                if (ileft < 0)
                                    ileft = ileft ^ 0xFFFFFFFF;

                                if (iright < 0)
                                    iright = iright ^ 0xFFFFFFFF;

                                int endIdx = iright;
                                int startIdx = ileft;

                                // Even indices hold left edges: a new right edge equal to the left
                                // edge of the next span absorbs that span, otherwise the end steps
                                // back to the previous span's right edge.
                                if (iright < spans.length && iright % 2 == 0) {
                                    if (spans[iright] == newRight) {
                                        endIdx = iright + 1;
                                    } else if (iright > 0) {
                                        endIdx = iright - 1;
                                    }
                                }

                                // Odd indices hold right edges, so a left edge falling inside a
                                // span starts the merge at that span's left edge.
                                if (ileft < spans.length && ileft % 2 != 0 && ileft > 0) {
                                    startIdx = ileft - 1;
                                }

                                int leftMargin = newLeft;
                                int rightMargin = newRight;

                                // The merged span widens to take in any span it overlaps at either
                                // end.
                                if (endIdx > 0 && endIdx < spans.length) {
                                    rightMargin = MathUtils.max(spans[endIdx], rightMargin);
                                }

                                if (startIdx < spans.length) {
                                    leftMargin = MathUtils.min(spans[startIdx], leftMargin);
                                }

                                // skipLeft counts leading entries kept as they are and skipRight
                                // trailing ones, and the merged pair goes between them; e.g. spans
                                // [10,20] with new [15,30] give ileft 1, iright 2, startIdx 0,
                                // margins 10 and 30, no entries kept, so [10,30].
                                int skipLeft = 0;
                                if (startIdx > 0) {
                                    skipLeft = startIdx;
                                }

                                int skipRight = 0;
                                if (endIdx < spans.length - 2) {
                                    skipRight = spans.length - endIdx - 1;
                                } else if (endIdx == 0) {
                                    skipRight = spans.length;
                                }

                                int[] updatedSpans = new int[skipLeft + skipRight + 2];

                                if (skipLeft > 0) {
                                    Array2.copy(spans, 0, updatedSpans, 0, skipLeft);
                                }

                                if (skipRight > 0) {
                                    Array2.copy(spans, spans.length - skipRight, updatedSpans,
                                            updatedSpans.length - skipRight, skipRight);
                                }

                                updatedSpans[skipLeft] = leftMargin;
                                updatedSpans[skipLeft + 1] = rightMargin;
                                spans = updatedSpans;

                                // A single span that reaches both edges of bounds turns the row
                                // into a full row.
                                if (spans.length == 2) {
                                    if (spans[0] == bounds.getLeft() && spans[1] == bounds.getRight()) {
                                        spans = null;
                                        rstate.setFull(true);
                                    }
                                }
                            }

                            rstate.setSpans(spans);
                        }

                        rows.set_Item(i, rstate.copy());
                    }
                }
            }
        }

        /**
         * Returns the covered parts of region inside bounds: the whole intersection when fully
         * covered, otherwise one-row rectangles for each full row or each span, clipped to region.
         * Rows without a stored state add nothing, and an empty intersection gives an empty
         * result.
         */
        protected final EntryIterable<Rectangle2> overlapping(Rectangle2 region) {
            EntryIterable<Rectangle2> result = new EntryIterable<Rectangle2>();

            Rectangle2 target = Rectangle2.intersect(region.Clone(), bounds.Clone()).Clone();
            if (target.getWidth() > 0 && target.getHeight() > 0) {
                if (Rectangle2.isEqual(covered, bounds)) {
                    result.addItem(target.Clone());
                } else {
                    int left = target.getLeft();
                    int right = target.getRight();
                    int top = target.getTop();
                    int bottom = target.getBottom();
                    int width = right - left;

                    for (int i = top; i < bottom; i++) {

                        if (!rows.containsKey(i)) {
                            continue;
                        }

                        RowState state = rows.get_Item(i).copy();
                        if (state.isFull()) {
                            // Uses the clipped target's left and width, so a full row yields only
                            // the part inside region.
                            Rectangle2 fullRow = Rectangle2.intersect(new Rectangle2(left, i, width, 1).Clone(),
                                    region.Clone()).Clone();
                            if (fullRow.getWidth() > 0 && fullRow.getHeight() > 0) {
                                result.addItem(fullRow.Clone());
                            }
                        } else {
                            int[] spans = state.getSpans();
                            // Spans are read as consecutive left,right pairs, giving one rectangle
                            // per pair.
                            for (int ir = 0; ir < (spans.length / 2); ir++) {
                                Rectangle2 rect = Rectangle2.intersect(
                                        Rectangle2.fromLTRB(spans[ir * 2], i, spans[ir * 2 + 1], i + 1).Clone().Clone(),
                                        region.Clone()).Clone();
                                if (rect.getWidth() > 0 && rect.getHeight() > 0) {
                                    result.addItem(rect.Clone());
                                }
                            }
                        }
                    }
                }
            }

            return result;
        }

        /**
         * Coverage of one row; copies share the same spans array reference, and updateCoverage
         * always assigns a new array rather than editing one in place.
         */
        private static class RowState extends CloneableBase implements Cloneable {
            private boolean full;
            private int[] spans;

            public void copyTo(RowState target) {
                target.setFull(this.full);
                target.setSpans(this.spans);
            }

            public RowState copy() {
                RowState memberwiseClone = new RowState();
                this.copyTo(memberwiseClone);
                return memberwiseClone;
            }

            private boolean isSame(RowState other) {
                // Two states match when their full flags agree and ObjectUtil.areEqual accepts
                // their span arrays.
                return other.full == this.full && ObjectUtil.areEqual(other.spans, this.spans);
            }

            @Override
            public Object clone() {
                return copy();
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }

                if (!(obj instanceof RowState)) {
                    return false;
                }

                return isSame((RowState) obj);
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            /**
             * object1 must not be null, since equals is called on it.
             */
            public static boolean areEqual(RowState object1, RowState object2) {
                return object1.equals(object2);
            }

            public boolean isFull() {
                return full;
            }

            public void setFull(boolean value) {
                full = value;
            }

            public int[] getSpans() {
                return spans;
            }

            public void setSpans(int[] value) {
                spans = value;
            }

            @Override
            public Object Clone() {
                return copy();
            }

            @Override
            public void CloneTo(Object o) {
                this.copyTo((RowState) o);
            }
        }
    }

    /**
     * Row copying for the patterns that store one array element per pixel, with each buffer laid
     * out row-major and its rectangle's width as the row length.
     */
    private abstract static class AbstractPattern extends PatternBase {
        public AbstractPattern(Rectangle2 region) {
            super(region.Clone());
        }

        /**
         * Copies between the caller's rows and the pattern buffer only over the covered parts of
         * region that overlapping reports, one rectangle at a time.
         */
        protected final void writeRows(Rectangle2 region, Array2 dataRows, Array2 patternRows) {
            Iterator<Rectangle2> iterator = overlapping(region.Clone()).iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle2 overlapRegion = iterator.next();
                    copyRows(patternRows, getRegion().Clone(), dataRows, region.Clone(), overlapRegion.Clone());
                }
            } finally {
                if (TypeHelper.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /**
         * Copies over the intersection of region and the pattern rectangle, then marks that
         * intersection covered; an empty intersection changes nothing.
         */
        protected final void mergeRows(Rectangle2 region, Array2 dataRows, Array2 patternRows) {
            Rectangle2 mergeRegion = Rectangle2.intersect(getRegion().Clone(), region.Clone()).Clone();
            if (mergeRegion.getWidth() > 0 && mergeRegion.getHeight() > 0) {
                copyRows(dataRows, region.Clone(), patternRows, getRegion().Clone(), mergeRegion.Clone());
                updateCoverage(mergeRegion.Clone());
            }
        }

        /**
         * Copies overlap's rows from src to dest, assuming overlap lies within both regions; e.g.
         * destRegion (0,0,10,10) with overlap starting at (3,2) begins at offset 2*10+3 = 23 and
         * moves on by 10 per row.
         */
        private static void copyRows(Array2 dest, Rectangle2 destRegion, Array2 src, Rectangle2 srcRegion,
                Rectangle2 overlap) {
            int destW = destRegion.getWidth();
            int srcW = srcRegion.getWidth();
            int overW = overlap.getWidth();

            int destX = overlap.getLeft() - destRegion.getLeft();
            int destY = overlap.getTop() - destRegion.getTop();
            int destOff = destY * destRegion.getWidth() + destX;
            int srcX = overlap.getLeft() - srcRegion.getLeft();
            int srcY = overlap.getTop() - srcRegion.getTop();
            int srcOff = srcY * srcRegion.getWidth() + srcX;

            if (overW > 0) {
                for (int i = overlap.getTop(); i < overlap.getBottom(); i++) {
                    Array2.copyElements(dest, destOff, src, srcOff, overW);
                    destOff += destW;
                    srcOff += srcW;
                }
            }
        }
    }

    /**
     * One int per pixel over the pattern rectangle, starting at zero.
     */
    private static class IntPattern extends AbstractPattern {
        private final int[] data;

        public IntPattern(Rectangle2 region) {
            super(region.Clone());
            data = new int[region.getWidth() * region.getHeight()];
        }

        public final void writeInts(Rectangle2 region, int[] pixels) {
            writeRows(region.Clone(), Array2.wrap(pixels), Array2.wrap(data));
        }

        public final void mergeInts(Rectangle2 region, int[] pixels) {
            mergeRows(region.Clone(), Array2.wrap(pixels), Array2.wrap(data));
        }
    }

    /**
     * One long per pixel over the pattern rectangle, starting at zero.
     */
    private static class LongPattern extends AbstractPattern {
        private final long[] data;

        public LongPattern(Rectangle2 region) {
            super(region.Clone());
            data = new long[region.getWidth() * region.getHeight()];
        }

        public final void writeLongs(Rectangle2 region, long[] pixels) {
            writeRows(region.Clone(), Array2.wrap(pixels), Array2.wrap(data));
        }

        public final void mergeLongs(Rectangle2 region, long[] pixels) {
            mergeRows(region.Clone(), Array2.wrap(pixels), Array2.wrap(data));
        }
    }

    /**
     * Packed pixels at the format's bits per pixel, with each row padded to whole bytes.
     */
    private static class BytePattern extends PatternBase {
        private final byte[] data;
        private final PixelFormat2 format;
        private final int stride;

        public BytePattern(Rectangle2 region, PixelFormat2 format) {
            super(region.Clone());
            this.format = format;
            // Rounds each row's bits up to whole bytes: 1 bit per pixel over width 10 gives
            // (10+7)/8 = 2 bytes.
            stride = ((format.getBitsPerPixel() * region.getWidth()) + 7) / 8;
            data = new byte[region.getHeight() * stride];
        }

        public final PixelFormat2 getFormat() {
            return format;
        }

        /**
         * Copies only over the covered parts of region, with the options' line size as the row
         * length of the caller's buffer.
         */
        public final void writeBytes(byte[] pixels, Rectangle2 region, ConversionOptions options) {
            Iterator<Rectangle2> iterator = overlapping(region.Clone()).iterator();
            try {
                while (iterator.hasNext()) {
                    Rectangle2 overlapRegion = iterator.next();
                    copyBytes(pixels, options.getLineSize(), region.Clone(), data, stride, getRegion().Clone(),
                            overlapRegion.Clone(), format);
                }
            } finally {
                if (TypeHelper.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /**
         * Copies over the intersection of region and the pattern rectangle, then marks it covered;
         * an empty intersection changes nothing.
         */
        public final void mergeBytes(byte[] pixels, int lineSize, Rectangle2 region) {
            Rectangle2 mergeRegion = Rectangle2.intersect(getRegion().Clone(), region.Clone()).Clone();
            if (mergeRegion.getWidth() > 0 && mergeRegion.getHeight() > 0) {
                copyBytes(data, stride, getRegion().Clone(), pixels, lineSize, region.Clone(), mergeRegion.Clone(), format);
                updateCoverage(mergeRegion.Clone());
            }
        }

        /**
         * Bit-level row copy for any bits per pixel: bits are gathered high to low in bits 24 to
         * 31 of jb and written out a byte at a time, and the first and last destination bytes keep
         * the bits outside the copy. The start bit comes from overlap's absolute left times bpp,
         * while byte offsets come from positions relative to each region.
         */
        private static void copyBytes(byte[] dest, int destLineSize, Rectangle2 destRegion, byte[] src,
                int srcLineSize, Rectangle2 srcRegion, Rectangle2 overlap, PixelFormat2 format) {
            int bpp = format.getBitsPerPixel();
            int destLeft = overlap.getLeft() * bpp;
            int destWidth = overlap.getWidth() * bpp;
            int destX = overlap.getLeft() - destRegion.getLeft();
            int destY = overlap.getTop() - destRegion.getTop();
            int ioff = destX * bpp / 8;
            int id = destY * destLineSize + ioff;

            int srcX = overlap.getLeft() - srcRegion.getLeft();
            int srcY = overlap.getTop() - srcRegion.getTop();
            int sx = srcX * bpp / 8;
            int si = srcY * srcLineSize + sx;

            for (int i = overlap.getTop(); i < overlap.getBottom(); i++) {
                // Prepare bits info.
                int j = si; // Current index, byte-based
                int jIdx = id; // Destination index, byte-based

                long jb = 0; // Temporary storage
                int jm = 0; // Bits allocated

                int jbp = (destLeft % 8); // Start bit position considering byte
                int jbc = (destWidth); // Bits count to copy

                // With jbp 3 the mask keeps the top 3 bits of the existing byte (0xE0) and takes
                // the low 5 bits of the source byte at the same positions.
                if (jbp != 0) {
                    // Destination keeps existing bits
                    byte b = dest[id];

                    // Left part (from existing bytes) mask
                    int mask = ~((1 << (8 - jbp)) - 1);
                    jb = ((long) (((b & 0xFF) & (mask & 0xFF))
                            | ((src[j++] & 0xFF) & (~mask & 0xFF)))) << (8 * 3);

                    // Accounting up to 8 bits
                    jm = (8);
                    jbc -= (8 - jbp);
                }

                while (jbc > 0) {
                    // Pick 8 bits to merge with final
                    jb = jb | ((src[j++] & 0xFF) << (8 * 3 - jm));
                    jbc -= (8);
                    jm += (8);

                    // If underflow left, cutting it off
                    if (jbc < 0)
                        jm += jbc;

                    // Storing bytes while possible
                    if (jm > (8 * 3) || jbc <= 0) {
                        for (; jm >= 8; jm -= 8) {
                            dest[jIdx++] = (byte) (jb >> (8 * 3));
                            jb = jb << 8;
                        }
                    }
                }

                // Completing and storing the rest
                if (jm > 0) {
                    // Example: 10 bits from bit 0 at 1 bpp write one full byte in the loop and
                    // leave jm 2, so m is 0x3F and only the top 2 bits of the last byte change.
                    int m = ((1 << (8 - jm)) - 1);
                    dest[jIdx] = (byte) (((jb >> (8 * 3)) & ~m) | (((dest[jIdx] & 0xFF) & m) & 0xFF));
                }

                // Each buffer moves on by its own row length, so the two may differ.
                id += destLineSize;
                si += srcLineSize;
            } // for i
        }
    }
}
