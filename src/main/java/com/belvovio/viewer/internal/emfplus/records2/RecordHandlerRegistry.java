/*
 * Maps EMF+ record type numbers to the parser that decodes each record body. A static block fills
 * one shared dictionary with 54 distinct keys from 16385 through 16442, and each key is bound to a
 * single handler instance. forType looks a type up and falls back to SkipRecordHandler for any
 * type that is not listed. RecordReader calls forType once per record with the type that
 * RecordParser.readRecord stored as header flags, then calls execute on the result, so every
 * record of a given type is parsed by the same object.
 */
package com.belvovio.viewer.internal.emfplus.records2;

import com.belvovio.viewer.internal.codec.records.AlphaHandler;
import com.belvovio.viewer.internal.codec.records.ArrayItemsHandler;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.emfplushandlers.ArrayRecordHandler;
import com.belvovio.viewer.internal.codec.records.BoxHandler;
import com.belvovio.viewer.internal.codec.records.BufferWrapHandler;
import com.belvovio.viewer.internal.codec.records.ChannelRecordHandler;
import com.belvovio.viewer.internal.codec.records.ChecksumHandler;
import com.belvovio.viewer.internal.codec.records.ClipRegionHandler;
import com.belvovio.viewer.internal.codec.records.ColumnHandler;
import com.belvovio.viewer.internal.codec.records.ContextHandler;
import com.belvovio.viewer.internal.codec.records.CountedHandler;
import com.belvovio.viewer.internal.codec.records.CounterHandler;
import com.belvovio.viewer.internal.codec.records.DensityHandler;
import com.belvovio.viewer.internal.codec.records.DrawImageHandler;
import com.belvovio.viewer.internal.codec.records.DrawImagePointsHandler;
import com.belvovio.viewer.internal.codec.records.DrawPathHandler;
import com.belvovio.viewer.internal.codec.records.DrawStringHandler;
import com.belvovio.viewer.internal.codec.records.ExtentHandler;
import com.belvovio.viewer.internal.codec.records.ExtentHandler2;
import com.belvovio.viewer.internal.codec.records.FillHandler;
import com.belvovio.viewer.internal.codec.records.FlagHandler;
import com.belvovio.viewer.internal.codec.records.GammaHandler;
import com.belvovio.viewer.internal.codec.records.GroupHandler;
import com.belvovio.viewer.internal.codec.records.GuidObjectHandler;
import com.belvovio.viewer.internal.codec.records.HeaderFlagsHandler;
import com.belvovio.viewer.internal.codec.records.LabelHandler;
import com.belvovio.viewer.internal.codec.records.LengthHandler;
import com.belvovio.viewer.internal.codec.records.LinkHandler;
import com.belvovio.viewer.internal.codec.records.MarkerHandler;
import com.belvovio.viewer.internal.codec.records.MaskHandler;
import com.belvovio.viewer.internal.codec.records.NodeHandler;
import com.belvovio.viewer.internal.codec.records.ObjectFlagsHandler;
import com.belvovio.viewer.internal.codec.records.ObjectReader;
import com.belvovio.viewer.internal.codec.records.OffsetHandler;
import com.belvovio.viewer.internal.codec.records.OffsetHandler2;
import com.belvovio.viewer.internal.codec.records.PaletteHandler;
import com.belvovio.viewer.internal.codec.records.PairHandler;
import com.belvovio.viewer.internal.codec.records.PenHandler;
import com.belvovio.viewer.internal.codec.records.PlaceholderHandler;
import com.belvovio.viewer.internal.codec.records.PointHandler;
import com.belvovio.viewer.internal.codec.records.PointRangeHandler;
import com.belvovio.viewer.internal.codec.records.RectHandler;
import com.belvovio.viewer.internal.codec.records.ReferenceHandler;
import com.belvovio.viewer.internal.codec.records.ReferenceHandler2;
import com.belvovio.viewer.internal.codec.records.ScaleHandler;
import com.belvovio.viewer.internal.codec.records.SizeHandler;
import com.belvovio.viewer.internal.codec.records.SizeHandler2;
import com.belvovio.viewer.internal.codec.records.SkipRecordHandler;
import com.belvovio.viewer.internal.codec.records.TagHandler;
import com.belvovio.viewer.internal.codec.records.ThresholdHandler;
import com.belvovio.viewer.internal.codec.records.TimestampHandler;
import com.belvovio.viewer.internal.codec.records.TransformHandler;
import com.belvovio.viewer.internal.codec.records.ValueHandler;
import com.belvovio.viewer.internal.codec.records.ValueSelectHandler;
import com.belvovio.viewer.internal.codec.records.WrapperHandler;
import com.belvovio.viewer.internal.core.engine.drawing.system.collections.generic.Dictionary;

/**
 * Holds only static state, filled once when the class is first initialised; nothing here adds or
 * removes handlers later.
 */
class RecordHandlerRegistry
{
    /**
     * Built once and only read afterwards. Because each value is one shared instance, a handler
     * must not keep per-record state in fields; the handlers shown here keep everything in locals.
     */
    private static Dictionary<Short, RecordParser> handlers;
    /**
     * Returned for every unregistered type; it seeks past the data part, so unknown records are
     * stepped over and the bare header is kept.
     */
    private static SkipRecordHandler noOpHandler = new SkipRecordHandler();

