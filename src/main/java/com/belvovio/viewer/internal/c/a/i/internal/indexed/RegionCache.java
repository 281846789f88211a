/*
 * Caches pixel data for an image in buffers of int pixels, long values or bit-packed bytes of one
 * pixel format, and records per row which spans of each buffer were written. drawPixels,
 * writeInts, writeLongs and writeBytes create the matching buffer on first use and copy the
 * caller's rectangle into it. drawInts, drawLongs and drawBytes copy only already-written parts of
 * a rectangle from an existing buffer into the caller's array, doing nothing if no buffer exists.
 * Buffers are keyed by the bounds resolveSourceBounds returns, plus the format for packed buffers.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.licensing.Payload;
import com.belvovio.viewer.internal.licensing.PayloadReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Iterator;

public class RegionCache {
    public RegionCache(RasterImage2 image) {
        // The image is only weakly held, so it must still be reachable whenever a draw or write
        // method runs, since each reads its bounds.
        this.image = new WeakReference(image);
        this.regions = new ObjectList();
        Image2 palettedImage2 = TypeHelper.as(image, Image2.class);
        boolean parsed = false;
        // When the Image2 view is non-null and its payload reads with a positive size, that size
        // gives the single candidate source rectangle.
        if (palettedImage2 != null) {
            parsed = initFromPalette(palettedImage2);
        }
        if (!parsed) {
            // Otherwise the bounds of three default-constructed objects are the candidates, tried
            // in this order.
            this.sources = new Rectangle2[]{new GrayscaleSource().getBounds(), new DotFillPattern().getBounds(), new RgbSource().getBounds()};
        }
    }

    /**
     * False by default; when true, writes are skipped for any rectangle that overlaps pixels
     * written before, so earlier data is not overwritten.
     */
    public void setSkipCovered(boolean value) {
        this.skipCovered = value;
    }

    public RasterImage2 getImage() {
        return this.image.get();
    }

    public void drawInts(Rectangle2 rect, int[] pixels) {
        // With no existing buffer for these bounds nothing is created and pixels keeps its values;
        // otherwise only written parts of rect are copied into pixels, indexed relative to rect.
        IntRegion region = findIntRegion(resolveSourceBounds(), false);
        if (region != null) {
            region.putInts(rect, pixels);
        }
    }

    public void drawLongs(Rectangle2 rect, long[] longs) {
        // Like drawInts, this only reads written values from an existing long buffer into longs,
        // laid out over rect.
        LongRegion region = findLongRegion(resolveSourceBounds(), false);
        if (region != null) {
            region.putLongs(rect, longs);
        }
    }

    public void drawBytes(byte[] bytes, Rectangle2 rect, RawDataSettings2 settings) {
        // The buffer must match both the bounds and the pixel format of settings; bytes is filled
        // using the settings' line size as its row stride.
        PackedRegion region = findPackedRegion(resolveSourceBounds(), settings, false);
        if (region != null) {
            region.putBytes(bytes, rect, settings);
        }
    }

    public final void drawPixels(Rectangle2 rect, Argb32Raster rawData) {
        // With required set a missing buffer is created, so region is never null here.
        IntRegion region = findIntRegion(resolveSourceBounds(), true);
        // A partial overlap with written pixels is enough to skip the whole write when skipCovered
        // is on.
        if (!region.hasDirtyIn(rect) || !this.skipCovered) {
            region.putPixels(rect, rawData);
        }
    }

    public final void writeInts(Rectangle2 rect, int[] pixels) {
        IntRegion region = findIntRegion(resolveSourceBounds(), true);
        if (!region.hasDirtyIn(rect) || !this.skipCovered) {
            // The int array is wrapped so it takes the same raster copy path as drawPixels.
            region.putPixels(rect, new IntArray(pixels));
        }
    }

    public void writeLongs(Rectangle2 rect, long[] longs) {
        LongRegion region = findLongRegion(resolveSourceBounds(), true);
        if (!region.hasDirtyIn(rect) || !this.skipCovered) {
            // Copies longs, laid out over rect, into the buffer and records the clipped area as
            // written.
            region.mergeLongs(rect, longs);
        }
    }

    public void writeBytes(byte[] bytes, Rectangle2 rect, RawDataSettings2 settings) {
        PackedRegion region = findPackedRegion(resolveSourceBounds(), settings, true);
        if (!region.hasDirtyIn(rect) || !this.skipCovered) {
            // Source rows are read with the settings' line size as stride, which may be wider than
            // the packed row.
            region.putRowBytes(bytes, settings.getLineSize(), rect);
        }
    }

    private boolean initFromPalette(Image2 paletteImage) {
        Payload payload;
        Object payloadObj = PayloadReader.getRootObject(paletteImage);
        // No root object or no readable payload means the default candidates are used.
        if (payloadObj == null || (payload = PayloadReader.readPayload(payloadObj)) == null) {
            return false;
        }
        int w = payload.getWidth();
        int h = payload.getHeight();
        // A non-positive size gives no usable rectangle, so the default candidates are used.
        if (w <= 0 || h <= 0) {
            return false;
        }
        this.sources = new Rectangle2[]{new Rectangle2(0, 0, w, h)};
        return true;
    }

    private Rectangle2 resolveSourceBounds() {
        // The first candidate lying wholly inside the image bounds wins, since intersecting it
        // with them leaves it unchanged; e.g. image (0,0,100,100) and candidate (0,0,50,50) give
        // the candidate. With no match a copy of the image bounds is returned; either way callers
        // get a copy, not a stored rectangle.
        Rectangle2 realBounds = getImage().getBounds();
        Rectangle2 sourceBounds = realBounds.copy();
        for (Rectangle2 source : this.sources) {
            if (Rectangle2.areEqual(Rectangle2.intersect(realBounds, source), source)) {
                source.copyTo(sourceBounds);
                return sourceBounds;
            }
        }
        return sourceBounds;
    }

    private IntRegion findIntRegion(Rectangle2 bounds, boolean required) {
        IntRegion required2 = null;
        // Linear search for the first int buffer with exactly equal bounds.
        Iterator<RegionTracker> it = this.regions.iterator();
        try {
            while (it.hasNext()) {
                RegionTracker region = it.next();
                if (TypeHelper.isOfType(region, IntRegion.class)) {
                    IntRegion intRegion = (IntRegion) region;
                    if (Rectangle2.areEqual(intRegion.getBounds17(), bounds)) {
                        required2 = intRegion;
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed, if it supports that, whether the loop ends early,
            // completes or throws.
            if (TypeHelper.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Only the write methods ask for creation; a new buffer starts zeroed and is appended to
        // the list.
        if (required2 == null && required) {
            required2 = new IntRegion(bounds);
            this.regions.addItem(required2);
        }
        return required2;
    }

    private LongRegion findLongRegion(Rectangle2 bounds, boolean required) {
        LongRegion required2 = null;
        // Same search as findIntRegion, restricted to long buffers.
        Iterator<RegionTracker> it = this.regions.iterator();
        try {
            while (it.hasNext()) {
                RegionTracker region = it.next();
                if (TypeHelper.isOfType(region, LongRegion.class)) {
                    LongRegion longRegion = (LongRegion) region;
                    if (Rectangle2.areEqual(longRegion.getBounds17(), bounds)) {
                        required2 = longRegion;
                        break;
                    }
                }
            }
        } finally {
            if (TypeHelper.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        if (required2 == null && required) {
            required2 = new LongRegion(bounds);
            this.regions.addItem(required2);
        }
        return required2;
    }

    private PackedRegion findPackedRegion(Rectangle2 bounds, RawDataSettings2 settings, boolean required) {
        PackedRegion required2 = null;
        Iterator<RegionTracker> it = this.regions.iterator();
        try {
            while (it.hasNext()) {
                RegionTracker region = it.next();
                if (TypeHelper.isOfType(region, PackedRegion.class)) {
                    PackedRegion bytesRegion = (PackedRegion) region;
                    // Format and bounds must both match, so one set of bounds can hold one packed
                    // buffer per format.
                    if (PixelFormat2.areEqual(bytesRegion.getFormat(), settings.getPixelDataFormat()) && Rectangle2.areEqual(bytesRegion.getBounds17(), bounds)) {
                        required2 = bytesRegion;
                        break;
                    }
                }
            }
        } finally {
            if (TypeHelper.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        if (required2 == null && required) {
            required2 = new PackedRegion(bounds, settings.getPixelDataFormat());
            this.regions.addItem(required2);
        }
        return required2;
    }

    private final WeakReference<RasterImage2> image;
    private final ObjectList<RegionTracker> regions;
    private Rectangle2[] sources;
    private boolean skipCovered;

    /**
     * Tracks which pixels inside fixed bounds were written: all at once when coveredRegion equals
     * bounds, otherwise per row y either a full-row flag or a sorted flat array of [left, right)
     * edge pairs.
     */
    private static abstract class RegionTracker {
        public Rectangle2 getBounds17() {
            return this.bounds;
        }

        public boolean hasDirtyIn(Rectangle2 bounds) {
            // True when any written pixel lies in bounds, after clipping to this tracker's bounds.
            return !getRegionsIn(bounds).isEmpty();
        }

        protected RegionTracker(Rectangle2 bounds) {
            this.bounds = new Rectangle2();
            this.rowSpans = new IndexedCollection();
            // Starts empty and becomes equal to bounds only when a single write covers the whole
            // bounds.
            this.coveredRegion = Rectangle2.empty();
            // The given rectangle is copied in, so later changes to the caller's rectangle do not
            // move the tracker.
            bounds.copyTo(this.bounds);
        }

        // Merges the written area into the sorted [left, right) span list of each row.
        protected void updateRowSpans(Rectangle2 dirtyRegion) {
            boolean fullWidth;
            int i;
            // Once the whole bounds are covered, further writes change nothing.
            if (Rectangle2.areNotEqual(this.coveredRegion, this.bounds)) {
                if (Rectangle2.areEqual(dirtyRegion, this.bounds)) {
                    this.bounds.copyTo(this.coveredRegion);
                    return;
                }
                // A write spanning the full width of the bounds marks each of its rows full and
                // drops their span arrays.
                if (dirtyRegion.getLeft() == this.bounds.getLeft() && dirtyRegion.getRight() == this.bounds.getRight()) {
                    fullWidth = true;
                } else {
                    fullWidth = false;
                }
                int regLeft2 = dirtyRegion.getLeft();
                int regRight2 = dirtyRegion.getRight();
                int y = dirtyRegion.getTop();
                while (y < dirtyRegion.getBottom()) {
                    RowSpans rowSpans = new RowSpans();
                    // The existing entry is copied shallowly; span arrays are only ever replaced
                    // by new arrays below, so the stored entry's array is never altered.
                    if (this.rowSpans.containsKey(y)) {
                        this.rowSpans.get(y).copyTo(rowSpans);
                    }
                    if (fullWidth) {
                        rowSpans.full = true;
                        rowSpans.spans = null;
                    } else if (!rowSpans.full) {
                        boolean fill = false;
                        if (rowSpans.spans == null) {
                            rowSpans.spans = new int[]{regLeft2, regRight2};
                        } else {
                            // A miss in the binary search becomes its insertion point through ^-1,
                            // which equals -result-1.
                            int sInd2 = Arrays.binarySearch(rowSpans.spans, regLeft2);
                            int bInd2 = Arrays.binarySearch(rowSpans.spans, regRight2);
                            if (sInd2 < 0) {
                                sInd2 = sInd2 ^ -1;
                            }
                            if (bInd2 < 0) {
                                bInd2 = bInd2 ^ -1;
                            }
                            // An even index is a left edge: if the new right edge meets that
                            // span's left edge exactly, the span is absorbed by stepping to its
                            // right edge, otherwise the index steps back to the previous span's
                            // right edge.
                            if (bInd2 < rowSpans.spans.length && bInd2 % 2 == 0) {
                                if (rowSpans.spans[bInd2] == regRight2) {
                                    bInd2++;
                                } else if (bInd2 > 0) {
                                    bInd2--;
                                }
                            }
                            // An odd index for the new left edge means it falls inside a span, so
                            // the merge starts at that span's left edge.
                            if (sInd2 < rowSpans.spans.length && sInd2 % 2 != 0 && sInd2 > 0) {
                                sInd2--;
                            }
                            int bVal = regRight2;
                            int sVal = regLeft2;
                            if (bInd2 > 0 && bInd2 < rowSpans.spans.length) {
                                bVal = MathHelper.Max(rowSpans.spans[bInd2], regRight2);
                            }
                            if (sInd2 < rowSpans.spans.length) {
                                sVal = MathHelper.Min(rowSpans.spans[sInd2], regLeft2);
                            }
                            // i2 edges are kept before the merged span and rgnCount after it; e.g.
                            // spans [10,20,30,40] plus [15,25) give sInd2 0, bInd2 1, sVal 10,
                            // bVal 25, i2 0 and rgnCount 2, producing [10,25,30,40].
                            int i2 = 0;
                            if (sInd2 > 0) {
                                i2 = sInd2;
                            }
                            if (bInd2 < rowSpans.spans.length - 2) {
                                i = (rowSpans.spans.length - bInd2) - 1;
                            } else {
                                i = bInd2 == 0 ? rowSpans.spans.length : 0;
                            }
                            int rgnCount = i;
                            int[] result = new int[((i2 + rgnCount) + 2)];
                            if (i2 > 0) {
                                System.arraycopy(rowSpans.spans, 0, result, 0, i2);
                            }
                            if (rgnCount > 0) {
                                System.arraycopy(rowSpans.spans, rowSpans.spans.length - rgnCount, result, result.length - rgnCount, rgnCount);
                            }
                            int[] spans = result;
                            spans[i2] = sVal;
                            spans[i2 + 1] = bVal;
                            // A single merged span from the bounds' left to right edge turns the
                            // row into a full row.
                            if (spans.length == 2 && spans[0] == this.bounds.getLeft() && spans[1] == this.bounds.getRight()) {
                                fill = true;
                            }
                            if (fill) {
                                spans = null;
                                rowSpans.full = true;
                            }
                            rowSpans.spans = spans;
                        }
                    }
                    // Each row gets its own entry object.
                    this.rowSpans.put(y, rowSpans.copySpans());
                    y++;
                }
            }
        }

        // Returns the parts of the area that have already been written, as row slices.
        protected ObjectList<Rectangle2> getRegionsIn(Rectangle2 area) {
            ObjectList<Rectangle2> rects = new ObjectList<>();
            // An area outside the bounds clips to nothing and yields an empty list.
            Rectangle2 area2 = Rectangle2.intersect(area, this.bounds);
            if (area2.getWidth() <= 0 || area2.getHeight() <= 0) {
                return rects;
            }
            // Full coverage returns the clipped area as one rectangle instead of row slices.
            if (Rectangle2.areEqual(this.coveredRegion, this.bounds)) {
                rects.addItem(area2);
                return rects;
            }
            int regLeft = area2.getLeft();
            int regRight = area2.getRight();
            int y = area2.getTop();
            int bottom = area2.getBottom();
            int areaWidth = regRight - regLeft;
            // Rows without an entry add nothing; each written span adds a one-row rectangle
            // clipped to area, e.g. area (0,0,10,2) with row 0 spans [2,5,7,12] gives (2,0,3,1)
            // and (7,0,3,1).
            for (int y2 = y; y2 < bottom; y2++) {
                if (this.rowSpans.containsKey(y2)) {
                    RowSpans spans = this.rowSpans.get(y2);
                    if (spans.full) {
                        Rectangle2 span = Rectangle2.intersect(new Rectangle2(regLeft, y2, areaWidth, 1), area);
                        if (span.getWidth() > 0 && span.getHeight() > 0) {
                            rects.addItem(span);
                        }
                    } else {
                        int[] iArr = spans.spans;
                        for (int s = 0; s < iArr.length / 2; s++) {
                            Rectangle2 span2 = Rectangle2.intersect(Rectangle2.fromEdges(iArr[s * 2], y2, iArr[(s * 2) + 1], y2 + 1), area);
                            if (span2.getWidth() > 0 && span2.getHeight() > 0) {
                                rects.addItem(span2);
                            }
                        }
                    }
                }
            }
            return rects;
        }

        private final Rectangle2 bounds;
        private final IndexedCollection<RowSpans> rowSpans;
        private final Rectangle2 coveredRegion;

        /**
         * Per-row record: full means the whole width of the bounds is written, with spans then
         * null; otherwise spans holds the edge pairs.
         */
        private static class RowSpans extends DeepCloneable {
            private boolean full;
            private int[] spans;

            /**
             * Copies the flag and the array reference, not the array contents.
             */
            public void copyTo(RowSpans other) {
                other.full = this.full;
                other.spans = this.spans;
            }

            public RowSpans copySpans() {
                RowSpans other = new RowSpans();
                copyTo(other);
                return other;
            }

            private boolean sameAs(RowSpans value) {
                return value.full == this.full && TypeNames.arraysEqual(value.spans, this.spans);
            }

            @Override
            public boolean equals(Object rhs) {
                if (this == rhs) {
                    return true;
                }
                if (!(rhs instanceof RowSpans)) {
                    return false;
                }
                return sameAs((RowSpans) rhs);
            }

            public static boolean equalSpans(RowSpans lhs, RowSpans rhs) {
                return lhs.equals(rhs);
            }

            @Override
            public int hashCode() {
                // Combines the full flag with the array's content hash, matching equals, which
                // compares both.
                return (this.full ? -33554432 : -16777216) ^ (this.spans != null ? Arrays.hashCode(this.spans) : 0);
            }

            @Override
            public Object Clone() {
                return copySpans();
            }

            @Override
            public void CloneTo(Object target) {
                copyTo((RowSpans) target);
            }
        }
    }

    private static abstract class RegionBuffer extends RegionTracker {
        public RegionBuffer(Rectangle2 bounds) {
            super(bounds);
        }

        /**
         * Copies only written parts of bounds from target, laid out over this tracker's bounds,
         * into source, laid out over bounds; unwritten pixels in source keep their values.
         */
        protected void copyCovered(Rectangle2 bounds, Object source, Object target) {
            Iterator<Rectangle2> it = getRegionsIn(bounds).iterator();
            try {
                while (it.hasNext()) {
                    Rectangle2 region = it.next();
                    copyObjectRows(target, getBounds17(), source, bounds, region);
                }
            } finally {
                if (TypeHelper.is(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        /**
         * Copies the overlap of bounds with this tracker from source, laid out over bounds, into
         * result, laid out over the tracker's bounds, then records it as written; no overlap
         * changes nothing.
         */
        protected void blitRegion(Rectangle2 bounds, Object source, Object result) {
            Rectangle2 area = Rectangle2.intersect(getBounds17(), bounds);
            if (area.getWidth() > 0 && area.getHeight() > 0) {
                copyObjectRows(source, bounds, result, getBounds17(), area);
                updateRowSpans(area);
            }
        }

        private static void copyObjectRows(Object source, Rectangle2 sourceRect, Object dest, Rectangle2 destRect, Rectangle2 copyArea) {
            int sourceStride = sourceRect.getWidth();
            int destStride = destRect.getWidth();
            int copyWidth = copyArea.getWidth();
            // Both arrays are row-major with strides equal to their rectangles' widths; e.g.
            // source rect (0,0,100,50) and copy area (10,5,20,3) start at 5*100+10 = 510 and copy
            // 20 elements per row, stepping 100, and System.arraycopy needs both arrays to share
            // an element type.
            int ind = ((copyArea.getTop() - sourceRect.getTop()) * sourceRect.getWidth()) + (copyArea.getLeft() - sourceRect.getLeft());
            int dstInd = ((copyArea.getTop() - destRect.getTop()) * destRect.getWidth()) + (copyArea.getLeft() - destRect.getLeft());
            if (copyWidth > 0) {
                int bottom = copyArea.getBottom();
                for (int y = copyArea.getTop(); y < bottom; y++) {
                    System.arraycopy(source, ind, dest, dstInd, copyWidth);
                    ind += sourceStride;
                    dstInd += destStride;
                }
            }
        }
    }

    private static class LongRegion extends RegionBuffer {
        public LongRegion(Rectangle2 other) {
            super(other);
            // Row-major values over the bounds, zero until written.
            this.values = new long[(other.getWidth() * other.getHeight())];
        }

        public void putLongs(Rectangle2 rect, long[] longs) {
            copyCovered(rect, longs, this.values);
        }

        public void mergeLongs(Rectangle2 rect, long[] longs) {
            blitRegion(rect, longs, this.values);
        }

        private final long[] values;
    }

    private static class IntRegion extends RegionBuffer {
        public IntRegion(Rectangle2 other) {
            super(other);
            this.pixels = new int[(other.getWidth() * other.getHeight())];
        }

        public void putInts(Rectangle2 rect, int[] pixels) {
            copyCovered(rect, pixels, this.pixels);
        }

        public final void putPixels(Rectangle2 rect, Argb32Raster rawData) {
            // The pixel array is wrapped as a raster view so copyRows can write into it.
            blitRaster(rect.copy(), rawData, new IntArray(this.pixels));
        }

        private void blitRaster(Rectangle2 bounds, Argb32Raster image, Argb32Raster data) {
            Rectangle2 area = Rectangle2.intersect(getBounds17(), bounds);
            if (area.getWidth() > 0 && area.getHeight() > 0) {
                copyRows(image, bounds, data, getBounds17(), area);
                updateRowSpans(area);
            }
        }

        /**
         * Same stride and offset arithmetic as copyObjectRows, with rows copied through raster
         * views.
         */
        private static void copyRows(Argb32Raster source, Rectangle2 sourceRect, Argb32Raster dest, Rectangle2 destRect, Rectangle2 copyArea) {
            int sourceStride = sourceRect.getWidth();
            int destStride = destRect.getWidth();
            int copyWidth = copyArea.getWidth();
            int ind = ((copyArea.getTop() - sourceRect.getTop()) * sourceRect.getWidth()) + (copyArea.getLeft() - sourceRect.getLeft());
            int dstInd = ((copyArea.getTop() - destRect.getTop()) * destRect.getWidth()) + (copyArea.getLeft() - destRect.getLeft());
            if (copyWidth > 0) {
                int bottom = copyArea.getBottom();
                for (int y = copyArea.getTop(); y < bottom; y++) {
                    IntBufferView.copyInts(source, ind, dest, dstInd, copyWidth);
                    ind += sourceStride;
                    dstInd += destStride;
                }
            }
        }

        private final int[] pixels;
    }

    private static class PackedRegion extends RegionTracker {
        public PixelFormat2 getFormat() {
            return this.format;
        }

        public PackedRegion(Rectangle2 bounds, PixelFormat2 format2) {
            super(bounds);
            this.format = format2;
            // Row length rounded up to whole bytes: 1 bpp over width 10 gives 2, and 4 bpp over
            // width 5 gives 3.
            this.stride = ((format2.getBitsPerPixel() * bounds.getWidth()) + 7) / 8;
            this.bytes = new byte[(bounds.getHeight() * this.stride)];
        }

        public void putBytes(byte[] data, Rectangle2 area, RawDataSettings2 dataSettings) {
            // Reads the written parts of area from this buffer into data, laid out over area with
            // the given line size as stride.
            Iterator<Rectangle2> it = getRegionsIn(area).iterator();
            try {
                while (it.hasNext()) {
                    Rectangle2 region = it.next();
                    packRows(data, dataSettings.getLineSize(), area, this.bytes, this.stride, getBounds17(), region, this.format);
                }
            } finally {
                if (TypeHelper.is(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        public void putRowBytes(byte[] data, int lineSize, Rectangle2 area) {
            Rectangle2 realArea = Rectangle2.intersect(getBounds17(), area);
            if (realArea.getWidth() > 0 && realArea.getHeight() > 0) {
                // The caller's unclipped area is the source layout, so offsets into data stay
                // relative to its corner.
                packRows(this.bytes, this.stride, getBounds17(), data, lineSize, area, realArea, this.format);
                updateRowSpans(realArea);
            }
        }

        // Copies bit-packed pixels of the area row by row, keeping the destination bits outside it.
        private static void packRows(byte[] destination, int destinationStride, Rectangle2 destinationArea, byte[] source, int sourceStride, Rectangle2 sourceArea, Rectangle2 area, PixelFormat2 pixelFormat) {
            int bpp = pixelFormat.getBitsPerPixel();
            // pos is the bit position of the left edge in an absolute row and done the bits to
            // copy per row; byte offsets inside each rectangle round down through bpp/8.
            int pos = area.getLeft() * bpp;
            int done = area.getWidth() * bpp;
            int ind = ((area.getTop() - destinationArea.getTop()) * destinationStride) + ((area.getLeft() - destinationArea.getLeft()) * bpp / 8);
            int srcInd = ((area.getTop() - sourceArea.getTop()) * sourceStride) + ((area.getLeft() - sourceArea.getLeft()) * bpp / 8);
            for (int y = area.getTop(); y < area.getBottom(); y++) {
                int by = srcInd;
                int bx = ind;
                long block = 0;
                int blockLength = 0;
                // Bit offset of the first pixel inside its byte, from the absolute left edge; e.g.
                // 1 bpp at left 3 gives 3.
                int hat = pos % 8;
                int count = done;
                // A partial first byte keeps the destination's top hat bits and takes the source's
                // low 8-hat bits, so pixels are packed most significant bit first; pending bits
                // sit in bits 24 to 31 of block and downward.
                if (hat != 0) {
                    int tail = 8 - hat;
                    int roundMask2 = (1 << tail) - 1;
                    block = ((((long) (destination[bx] & 255)) & ((long) (~roundMask2))) | (((long) (source[by] & 255)) & ((long) roundMask2))) << 24;
                    by++;
                    count = done - tail;
                    blockLength = 8;
                }
                while (count > 0) {
                    // Each source byte is appended just below the pending bits; when the last byte
                    // overshoots, count goes negative and blockLength drops by the excess so only
                    // real bits stay pending.
                    block |= (long) ((source[by] & 255) << (24 - blockLength));
                    count -= 8;
                    by++;
                    blockLength += 8;
                    if (count < 0) {
                        blockLength += count;
                    }
                    // Bits gather until more than 24 are pending or the row's bits are used up,
                    // then whole bytes are written from the top.
                    if (blockLength <= 24 && count > 0) {
                        continue;
                    }
                    while (blockLength >= 8) {
                        destination[bx] = (byte) ((int) (block >> 24));
                        block <<= 8;
                        bx++;
                        blockLength -= 8;
                    }
                }
                // A trailing partial byte takes its high blockLength bits from block and keeps the
                // destination's low bits; e.g. 1 bpp, left 3, width 10: the first byte gets 5
                // source bits and this byte the other 5, keeping 3 destination bits.
                if (blockLength > 0) {
                    int bits4 = (1 << (8 - blockLength)) - 1;
                    destination[bx] = (byte) (((block >> 24) & ((long) (~bits4))) | (((long) (destination[bx] & 255)) & ((long) bits4)));
                }
                ind += destinationStride;
                srcInd += sourceStride;
            }
        }

        private final PixelFormat2 format;
        private final int stride;
        private final byte[] bytes;
    }
}
