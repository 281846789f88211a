/*
 * Maps record type codes to the writer that serializes each record's body, with a SeekRecordWriter
 * as the fallback for any code that is not registered. The static initializer fills one dictionary
 * once, when the class loads, so the table is complete before forType can run. RecordStreamWriter
 * calls forType for every record after its header is written. Each registered code always yields
 * the same writer instance, so these instances are shared by every record and every caller.
 */
package com.belvovio.viewer.internal.records.writer;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.net.marshal.ArrayPropertyWriter;
import com.belvovio.viewer.internal.net.marshal.ArrayRecordWriter;
import com.belvovio.viewer.internal.net.marshal.ArrayValueHandler;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.BeginContainerWriter;
import com.belvovio.viewer.internal.net.marshal.ChildObjectWriter;
import com.belvovio.viewer.internal.net.marshal.ColorTableWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.CommentWriter;
import com.belvovio.viewer.internal.net.marshal.ConditionalObjectWriter;
import com.belvovio.viewer.internal.net.marshal.ContentLinkWriter;
import com.belvovio.viewer.internal.net.marshal.CountWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.DrawClosedCurveWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.DrawEllipseWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.DrawImageWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.DrawPathWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.DrawPieWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.DrawRectsWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.EmfPlusHeaderWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.FillClosedCurveWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.FillPathWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.FillPolygonWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.FillRectsWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.FillRegionWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.GetDcWriter;
import com.belvovio.viewer.internal.net.marshal.HeaderWriter;
import com.belvovio.viewer.internal.net.marshal.IntRecordWriter;
import com.belvovio.viewer.internal.net.marshal.LinkRecordWriter;
import com.belvovio.viewer.internal.net.marshal.ListObjectWriter;
import com.belvovio.viewer.internal.net.marshal.MetadataWriter;
import com.belvovio.viewer.internal.net.marshal.NoOpRequestHandler;
import com.belvovio.viewer.internal.net.marshal.NoOpResponseHandler;
import com.belvovio.viewer.internal.net.marshal.NullMarkerWriter;
import com.belvovio.viewer.internal.net.marshal.NullObjectWriter;
import com.belvovio.viewer.internal.net.marshal.NullRecordWriter;
import com.belvovio.viewer.internal.net.marshal.NullSegmentWriter;
import com.belvovio.viewer.internal.net.marshal.ObjectRecordWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.OffsetClipWriter;
import com.belvovio.viewer.internal.net.marshal.PairPropertyWriter;
import com.belvovio.viewer.internal.net.marshal.PairRecordWriter;
import com.belvovio.viewer.internal.net.marshal.ReferenceRecordWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.ResetWorldTransformWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.RestoreWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.RotateWorldTransformWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.SaveWriter;
import com.belvovio.viewer.internal.net.marshal.SeekRecordWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.SetClipRectWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.SetClipRegionWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.SetCompositingModeWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.SetInterpolationModeWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.SetPageTransformWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.SetPixelOffsetModeWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.SetRenderingOriginWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.SetTextRenderingHintWriter;
import com.belvovio.viewer.internal.engine.core.system.drawing.recordwriters.SetTsGraphicsWriter;
import com.belvovio.viewer.internal.net.marshal.ShapeRecordWriter;
import com.belvovio.viewer.internal.net.marshal.TypedArrayWriter;

public class RecordWriterRegistry {
    /**
     * Returned for every type code missing from writersByType, so forType never returns null. Like
     * the registered writers, it is a single shared instance.
     */
    private static final SeekRecordWriter defaultWriter;

    /**
     * Keys are boxed Short values, and a lookup matches only when the code is also boxed as Short,
     * which forType's short parameter guarantees. An Integer holding the same number would not
     * equal these keys.
     */
    private static final Dictionary2<Short, RecordWriter> writersByType;