    static
    {
        // Each key appears once in the list below. Four values in the covered range, 16389, 16390,
        // 16391 and 16439, are not registered and go to noOpHandler.
        handlers = new Dictionary<Short, RecordParser>();

        // Keys are EMF+ record type identifiers.
        handlers.addItem((short) 16437, new PointHandler());
        handlers.addItem((short) 16433, new MarkerHandler());
        handlers.addItem((short) 16435, new FlagHandler());
        handlers.addItem((short) 16434, new ValueHandler());
        handlers.addItem((short) 16436, new LengthHandler());
        // FillHandler copies the raw data bytes into a ByteDataRecord.
        handlers.addItem((short) 16387, new FillHandler());
        handlers.addItem((short) 16386, new WrapperHandler());
        handlers.addItem((short) 16388, new BufferWrapHandler());
        handlers.addItem((short) 16385, new ContextHandler());
        // PenHandler reads one index into an IndexRecord.
        handlers.addItem((short) 16393, new PenHandler());
        // DrawPathHandler reads two floats and one rectangle.
        handlers.addItem((short) 16402, new DrawPathHandler());
        // DrawImageHandler reads a count and an array whose encoding is selected by flags.
        handlers.addItem((short) 16409, new DrawImageHandler());
        // DrawImagePointsHandler reads a weight before its count and array.
        handlers.addItem((short) 16407, new DrawImagePointsHandler());
        // DrawStringHandler reads a scale and three ints, followed by an array sized by the third
        // int.
        handlers.addItem((short) 16408, new DrawStringHandler());
        handlers.addItem((short) 16438, new HeaderFlagsHandler());
        handlers.addItem((short) 16399, new ValueSelectHandler());
        handlers.addItem((short) 16410, new DensityHandler());
        handlers.addItem((short) 16411, new ChannelRecordHandler());
        handlers.addItem((short) 16397, new PaletteHandler());
        handlers.addItem((short) 16405, new TimestampHandler());
        // ArrayRecordHandler comes from a different package than the other handlers but is
        // registered the same way.
        handlers.addItem((short) 16401, new ArrayRecordHandler());
        handlers.addItem((short) 16395, new OffsetHandler());
        handlers.addItem((short) 16412, new ChecksumHandler());
        handlers.addItem((short) 16406, new GammaHandler());
        handlers.addItem((short) 16398, new MaskHandler());
        handlers.addItem((short) 16404, new LabelHandler());
        handlers.addItem((short) 16400, new ExtentHandler());
        handlers.addItem((short) 16396, new PairHandler());
        handlers.addItem((short) 16394, new ThresholdHandler());
        handlers.addItem((short) 16403, new SizeHandler());
        handlers.addItem((short) 16392, new ObjectReader());
        handlers.addItem((short) 16440, new GuidObjectHandler());

        // From here on the keys run from 16413 upward; since every key is distinct, the order of
        // insertion does not affect lookup.
        handlers.addItem((short) 16414, new TagHandler());
        handlers.addItem((short) 16419, new ExtentHandler2());
        handlers.addItem((short) 16420, new ReferenceHandler2());
        handlers.addItem((short) 16417, new LinkHandler());
        handlers.addItem((short) 16418, new ColumnHandler());
        handlers.addItem((short) 16413, new ScaleHandler());
        handlers.addItem((short) 16416, new PlaceholderHandler());
        handlers.addItem((short) 16415, new GroupHandler());
        // TransformHandler reads two quads and an int32 size.
        handlers.addItem((short) 16423, new TransformHandler());
        handlers.addItem((short) 16424, new CounterHandler());
        handlers.addItem((short) 16425, new AlphaHandler());
        handlers.addItem((short) 16422, new SizeHandler2());
        handlers.addItem((short) 16421, new BoxHandler());
        handlers.addItem((short) 16442, new ArrayItemsHandler());
        // ObjectFlagsHandler reads a 12-byte prefix, a font and optional trailing text.
        handlers.addItem((short) 16441, new ObjectFlagsHandler());
        handlers.addItem((short) 16428, new ReferenceHandler());
        handlers.addItem((short) 16427, new NodeHandler());
        handlers.addItem((short) 16431, new OffsetHandler2());
        handlers.addItem((short) 16430, new RectHandler());
        handlers.addItem((short) 16432, new CountedHandler());
        // ClipRegionHandler reads a single font.
        handlers.addItem((short) 16426, new ClipRegionHandler());
        // PointRangeHandler reads two floats.
        handlers.addItem((short) 16429, new PointRangeHandler());
    }

    /**
     * Never returns null. A registered type yields its handler, and any other value, including
     * negative shorts, yields the shared skip handler. For example, 16402 returns the
     * DrawPathHandler instance, while 16389 returns noOpHandler.
     */
    public static RecordParser forType(short recordType)
    {
        RecordParser handler;
        // Checking containsKey before get_Item keeps the lookup from depending on what get_Item
        // does for a missing key.
        if (handlers.containsKey(recordType))
        {
            handler = handlers.get_Item(recordType);
        }
        else
        {
            handler = noOpHandler;
        }

        return handler;
    }
}
