/*
 * Maps each record type code to a single handler instance, built once in the static initializer,
 * so RecordReader can pick the reader for each record from its header. Codes with no entry get one
 * shared SeekFilter instead. The same handler objects serve every lookup and every stream, so any
 * state a handler keeps between readRecord calls carries over from record to record.
 */
package com.belvovio.viewer.internal.codec.emfplus;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.handlers2.ReferenceFilter;
import com.belvovio.viewer.internal.handlers2.StreamFilter;
import com.belvovio.viewer.internal.handlers2.ContentFilter;
import com.belvovio.viewer.internal.handlers2.SeekFilter;
import com.belvovio.viewer.internal.handlers2.StringFilter;
import com.belvovio.viewer.internal.handlers2.NumberFilter;
import com.belvovio.viewer.internal.handlers2.NameFilter;
import com.belvovio.viewer.internal.handlers2.IndirectObjectFilter;
import com.belvovio.viewer.internal.handlers2.ObjectStreamFilter;
import com.belvovio.viewer.internal.handlers2.BooleanFilter;
import com.belvovio.viewer.internal.handlers2.ArrayFilter;
import com.belvovio.viewer.internal.handlers2.MatrixFilter;
import com.belvovio.viewer.internal.core.lib.shared.imaging.handlers.MatrixStateFilter;
import com.belvovio.viewer.internal.handlers2.HeaderFilter;
import com.belvovio.viewer.internal.handlers2.TextFilter;
import com.belvovio.viewer.internal.handlers2.ShapeRecordProcessor;
import com.belvovio.viewer.internal.handlers2.HeaderRecordProcessor;
import com.belvovio.viewer.internal.core.lib.shared.imaging.handlers.MiscRecordProcessor;
import com.belvovio.viewer.internal.handlers2.LabelRecordProcessor;
import com.belvovio.viewer.internal.handlers2.FrameRecordProcessor;
import com.belvovio.viewer.internal.handlers2.PathRecordProcessor;
import com.belvovio.viewer.internal.handlers2.ColorRecordProcessor;
import com.belvovio.viewer.internal.handlers2.TextRecordProcessor;
import com.belvovio.viewer.internal.handlers2.StyleRecordProcessor;
import com.belvovio.viewer.internal.handlers2.CellRecordProcessor;
import com.belvovio.viewer.internal.handlers2.ImageRecordProcessor;
import com.belvovio.viewer.internal.handlers2.GradientRecordProcessor;
import com.belvovio.viewer.internal.handlers2.ValueRecordProcessor;
import com.belvovio.viewer.internal.handlers2.BorderRecordProcessor;
import com.belvovio.viewer.internal.handlers2.ContentRecordProcessor;
import com.belvovio.viewer.internal.handlers2.BlockRecordProcessor;
import com.belvovio.viewer.internal.handlers2.ConnectorRecordProcessor;
import com.belvovio.viewer.internal.handlers2.PointRecordProcessor;
import com.belvovio.viewer.internal.handlers2.TransformRecordProcessor;
import com.belvovio.viewer.internal.handlers2.FillRecordProcessor;
import com.belvovio.viewer.internal.handlers2.StringRecordProcessor;
import com.belvovio.viewer.internal.handlers2.StyleValuesFilter;
import com.belvovio.viewer.internal.handlers2.ValueSelectFilter;
import com.belvovio.viewer.internal.handlers2.GroupIndexFilter;
import com.belvovio.viewer.internal.handlers2.ElementWrapFilter;
import com.belvovio.viewer.internal.handlers2.RecordWrapFilter;
import com.belvovio.viewer.internal.handlers2.ModelPropsFilter;
import com.belvovio.viewer.internal.handlers2.ColorSelectFilter;
import com.belvovio.viewer.internal.handlers2.FormatWrapFilter;
import com.belvovio.viewer.internal.handlers2.BoundsFilter;
import com.belvovio.viewer.internal.handlers2.OffsetFilter;
import com.belvovio.viewer.internal.handlers2.SizeFilter;
import com.belvovio.viewer.internal.handlers2.LengthCheckFilter;
import com.belvovio.viewer.internal.handlers2.SpanFilter;
import com.belvovio.viewer.internal.handlers2.LinkSelectFilter;
import com.belvovio.viewer.internal.handlers2.MarginFilter;
import com.belvovio.viewer.internal.handlers2.TextWrapFilter;
import com.belvovio.viewer.internal.handlers2.FillSelectFilter;
import com.belvovio.viewer.internal.handlers2.ItemWrapFilter;
import com.belvovio.viewer.internal.core.lib.shared.imaging.handlers.ObjectUtilsPlaceholder;