    /**
     * Runs once at class initialization. Both static final fields lack initializers, so they must
     * be assigned here before any method can use them.
     */
    static
    {
        defaultWriter = new SeekRecordWriter();

        // Each of the 54 registrations below uses a different code, all within 16385 to 16442. The
        // codes 16389, 16390, 16391 and 16439 in that range are left out and resolve to
        // defaultWriter.
        writersByType = new Dictionary2<Short, RecordWriter>();

        // The (short) casts are needed because the literals are int. Every value here is below
        // 32767, so the cast keeps the number unchanged and autoboxing turns it into a Short key.
        // Registration order does not affect lookup; only the pairing of code and writer matters.
        writersByType.addItem((short)16437, new OffsetClipWriter());
        writersByType.addItem((short)16433, new NoOpRequestHandler());
        writersByType.addItem((short)16435, new NullRecordWriter());
        writersByType.addItem((short)16434, new SetClipRectWriter());
        writersByType.addItem((short)16436, new SetClipRegionWriter());
        // The writers come from two different packages, but the dictionary's value type is
        // RecordWriter, so each class registered here must extend it to compile. That lets forType
        // hand any of them back without a cast.
        writersByType.addItem((short)16387, new CommentWriter());
        writersByType.addItem((short)16386, new NoOpResponseHandler());
        writersByType.addItem((short)16388, new GetDcWriter());
        writersByType.addItem((short)16385, new EmfPlusHeaderWriter());
        writersByType.addItem((short)16393, new ChildObjectWriter());
        writersByType.addItem((short)16402, new ConditionalObjectWriter());
        writersByType.addItem((short)16409, new ArrayPropertyWriter());
        writersByType.addItem((short)16407, new DrawClosedCurveWriter());
        writersByType.addItem((short)16408, new TypedArrayWriter());
        writersByType.addItem((short)16438, new ShapeRecordWriter());
        writersByType.addItem((short)16399, new DrawEllipseWriter());
        writersByType.addItem((short)16410, new DrawImageWriter());
        writersByType.addItem((short)16411, new ArrayRecordWriter());
        writersByType.addItem((short)16397, new ArrayValueHandler());
        writersByType.addItem((short)16405, new DrawPathWriter());
        writersByType.addItem((short)16401, new DrawPieWriter());
        writersByType.addItem((short)16395, new DrawRectsWriter());
        writersByType.addItem((short)16412, new MetadataWriter());
        writersByType.addItem((short)16406, new FillClosedCurveWriter());
        writersByType.addItem((short)16398, new ReferenceRecordWriter());
        writersByType.addItem((short)16404, new FillPathWriter());
        writersByType.addItem((short)16400, new ListObjectWriter());
        writersByType.addItem((short)16396, new FillPolygonWriter());
        writersByType.addItem((short)16394, new FillRectsWriter());
        writersByType.addItem((short)16403, new FillRegionWriter());
        writersByType.addItem((short)16392, new ObjectRecordWriter());
        writersByType.addItem((short)16440, new HeaderWriter());
        writersByType.addItem((short)16414, new NullObjectWriter());
        writersByType.addItem((short)16419, new SetCompositingModeWriter());
        writersByType.addItem((short)16420, new NullSegmentWriter());
        writersByType.addItem((short)16417, new SetInterpolationModeWriter());
        writersByType.addItem((short)16418, new SetPixelOffsetModeWriter());
        writersByType.addItem((short)16413, new SetRenderingOriginWriter());
        writersByType.addItem((short)16416, new NullMarkerWriter());
        writersByType.addItem((short)16415, new SetTextRenderingHintWriter());
        writersByType.addItem((short)16423, new BeginContainerWriter());
        writersByType.addItem((short)16424, new CountWriter());
        writersByType.addItem((short)16425, new IntRecordWriter());
        writersByType.addItem((short)16422, new RestoreWriter());
        writersByType.addItem((short)16421, new SaveWriter());
        writersByType.addItem((short)16442, new ColorTableWriter());
        writersByType.addItem((short)16441, new SetTsGraphicsWriter());
        writersByType.addItem((short)16428, new LinkRecordWriter());
        writersByType.addItem((short)16427, new ResetWorldTransformWriter());
        writersByType.addItem((short)16431, new RotateWorldTransformWriter());
        writersByType.addItem((short)16430, new PairRecordWriter());
        writersByType.addItem((short)16432, new SetPageTransformWriter());
        writersByType.addItem((short)16426, new ContentLinkWriter());
        writersByType.addItem((short)16429, new PairPropertyWriter());
    }

    /**
     * Resolves the writer for one record. For example, forType((short)16437) returns the
     * OffsetClipWriter instance registered above, while forType((short)16389) finds no entry and
     * returns defaultWriter. Every key is positive, so a negative short also falls back to
     * defaultWriter. Callers can call writeBody on the result directly.
     */
    public static RecordWriter forType(short type) {
        // Starting from the fallback means only the hit case needs to overwrite writer.
        RecordWriter writer = defaultWriter;

        // containsKey followed by get_Item looks the key up twice. The check keeps get_Item from
        // being called with a code that has no entry.
        if (writersByType.containsKey(type)) {
            writer = writersByType.get_Item(type);
        }

        return writer;
    }
}
