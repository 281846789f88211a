/*
 * Numbers metafile object records in order and rewrites references to those numbers. In
 * assignIndex, a record that safeCast yields as LayoutContext receives the smallest index in a
 * pool of freed indices, or else the next fresh index from a counter, while a record yielding
 * ConditionalOperand adds its object index to the pool for later reuse. assignIndices runs this
 * over a whole list with a fresh pool and counter; updateState feeds one record at a time through
 * an IndexState that keeps both between calls. maxIndex and maxIndexOf report the highest index
 * plus one, and remapIndices rewrites index fields through a mapping array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pathrender;

import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.TableBoxB;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.CountBox;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.ListBox;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.FlagBoxB;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.ShapeRecord;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.PaletteRecord;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.CompressedBitmapRecord;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.Box;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.ClipRecord2;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.DelegatingField;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.model.records.PropertyBox;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.DrawingResource;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.emf.BoxCollection;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.wmf.objects.LayoutContext;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.wmf.objects.WmfRecord;
import com.belvovio.viewer.internal.lib.imaging.drawing.fileformats.wmf.objects.ConditionalOperand;
import com.belvovio.viewer.internal.lib.imaging.drawing.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

import java.util.List;

/**
 * Assigns and remaps object indices of metafile records.
 */
public final class PathIndexer {
    private PathIndexer() {
    }

    /**
     * Assigns index to a single record and updates the state.
     */
    public static void updateState(DrawingResource record, IndexState state) {
        // The record must also be a WmfRecord or the cast throws ClassCastException; the pool
        // inside state is changed in place and the returned counter is stored back, so the next
        // call continues from both.
        state.nextIndex = assignIndex((WmfRecord) record, state.nextIndex, state.indexPool);
    }

    /**
     * Assigns indices to all records, reusing the smallest pooled index when one is available.
     */
    public static void assignIndices(List<?> records) {
        // Pool and counter are local, so each call numbers from 0 and shares nothing with any
        // IndexState; every element must be castable to DrawingResource and then WmfRecord.
        ArrayRecord indexPool = new ArrayRecord();
        int nextIndex = 0;

        for (Object record : records) {
            nextIndex = assignIndex((WmfRecord) (DrawingResource) record, nextIndex, indexPool);
        }
    }

    /**
     * Returns max index value + 1.
     */
    public static int maxIndex(List records) {
        // Starting from 0 means an empty list, or one whose indices are all 0 or negative, yields
        // 1; for indices 0, 3 and 2 the result is 4.
        int maxIdx = 0;
        for (Object record : records) {
            // Elements for which safeCast gives null are skipped.
            LayoutContext indexable = TypeHelper.safeCast(record, LayoutContext.class);
            if (indexable != null && indexable.getIndex() > maxIdx) {
                maxIdx = indexable.getIndex();
            }
        }
        return maxIdx + 1;
    }

    /**
     * Returns max index value + 1 for generic array.
     */
    public static <T> int maxIndexOf(T[] records) {
        // Same computation as maxIndex but filtered with instanceof, which also skips null
        // elements; for indices 5 and 1 the result is 6.
        int maxIdx = 0;
        for (Object record : records) {
            if (record instanceof LayoutContext) {
                LayoutContext indexable = (LayoutContext) record;
                if (indexable.getIndex() > maxIdx) {
                    maxIdx = indexable.getIndex();
                }
            }
        }
        return maxIdx + 1;
    }