class HandlerRegistry {
    /**
     * Keys are boxed Short values; the short argument of getHandler boxes the same way, so lookups
     * compare like types.
     */
    private static Dictionary2<Short, RecordHandler> handlers;
    /**
     * Held as SeekFilter but returned as a RecordHandler by getHandler, so SeekFilter must be a
     * RecordHandler subtype; it is never put in the dictionary.
     */
    private static SeekFilter defaultHandler;

    static {
        defaultHandler = new SeekFilter();
        // The JVM completes this initializer before getHandler can run, so lookups never see a
        // partly filled table.
        handlers = new Dictionary2<Short, RecordHandler>();
        // The (short) casts let each int literal box to Short, the key type; every value here is
        // below 32768, so none changes sign. The 54 keys are distinct and cover every code from
        // 16385 to 16442 except 16389, 16390, 16391 and 16439. Entries are added out of numeric
        // order, which does not affect lookups by key.
        handlers.addItem((short) 16437, new MiscRecordProcessor());
        handlers.addItem((short) 16433, new ItemWrapFilter());
        handlers.addItem((short) 16435, new ContentFilter());
        handlers.addItem((short) 16434, new StyleRecordProcessor());
        handlers.addItem((short) 16436, new FormatWrapFilter());
        handlers.addItem((short) 16387, new PointRecordProcessor());
        handlers.addItem((short) 16386, new TextWrapFilter());
        handlers.addItem((short) 16388, new RecordWrapFilter());
        handlers.addItem((short) 16385, new ModelPropsFilter());
        handlers.addItem((short) 16393, new TextFilter());
        handlers.addItem((short) 16402, new ShapeRecordProcessor());
        handlers.addItem((short) 16409, new ObjectStreamFilter());
        handlers.addItem((short) 16407, new FillRecordProcessor());
        handlers.addItem((short) 16408, new ColorRecordProcessor());
        handlers.addItem((short) 16438, new MatrixFilter());
        handlers.addItem((short) 16399, new ImageRecordProcessor());
        handlers.addItem((short) 16410, new BoundsFilter());
        handlers.addItem((short) 16411, new StreamFilter());
        handlers.addItem((short) 16397, new FillSelectFilter());
        handlers.addItem((short) 16405, new OffsetFilter());
        handlers.addItem((short) 16401, new SpanFilter());
        handlers.addItem((short) 16395, new LinkSelectFilter());
        handlers.addItem((short) 16412, new PathRecordProcessor());
        handlers.addItem((short) 16406, new BlockRecordProcessor());
        handlers.addItem((short) 16398, new ReferenceFilter());
        handlers.addItem((short) 16404, new BorderRecordProcessor());
        handlers.addItem((short) 16400, new FrameRecordProcessor());
        handlers.addItem((short) 16396, new ColorSelectFilter());
        handlers.addItem((short) 16394, new ValueSelectFilter());
        handlers.addItem((short) 16403, new SizeFilter());
        handlers.addItem((short) 16392, new IndirectObjectFilter());
        // Like MiscRecordProcessor and MatrixStateFilter, this handler comes from the shared
        // imaging handlers package rather than handlers2, yet is stored under the same
        // RecordHandler type.
        handlers.addItem((short) 16440, new ObjectUtilsPlaceholder());
        handlers.addItem((short) 16414, new ArrayFilter());
        handlers.addItem((short) 16419, new ContentRecordProcessor());
        handlers.addItem((short) 16420, new HeaderFilter());
        handlers.addItem((short) 16417, new StringRecordProcessor());
        handlers.addItem((short) 16418, new ElementWrapFilter());
        handlers.addItem((short) 16413, new ConnectorRecordProcessor());
        handlers.addItem((short) 16416, new HeaderRecordProcessor());
        handlers.addItem((short) 16415, new TransformRecordProcessor());
        handlers.addItem((short) 16423, new MarginFilter());
        handlers.addItem((short) 16424, new LabelRecordProcessor());
        handlers.addItem((short) 16425, new NameFilter());
        handlers.addItem((short) 16422, new GroupIndexFilter());
        handlers.addItem((short) 16421, new CellRecordProcessor());
        handlers.addItem((short) 16442, new MatrixStateFilter());
        handlers.addItem((short) 16441, new StyleValuesFilter());
        handlers.addItem((short) 16428, new StringFilter());
        handlers.addItem((short) 16427, new ValueRecordProcessor());
        handlers.addItem((short) 16431, new GradientRecordProcessor());
        handlers.addItem((short) 16430, new NumberFilter());
        handlers.addItem((short) 16432, new LengthCheckFilter());
        handlers.addItem((short) 16426, new TextRecordProcessor());
        handlers.addItem((short) 16429, new BooleanFilter());

    }

    // record types without a registered handler fall back to the default handler
    public static RecordHandler getHandler(short recordType) {
        // Checking containsKey first means get_Item is only called for a registered code; for
        // example 16389, which has no entry, returns the SeekFilter.
        return handlers.containsKey(recordType) ? handlers.get_Item(recordType) : defaultHandler;
    }
}
