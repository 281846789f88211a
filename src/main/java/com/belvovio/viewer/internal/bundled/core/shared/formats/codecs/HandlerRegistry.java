/*
 * Maps numeric record type ids to the RecordCodec used to write records of that type, and returns
 * a fallback codec for any id it does not know. A static block fills one private dictionary when
 * the class is initialized, creating one handler instance per id from classes in two packages.
 * Nothing in the class adds or removes entries afterwards, so the mapping is fixed once the class
 * has loaded. Callers go through findHandler, which looks the id up in the dictionary and
 * otherwise returns the shared SkipRecordWriter. Every caller receives the same handler objects,
 * and the codec's write method produces the output.
 */
package com.belvovio.viewer.internal.bundled.core.shared.formats.codecs;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.AutoShape;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.AlphaSpec;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.AllocatorFactory;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.AnnotationItem;
import com.belvovio.viewer.internal.emf.writer.ArrayRecordWriter;
import com.belvovio.viewer.internal.emf.writer.AttributeRecordWriter;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.BarcodeSymbology;
import com.belvovio.viewer.internal.emf.writer.BitBltHandler;
import com.belvovio.viewer.internal.emf.writer.BitBltRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.BitmapHandler;
import com.belvovio.viewer.internal.emf.writer.BitmapInfoWriter;
import com.belvovio.viewer.internal.emf.writer.BitmapRecordRenderer;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.Binding;
import com.belvovio.viewer.internal.emf.writer.BoundsPointsRecordWriter;
import com.belvovio.viewer.internal.emf.writer.BoundsRecordWriter;
import com.belvovio.viewer.internal.emf.writer.BrushRecordWriter;
import com.belvovio.viewer.internal.emf.writer.ByteArrayRecordWriter;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.CacheAwareAllocator;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.CategoryList;
import com.belvovio.viewer.internal.emf.writer.ClipRecordWriter;
import com.belvovio.viewer.internal.emf.writer.ClipRecordWriter2;
import com.belvovio.viewer.internal.emf.writer.ClipRegionHandler;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.Color2;
import com.belvovio.viewer.internal.emf.writer.ColorRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.ColorRecordWriter;
import com.belvovio.viewer.internal.emf.writer.ColorRecordWriter2;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.ComparisonRecordPlaceholder;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.CompositeMode;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.ConnectorShape;
import com.belvovio.viewer.internal.emf.writer.CountRecordWriter;
import com.belvovio.viewer.internal.emf.writer.DeleteObjectHandler;
import com.belvovio.viewer.internal.emf.writer.DibRecordHandler;
import com.belvovio.viewer.internal.emf.writer.EmfDataHandler;
import com.belvovio.viewer.internal.emf.writer.EmptyRecordWriter;
import com.belvovio.viewer.internal.emf.writer.EmptyRecordWriter2;
import com.belvovio.viewer.internal.emf.writer.ExtTextOutHandler;
import com.belvovio.viewer.internal.emf.writer.ExtTextRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.FillPathHandler;
import com.belvovio.viewer.internal.emf.writer.FlagRecordWriter;
import com.belvovio.viewer.internal.emf.writer.FontRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.FontRecordWriter;
import com.belvovio.viewer.internal.emf.writer.FontRecordWriter2;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.ForeignData;
import com.belvovio.viewer.internal.emf.writer.HandleRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.HandleRecordWriter;
import com.belvovio.viewer.internal.emf.writer.HeaderRecordWriter;
import com.belvovio.viewer.internal.emf.writer.ImageDataRecordWriter;
import com.belvovio.viewer.internal.emf.writer.IntValueRecordWriter;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.LabelSize;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.LegendLayout;
import com.belvovio.viewer.internal.emf.writer.ListRecordWriter;
import com.belvovio.viewer.internal.emf.writer.LongValueRecordWriter;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.MailAddress;
import com.belvovio.viewer.internal.emf.writer.MatrixRecordWriter;
import com.belvovio.viewer.internal.emf.writer.ModeRecordWriter;
import com.belvovio.viewer.internal.emf.writer.ModeRecordWriter2;
import com.belvovio.viewer.internal.emf.writer.MultiRecordWriter;
import com.belvovio.viewer.internal.emf.writer.NoOpRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.NoOpRecordWriter;
import com.belvovio.viewer.internal.emf.writer.ObjectRecordWriter;
import com.belvovio.viewer.internal.emf.writer.ObjectTypeDispatcher;
import com.belvovio.viewer.internal.emf.writer.OffsetDataRecordWriter;
import com.belvovio.viewer.internal.emf.writer.PaletteHandler;
import com.belvovio.viewer.internal.emf.writer.PaletteRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.PaletteRecordWriter;
import com.belvovio.viewer.internal.emf.writer.PaletteRecordWriter2;
import com.belvovio.viewer.internal.emf.writer.PairRecordWriter;
import com.belvovio.viewer.internal.emf.writer.PathRecordHandler;
import com.belvovio.viewer.internal.emf.writer.PathRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.PathRecordWriter;
import com.belvovio.viewer.internal.emf.writer.PenCreateHandler;
import com.belvovio.viewer.internal.emf.writer.PenHandler;
import com.belvovio.viewer.internal.emf.writer.PenRecordWriter;
import com.belvovio.viewer.internal.emf.writer.PenRecordWriter2;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.Point2;
import com.belvovio.viewer.internal.emf.writer.PointPairRecordWriter;
import com.belvovio.viewer.internal.emf.writer.PolyBezierHandler;
import com.belvovio.viewer.internal.emf.writer.PolyRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.PolygonRecordWriter;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.RecordHandler55;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.RecordHandler62;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.RecordHandler109;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.RecordHandler112;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.RecordHandler114;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.RecordHandler118;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.RecordHandler119;
import com.belvovio.viewer.internal.emf.writer.ReferenceRecordWriter;
import com.belvovio.viewer.internal.emf.writer.RectRecordWriter;
import com.belvovio.viewer.internal.emf.writer.RegionHandler;
import com.belvovio.viewer.internal.emf.writer.RegionRecordWriter;
import com.belvovio.viewer.internal.emf.writer.RegionRecordWriter2;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.Resampler;
import com.belvovio.viewer.internal.bundled.core.shared.formats.handlers.ScaleInfo;
import com.belvovio.viewer.internal.emf.writer.SelectObjectHandler;
import com.belvovio.viewer.internal.emf.writer.SelectPaletteHandler;
import com.belvovio.viewer.internal.emf.writer.SetValueRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.SingleValueRecordWriter;
import com.belvovio.viewer.internal.emf.writer.SizedRecordWriter;
import com.belvovio.viewer.internal.emf.writer.SkipRecordWriter;
import com.belvovio.viewer.internal.emf.writer.StretchBltHandler;
import com.belvovio.viewer.internal.emf.writer.StretchBltRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.StringRecordWriter;
import com.belvovio.viewer.internal.emf.writer.StringRecordWriter2;
import com.belvovio.viewer.internal.emf.writer.TextOutHandler;
import com.belvovio.viewer.internal.emf.writer.TextRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.TextRecordWriter;
import com.belvovio.viewer.internal.emf.writer.TextRecordWriter2;
import com.belvovio.viewer.internal.emf.writer.TransformHandler;
import com.belvovio.viewer.internal.emf.writer.TripleRecordWriter;
import com.belvovio.viewer.internal.emf.writer.ViewportHandler;
import com.belvovio.viewer.internal.emf.writer.ViewportRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.WindowRecordRenderer;
import com.belvovio.viewer.internal.emf.writer.GlyphRecordWriter;

