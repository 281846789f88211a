/*
 * Gives indexed records small integer indices in sequence and reuses, smallest first, any index
 * that a clip operation has released. applyTo keeps the counter and the pool of released indices
 * in an IndexState across calls, while assignIndices runs over a whole list with fresh state.
 * getMaxIndex reports one past the largest index in use. remapIndices rewrites index or id fields
 * of known record types through a mapping array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathrender;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.intlists.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IndexedText;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ObjectReference;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IndexedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PagedBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ColorAnnotationRef;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.NameRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IndexedSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IndexedFill;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.records.IndexedBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;

import java.util.Iterator;
import java.util.List;

public final class PathIndexer {

    /**
     * table holds released indices waiting for reuse; nextIndex is the lowest index never handed
     * out. Both start empty and at 0.
     */
    public static class IndexState {
        DwgTypeNames table = new DwgTypeNames();
        int nextIndex = 0;
    }

    private PathIndexer() {
    }

    /**
     * Stores the returned counter back into state, so successive calls share one counter and one
     * pool of released indices.
     */
    public static void applyTo(ImagePath obj, IndexState state) {
        state.nextIndex = assignIndex((Block) obj, state.nextIndex, state.table);
    }

    /**
     * Every element must be castable to both ImagePath and Block, or the cast throws
     * ClassCastException.
     */
    public static void assignIndices(List<?> records) {
        int nextIndex = 0;
        DwgTypeNames table = new DwgTypeNames();

        Iterator<?> iterator = records.iterator();
        while (iterator.hasNext()) {
            Block element = (Block) (ImagePath) iterator.next();
            nextIndex = assignIndex(element, nextIndex, table);
        }
    }

    /**
     * Items for which the cast yields null are skipped. max starts at 0, so an empty list returns
     * 1 and negative indices are ignored. For example, indices 0, 3 and 2 give 4.
     */
    public static int getMaxIndex(List obj) {
        int max = 0;
        for (Object item : obj) {
            IndexedBlock indexed = TypeHelper.cast(item, IndexedBlock.class);
            if ((indexed != null) && (indexed.getIndex() > max)) {
                max = indexed.getIndex();
            }
        }

        return max + 1;
    }

    /**
     * Same result as the list overload, but it filters with instanceof.
     */
    public static <T> int getMaxIndex(final T[] obj) {
        int max = 0;
        for (Object item : obj) {
            if (item instanceof IndexedBlock) {
                IndexedBlock indexed = (IndexedBlock) item;
                if (indexed.getIndex() > max) {
                    max = indexed.getIndex();
                }
            }
        }
    
        return max + 1;
    }

    /**
     * Only the record types named in the cases are touched; each has one field rewritten through
     * remapIndex, and all others pass unchanged.
     */
    public static void remapIndices(ObjectList list, int[] mapping) {
        for (MetafileRecordBase obj : (Iterable<MetafileRecordBase>) list) {
            switch (obj.getRecordType()) {
                case 38: {
                        com.belvovio.viewer.internal.c.a.pd.internal.emf2.FlagsRecord flags = TypeHelper.cast(obj, com.belvovio.viewer.internal.c.a.pd.internal.emf2.FlagsRecord.class);
                        flags.setFlags(remapIndex(mapping, flags.getFlags()));
                    }
                    break;

                case 82: {
                        NameRecord id = TypeHelper.cast(obj, NameRecord.class);
                        id.setId(remapIndex(mapping, id.getId()));
                    }
                    break;

                case 71: {
                        PagedBounds pagedBounds = TypeHelper.cast(obj, PagedBounds.class);
                        pagedBounds.setRotation(remapIndex(mapping, pagedBounds.getRotation()));
                    }
                    break;

                case 39: { 
                        ObjectRecord objectRecord = TypeHelper.cast(obj, ObjectRecord.class);
                        objectRecord.setObjectId(remapIndex(mapping, objectRecord.getObjectId()));
                    }
                    break;

                case 49: {
                        ObjectReference objectReference = TypeHelper.cast(obj, ObjectReference.class);
                        objectReference.setObjectId(remapIndex(mapping, objectReference.getObjectId()));
                    }
                    break;

                case 37: {
                        IndexedSegment geometry = TypeHelper.cast(obj, IndexedSegment.class);
                        geometry.setIndex(remapIndex(mapping, geometry.getIndex()));
                    }
                    break;

                case 94: {
                        IndexedRecord indexed = TypeHelper.cast(obj, IndexedRecord.class);
                        indexed.setIndex(remapIndex(mapping, indexed.getIndex()));
                    }
                    break;

                case 40: {
                        IndexedText text = TypeHelper.cast(obj, IndexedText.class);
                        text.setIndex(remapIndex(mapping, text.getIndex()));
                    }
                    break;

                case 50: {
                        IndexedFill fill = TypeHelper.cast(obj, IndexedFill.class);
                        fill.setIndex(remapIndex(mapping, fill.getIndex()));
                    }
                    break;

                case 95: {
                        ColorAnnotationRef ref = TypeHelper.cast(obj, ColorAnnotationRef.class);
                        ref.setId(remapIndex(mapping, ref.getId()));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * An in-range index maps to its entry plus one. For example, with mapping {5, 2}, index 1
     * becomes 3. A negative or out-of-range index is returned as is.
     */
    private static int remapIndex(int[] mapping, int index) {
        if ((index >= 0) && (index < mapping.length)) {
            return mapping[index] + 1;
        }

        return index;
    }

    /**
     * For example, with released values {4, 2} and nextIndex 6, the record gets 2, the table keeps
     * {4}, and 6 is returned. With an empty table it gets 6 and 7 is returned.
     */
    private static int assignIndex(Block obj, int nextIndex, DwgTypeNames table) {
        IndexedBlock indexed = TypeHelper.cast(obj, IndexedBlock.class);
        if (indexed != null) {
            // Reuse the smallest released index, otherwise take the next free one.
            final int[] tableIndex = { -1 };
            // Linear scan for the minimum; -1 marks that no value has been picked yet.
            for (int index = 0; index < table.size(); index += 1) {
                int value = table.getValue(index);
                if ((value < tableIndex[0]) || (tableIndex[0] == -1)) {
                    tableIndex[0] = value;
                }
            }

            table.removeValue(tableIndex[0]);
            // No released index was found, so the counter supplies the index and advances.
            if (tableIndex[0] == -1) {
                tableIndex[0] = nextIndex;
                nextIndex = nextIndex + 1;
            }

            indexed.setIndex(tableIndex[0]);
        } else {
            // Blocks that are neither indexed nor clip operations leave the counter and the table
            // untouched.
            ClipOperation clip = TypeHelper.cast(obj, ClipOperation.class);
            if (clip != null) {
                // The index used by this record becomes available again.
                table.addValue(clip.getClipId());
            }
        }

        // The caller must keep this value, since the counter is passed by value.
        return nextIndex;
    }
}