    /**
     * Each record whose getType matches a listed case is cast to the class handled there and has
     * one index field rewritten through remapIndex; records are changed in place and indexMapping
     * is only read.
     */
    public static void remapIndices(BoxCollection records, int[] indexMapping) {
        // Only record types that reference an object index are remapped.
        for (Box record : (Iterable<Box>) records) {
            // Each case rewrites exactly one field, an object, pen, brush, palette or font index
            // depending on the class cast to.
            switch (record.getType()) {
                case 37: {
                    ClipRecord2 clipRecord = TypeHelper.safeCast(record, ClipRecord2.class);
                    clipRecord.setObjectIndex(remapIndex(indexMapping, clipRecord.getObjectIndex()));
                    break;
                }
                case 38: {
                    ListBox polygonRecord = TypeHelper.safeCast(record, ListBox.class);
                    polygonRecord.setPenIndex(remapIndex(indexMapping, polygonRecord.getPenIndex()));
                    break;
                }
                case 39: {
                    PropertyBox moveToRecord = TypeHelper.safeCast(record, PropertyBox.class);
                    moveToRecord.setBrushIndex(remapIndex(indexMapping, moveToRecord.getBrushIndex()));
                    break;
                }
                case 40: {
                    FlagBoxB extTextOutRecord = TypeHelper.safeCast(record, FlagBoxB.class);
                    extTextOutRecord.setObjectIndex(remapIndex(indexMapping, extTextOutRecord.getObjectIndex()));
                    break;
                }
                case 49: {
                    CountBox polyPolyPolygonRecord = TypeHelper.safeCast(record, CountBox.class);
                    polyPolyPolygonRecord.setPaletteIndex(remapIndex(indexMapping, polyPolyPolygonRecord.getPaletteIndex()));
                    break;
                }
                case 50: {
                    DelegatingField selectObjectRecord = TypeHelper.safeCast(record, DelegatingField.class);
                    selectObjectRecord.setPaletteIndex(remapIndex(indexMapping, selectObjectRecord.getPaletteIndex()));
                    break;
                }
                case 71: {
                    CompressedBitmapRecord dibitmap38Record = TypeHelper.safeCast(record, CompressedBitmapRecord.class);
                    dibitmap38Record.setBrushIndex(remapIndex(indexMapping, dibitmap38Record.getBrushIndex()));
                    break;
                }
                case 82: {
                    ShapeRecord setTextAlignRecord = TypeHelper.safeCast(record, ShapeRecord.class);
                    setTextAlignRecord.setFontIndex(remapIndex(indexMapping, setTextAlignRecord.getFontIndex()));
                    break;
                }
                case 94: {
                    TableBoxB stretchDIBitsRecord = TypeHelper.safeCast(record, TableBoxB.class);
                    stretchDIBitsRecord.setBrushIndex(remapIndex(indexMapping, stretchDIBitsRecord.getBrushIndex()));
                    break;
                }
                case 95: {
                    PaletteRecord createPenIndirectRecord = TypeHelper.safeCast(record, PaletteRecord.class);
                    createPenIndirectRecord.setPenIndex(remapIndex(indexMapping, createPenIndirectRecord.getPenIndex()));
                    break;
                }
            }
        }
    }

    /**
     * An index inside 0 to length - 1 is replaced by its mapped value plus one, and any other
     * index, including negative ones, is returned unchanged. With mapping {4, 0, 2}: 1 becomes 1,
     * 2 becomes 3, and 5 stays 5. An empty mapping leaves every index as it is.
     */
    private static int remapIndex(int[] originalIndices, int currentIndex) {
        if (currentIndex < 0 || currentIndex >= originalIndices.length) {
            return currentIndex;
        }
        return originalIndices[currentIndex] + 1;
    }

    /**
     * Returns the counter to use for the next record; it advances only when an indexable record
     * finds the pool empty, so a reused index never consumes a fresh number.
     */
    private static int assignIndex(WmfRecord record, int nextIndex, com.belvovio.viewer.internal.lib.imaging.drawing.internal.lists.ArrayRecord indexPool) {
        LayoutContext indexable = TypeHelper.safeCast(record, LayoutContext.class);
        if (indexable != null) {
            // Take the smallest pooled index, or the next fresh one when the pool is empty.
            int[] minValue = new int[]{-1};
            // -1 in minValue marks that no pooled value has been seen yet; the first pooled value
            // always replaces it and later ones only when smaller.
            int poolSize = indexPool.getCount();
            for (int i = 0; i < poolSize; ++i) {
                int poolValue = indexPool.getItem(i);
                if (poolValue < minValue[0] || minValue[0] == -1) {
                    minValue[0] = poolValue;
                }
            }
            // removeItem receives the chosen value, or -1 when the pool was empty.
            indexPool.removeItem(minValue[0]);

            // The post-increment gives the record the current counter and then advances it: with
            // an empty pool and nextIndex 2 the record gets 2 and 3 is returned; with pool {5, 1}
            // it gets 1 and nextIndex is returned unchanged.
            int[] finalValue = new int[]{minValue[0] == -1 ? nextIndex++ : minValue[0]};
            indexable.setIndex(finalValue[0]);
        } else {
            // A record that is not indexable but yields ConditionalOperand puts its object index
            // into the pool; records matching neither type leave pool and counter unchanged.
            ConditionalOperand whichType = TypeHelper.safeCast(record, ConditionalOperand.class);
            if (whichType != null) {
                indexPool.addItem(whichType.getObjectIndex());
            }
        }
        return nextIndex;
    }

    /**
     * Carries the pool and counter between updateState calls, starting from an empty pool and
     * index 0; one instance serves one record sequence.
     */
    public static class IndexState {
        ArrayRecord indexPool = new ArrayRecord();
        int nextIndex = 0;
    }
}
