/*
 * Assigns layer numbers to value records in a sequence of rendering records, counts how many
 * layers a sequence uses, and rewrites one index field of chosen drawing elements through a
 * mapping table. assignLayerIndex is the shared step. It either gives a value record the smallest
 * index waiting in a buffer, or the next fresh layer number. It fills that buffer from fallback
 * records. assignLayers runs the step over a whole list with local state, while assignLayer runs
 * it one record at a time with a LayerState the caller keeps between calls.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render3;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageList;
import com.belvovio.viewer.internal.drawing.binary.CounterRecord;
import com.belvovio.viewer.internal.drawing.binary.ValuesRecord;
import com.belvovio.viewer.internal.drawing.binary.ClipRecord2;
import com.belvovio.viewer.internal.drawing.binary.PathRecord;
import com.belvovio.viewer.internal.drawing.binary.TilingRecord;
import com.belvovio.viewer.internal.drawing.binary.LinkRecord2;
import com.belvovio.viewer.internal.drawing.binary.ReferenceRecord2;
import com.belvovio.viewer.internal.drawing.binary.GradientRecord;
import com.belvovio.viewer.internal.drawing.binary.ListRecord;
import com.belvovio.viewer.internal.drawing.binary.PointOffsetRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.operands.PairOperandsB;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FallbackWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ValueRecord;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.records5.BaseRecord;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.indexing.DataElement;

import java.util.Iterator;

/// <summary>
/// Functions for assigning layer indices to values in rendering records.
/// </summary>
public final class PathLayers {
    /**
     * Writes the returned counter back into the state so the next call continues from it; item
     * must be a BaseRecord or the cast throws.
     */
    public static void assignLayer(CopyableObject item, LayerState layerState) {
        layerState.layer = assignLayerIndex((BaseRecord) item, layerState.layer, layerState.indexBuffer);
    }

    /**
     * The final counter is discarded; only the values written into the records reach the caller.
     */
    public static void assignLayers(PairOperandsB records) {
        int layer = 0;
        DataElement indices = new DataElement();
        Iterator iterator = records.iterator();
        while (iterator.hasNext()) {
            layer = assignLayerIndex((BaseRecord) (CopyableObject) iterator.next(), layer, indices);
        }
    }

    /**
     * Returns one more than the largest value among ValueRecord entries, so values 0, 3 and 1 give
     * 4. The maximum starts at 0, so an empty list, a list without value records, or one with only
     * negative values gives 1.
     */
    public static int countLayers(PairOperandsB records) {
        int layerCount = 0;
        int count = records.size();
        for (int i = 0; i < count; i++) {
            ValueRecord value = TypeHelper.castTo(records.get_Item(i), ValueRecord.class);
            if (value != null && value.getValue() > layerCount) {
                layerCount = value.getValue();
            }
        }
        return layerCount + 1;
    }

    /**
     * Same result as countLayers, for a plain array; elements of other types are skipped.
     */
    public static <T> int countLayersInArray(T[] objectArray) {
        int layerCount = 0;
        for (Object x : objectArray) {
            if (x instanceof ValueRecord) {
                ValueRecord value = (ValueRecord) x;
                if (value.getValue() > layerCount) {
                    layerCount = value.getValue();
                }
            }
        }
        return layerCount + 1;
    }

    /**
     * Each element whose kind code matches a case has one integer field passed through remapIndex
     * and stored back; other kind codes are left untouched. Each case casts to the record class
     * for its code, so code and class must agree.
     */
    public static void remapIndices(PageList pages, int[] indexMappings) {
        for (Element2 element : (Iterable<Element2>) pages) {
            switch (element.getKind()) {
                case 38: {
                    PathRecord path = TypeHelper.castTo(element, PathRecord.class);
                    int newIndex = remapIndex(indexMappings, path.getCommandCount());
                    path.setCommandCount(newIndex);
                    break;
                }
                case 39: {
                    ListRecord list = TypeHelper.castTo(element, ListRecord.class);
                    int newIndex = remapIndex(indexMappings, list.getCount());
                    list.setCount(newIndex);
                    break;
                }
                case 71: {
                    GradientRecord gradient = TypeHelper.castTo(element, GradientRecord.class);
                    int newIndex = remapIndex(indexMappings, gradient.getCount());
                    gradient.setCount(newIndex);
                    break;
                }
                case 37: {
                    CounterRecord counter = TypeHelper.castTo(element, CounterRecord.class);
                    int newIndex = remapIndex(indexMappings, counter.getCounter());
                    counter.setCounter(newIndex);
                    break;
                }
                case 50: {
                    ValuesRecord instruction = TypeHelper.castTo(element, ValuesRecord.class);
                    int newIndex = remapIndex(indexMappings, instruction.getIndex());
                    instruction.setIndex(newIndex);
                    break;
                }
                case 49: {
                    ClipRecord2 geometry = TypeHelper.castTo(element, ClipRecord2.class);
                    int newIndex = remapIndex(indexMappings, geometry.getFlags());
                    geometry.setFlags(newIndex);
                    break;
                }
                case 40: {
                    TilingRecord dashPattern = TypeHelper.castTo(element, TilingRecord.class);
                    int newIndex = remapIndex(indexMappings, dashPattern.getTiling());
                    dashPattern.setTiling(newIndex);
                    break;
                }
                case 82: {
                    LinkRecord2 texture = TypeHelper.castTo(element, LinkRecord2.class);
                    int newIndex = remapIndex(indexMappings, texture.getIndex());
                    texture.setIndex(newIndex);
                    break;
                }
                case 95: {
                    ReferenceRecord2 offset = TypeHelper.castTo(element, ReferenceRecord2.class);
                    int newIndex = remapIndex(indexMappings, offset.getIndex());
                    offset.setIndex(newIndex);
                    break;
                }
                case 94: {
                    PointOffsetRecord offset = TypeHelper.castTo(element, PointOffsetRecord.class);
                    int newIndex = remapIndex(indexMappings, offset.getX());
                    offset.setX(newIndex);
                    break;
                }
            }
        }
    }

    /**
     * In-range values map to the table entry plus one, so with mapping {4, 0} a value 0 becomes 5
     * and 1 becomes 1; negative values and values at or past the table length, such as 2 here,
     * come back unchanged.
     */
    private static int remapIndex(int[] mapping, int val) {
        if (val >= 0 && val < mapping.length) {
            return mapping[val] + 1;
        }
        return val;
    }

    /**
     * Returns the counter for the next record; it grows by one only when a value record takes a
     * fresh number.
     */
    private static int assignLayerIndex(BaseRecord record, int layerIndex, DataElement indexBuffer) {
        ValueRecord valueRecord = TypeHelper.castTo(record, ValueRecord.class);
        if (valueRecord != null) {
            // Holds the smallest buffered index found so far; -1 means none yet.
            final int[] freeindex = new int[]{-1};
            int count = indexBuffer.size();
            // Scans the whole buffer for its minimum, so buffered indices 5 and 2 give the record
            // 2 and leave the counter as it was.
            for (int i = 0; i < count; i++) {
                int index = indexBuffer.get(i);
                if (index < freeindex[0] || freeindex[0] == -1) {
                    freeindex[0] = index;
                }
            }
            // The buffer gets the chosen index, or -1 when it is empty, before the record is
            // updated.
            indexBuffer.setFirstFree(freeindex[0]);
            // Empty buffer: the record takes the current counter, so with counter 0 it gets 0 and
            // the method returns 1.
            if (freeindex[0] == -1) {
                freeindex[0] = layerIndex;
                layerIndex++;
            }
            valueRecord.setValue(freeindex[0]);
        } else {
            FallbackWrapper fallbackRecord = TypeHelper.castTo(record, FallbackWrapper.class);
            if (fallbackRecord != null) {
                indexBuffer.add(fallbackRecord.getFallbackIndex());
            }
        }
        return layerIndex;
    }

    /**
     * State carried between assignLayer calls; a new instance starts at layer 0 with an empty
     * buffer.
     */
    public static class LayerState {
        DataElement indexBuffer = new DataElement();
        int layer = 0;
    }

}