/**
 * Holds only static state and exposes only a static lookup. Handler objects are created once and
 * handed to every caller, so any field a handler keeps is shared by all lookups and all threads
 * that use the registry.
 */
public class HandlerRegistry {

    // Record type id -> handler for that record type
    private static final Dictionary2<Long, RecordCodec> handlersById = new Dictionary2<>();
    /**
     * Returned for every id that has no entry: 0, 69, 107, 117, any negative id and anything above
     * 122. One instance serves all of these ids, so the fallback, like the registered handlers, is
     * shared by every caller.
     */
    private static final SkipRecordWriter defaultHandler = new SkipRecordWriter();


    static {

        // Static initializers run in source order, so handlersById already exists when these calls
        // execute. The block runs once, during class initialization, before any call to
        // findHandler can complete. Its 119 registrations cover every id from 1 to 122 except 69,
        // 107 and 117. Each id appears exactly once, so no entry replaces another, whatever
        // addItem does with a repeated key. Ids are boxed with Long.valueOf to match the
        // dictionary's Long key type.
        handlersById.addItem(Long.valueOf(114), new RecordHandler114());
        handlersById.addItem(Long.valueOf(76), new ConnectorShape());
        handlersById.addItem(Long.valueOf(78), new FontRecordWriter2());
        handlersById.addItem(Long.valueOf(79), new StretchBltRecordRenderer());
        handlersById.addItem(Long.valueOf(80), new BitmapHandler());
        handlersById.addItem(Long.valueOf(77), new BitBltRecordRenderer());
        handlersById.addItem(Long.valueOf(81), new AllocatorFactory());
        handlersById.addItem(Long.valueOf(116), new StretchBltHandler());
        handlersById.addItem(Long.valueOf(29), new HeaderRecordWriter());
        // Registrations are not sorted by id, and their order does not affect lookup because
        // entries are found by key. A new id can therefore be added anywhere in the block, as long
        // as it is not already used.
        handlersById.addItem(Long.valueOf(75), new ListRecordWriter());
        handlersById.addItem(Long.valueOf(30), new TransformHandler());
        handlersById.addItem(Long.valueOf(26), new FillPathHandler());
        handlersById.addItem(Long.valueOf(67), new FlagRecordWriter());
        handlersById.addItem(Long.valueOf(28), new NoOpRecordWriter());
        // Id 70 is registered but 69 never is. A record of type 69 does not reach this codec or
        // its neighbour; it gets defaultHandler.
        handlersById.addItem(Long.valueOf(70), new ObjectTypeDispatcher());
        handlersById.addItem(Long.valueOf(14), new OffsetDataRecordWriter());
        // Id 1 is the smallest registered key, so findHandler(0) finds no entry and returns the
        // default.
        handlersById.addItem(Long.valueOf(1), new LabelSize());
        handlersById.addItem(Long.valueOf(41), new CategoryList());
        handlersById.addItem(Long.valueOf(45), new RectRecordWriter());
        handlersById.addItem(Long.valueOf(55), new RecordHandler55());
        handlersById.addItem(Long.valueOf(46), new PolyBezierHandler());
        handlersById.addItem(Long.valueOf(42), new FontRecordRenderer());
        handlersById.addItem(Long.valueOf(53), new WindowRecordRenderer());
        handlersById.addItem(Long.valueOf(83), new BitmapInfoWriter());
        handlersById.addItem(Long.valueOf(84), new PathRecordWriter());
        handlersById.addItem(Long.valueOf(62), new RecordHandler62());
        handlersById.addItem(Long.valueOf(71), new TextOutHandler());
        handlersById.addItem(Long.valueOf(72), new ClipRecordWriter());
        // Id 118 is registered, but 116 is followed by no entry for 117. Type 117 therefore
        // resolves to defaultHandler, not to either neighbouring codec.
        handlersById.addItem(Long.valueOf(118), new RecordHandler118());
        handlersById.addItem(Long.valueOf(54), new PointPairRecordWriter());
        handlersById.addItem(Long.valueOf(74), new TextRecordWriter());
        handlersById.addItem(Long.valueOf(47), new TripleRecordWriter());
        handlersById.addItem(Long.valueOf(2), new RegionRecordWriter());
        handlersById.addItem(Long.valueOf(85), new ScaleInfo());
        handlersById.addItem(Long.valueOf(5), new BrushRecordWriter());
        handlersById.addItem(Long.valueOf(88), new ImageDataRecordWriter());
        handlersById.addItem(Long.valueOf(56), new ByteArrayRecordWriter());
        handlersById.addItem(Long.valueOf(92), new EmfDataHandler());
        handlersById.addItem(Long.valueOf(3), new CompositeMode());
        handlersById.addItem(Long.valueOf(86), new PaletteHandler());
        // Written with its full package name because the class is not among the imports. The
        // registry treats it like any other RecordCodec.
        handlersById.addItem(Long.valueOf(4), new com.belvovio.viewer.internal.emf.writer.ImageRecordWriter());
        handlersById.addItem(Long.valueOf(87), new BitBltHandler());
        handlersById.addItem(Long.valueOf(6), new LegendLayout());
        handlersById.addItem(Long.valueOf(89), new com.belvovio.viewer.internal.emf.writer.DrawEscapeHandler());
        handlersById.addItem(Long.valueOf(8), new PenRecordWriter());
        handlersById.addItem(Long.valueOf(91), new TextRecordWriter2());
        handlersById.addItem(Long.valueOf(7), new Color2());
        handlersById.addItem(Long.valueOf(90), new Point2());
        handlersById.addItem(Long.valueOf(96), new PolygonRecordWriter());
        handlersById.addItem(Long.valueOf(97), new AlphaSpec());
        handlersById.addItem(Long.valueOf(43), new PaletteRecordWriter2());
        handlersById.addItem(Long.valueOf(44), new PathRecordHandler());
        handlersById.addItem(Long.valueOf(15), new ViewportRecordRenderer());
        // Id 108 follows 106 in the mapping. Id 107 has no entry and falls through to the default.
        handlersById.addItem(Long.valueOf(108), new DibRecordHandler());
        handlersById.addItem(Long.valueOf(63), new ObjectRecordWriter());
        handlersById.addItem(Long.valueOf(64), new PaletteRecordRenderer());
        handlersById.addItem(Long.valueOf(105), new ColorRecordRenderer());
        handlersById.addItem(Long.valueOf(106), new StringRecordWriter2());
        handlersById.addItem(Long.valueOf(110), new FontRecordWriter());
        handlersById.addItem(Long.valueOf(39), new PaletteRecordWriter());
        handlersById.addItem(Long.valueOf(99), new ClipRecordWriter2());
        // Id 122 is the largest registered key. The parameter of findHandler is a long, so a call
        // such as findHandler(123), or one with a value beyond int range, still compiles and
        // simply returns defaultHandler.
        handlersById.addItem(Long.valueOf(122), new Binding());
        handlersById.addItem(Long.valueOf(94), new BoundsPointsRecordWriter());
        handlersById.addItem(Long.valueOf(93), new GlyphRecordWriter());
        handlersById.addItem(Long.valueOf(49), new StringRecordWriter());
        handlersById.addItem(Long.valueOf(38), new BitmapRecordRenderer());
        handlersById.addItem(Long.valueOf(82), new ForeignData());
        handlersById.addItem(Long.valueOf(95), new Resampler());
        handlersById.addItem(Long.valueOf(111), new BoundsRecordWriter());
        handlersById.addItem(Long.valueOf(101), new SetValueRecordRenderer());
        handlersById.addItem(Long.valueOf(40), new PenHandler());
        handlersById.addItem(Long.valueOf(51), new PairRecordWriter());
        handlersById.addItem(Long.valueOf(37), new ReferenceRecordWriter());
        handlersById.addItem(Long.valueOf(48), new HandleRecordRenderer());
        handlersById.addItem(Long.valueOf(100), new SelectObjectHandler());
        handlersById.addItem(Long.valueOf(50), new MultiRecordWriter());
        handlersById.addItem(Long.valueOf(103), new ExtTextRecordRenderer());
        handlersById.addItem(Long.valueOf(102), new PenRecordWriter2());
        // Ids 59, 60, 61, 65, 66 and 68 all map to EmptyRecordWriter, but each id gets its own
        // instance rather than one shared object. Code that compares the returned handlers by
        // reference will see six different objects for what is the same class.
        handlersById.addItem(Long.valueOf(68), new EmptyRecordWriter());
        handlersById.addItem(Long.valueOf(59), new EmptyRecordWriter());
        handlersById.addItem(Long.valueOf(61), new EmptyRecordWriter());
        handlersById.addItem(Long.valueOf(60), new EmptyRecordWriter());
        handlersById.addItem(Long.valueOf(65), new EmptyRecordWriter());
        handlersById.addItem(Long.valueOf(66), new EmptyRecordWriter());
        handlersById.addItem(Long.valueOf(121), new ColorRecordWriter());
        handlersById.addItem(Long.valueOf(109), new RecordHandler109());
        handlersById.addItem(Long.valueOf(73), new TextRecordRenderer());
        handlersById.addItem(Long.valueOf(27), new PolyRecordRenderer());
        handlersById.addItem(Long.valueOf(104), new ColorRecordWriter2());
        handlersById.addItem(Long.valueOf(52), new EmptyRecordWriter2());
        handlersById.addItem(Long.valueOf(34), new HandleRecordWriter());
        handlersById.addItem(Long.valueOf(33), new NoOpRecordRenderer());
        handlersById.addItem(Long.valueOf(31), new ComparisonRecordPlaceholder());
        handlersById.addItem(Long.valueOf(32), new ViewportHandler());
        handlersById.addItem(Long.valueOf(57), new SingleValueRecordWriter());
        handlersById.addItem(Long.valueOf(25), new ClipRegionHandler());
        handlersById.addItem(Long.valueOf(18), new AutoShape());
        handlersById.addItem(Long.valueOf(13), new MatrixRecordWriter());
        handlersById.addItem(Long.valueOf(23), new SelectPaletteHandler());
        handlersById.addItem(Long.valueOf(98), new IntValueRecordWriter());
        handlersById.addItem(Long.valueOf(112), new RecordHandler112());
        handlersById.addItem(Long.valueOf(113), new ExtTextOutHandler());
        handlersById.addItem(Long.valueOf(115), new DeleteObjectHandler());
        handlersById.addItem(Long.valueOf(119), new RecordHandler119());
        handlersById.addItem(Long.valueOf(17), new MailAddress());
        handlersById.addItem(Long.valueOf(16), new LongValueRecordWriter());
        handlersById.addItem(Long.valueOf(58), new ModeRecordWriter());
        handlersById.addItem(Long.valueOf(19), new CountRecordWriter());
        handlersById.addItem(Long.valueOf(20), new ModeRecordWriter2());
        handlersById.addItem(Long.valueOf(21), new AnnotationItem());
        handlersById.addItem(Long.valueOf(22), new SizedRecordWriter());
        handlersById.addItem(Long.valueOf(24), new RegionHandler());
        handlersById.addItem(Long.valueOf(120), new CacheAwareAllocator());
        handlersById.addItem(Long.valueOf(11), new BarcodeSymbology());
        handlersById.addItem(Long.valueOf(12), new ArrayRecordWriter());
        handlersById.addItem(Long.valueOf(9), new RegionRecordWriter2());
        handlersById.addItem(Long.valueOf(10), new AttributeRecordWriter());
        handlersById.addItem(Long.valueOf(36), new PenCreateHandler());
        // This is the last registration. The class never changes the dictionary after this, so
        // every later findHandler call reads the same 119 entries.
        handlersById.addItem(Long.valueOf(35), new PathRecordRenderer());
    }

    /**
     * Resolves the codec for a record type id. For a missing id it returns defaultHandler, which
     * is always non-null. For example, findHandler(114) returns the RecordHandler114 instance
     * created in the static block, and findHandler(69) returns defaultHandler. Repeated calls with
     * the same id give back the same object each time.
     */
    public static RecordCodec findHandler(long id) {
        // Starting from the default means an id that fails the containsKey check is answered
        // without a second access to the dictionary.
        RecordCodec handler = defaultHandler;
        // Checking containsKey first means get_Item is called only for ids that are present. The
        // long argument is autoboxed to a Long to match the key type.
        if (handlersById.containsKey(id)) {
            // Replaces the default with the handler registered for this id, which is one of the
            // objects built during class initialization.
            handler = handlersById.get_Item(id);
        }
        // The registry neither writes anything nor checks the id beyond this lookup. Callers
        // invoke write on the codec it returns.
        return handler;
    }
}
