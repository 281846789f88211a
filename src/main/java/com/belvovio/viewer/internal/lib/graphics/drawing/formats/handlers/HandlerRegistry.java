/*
 * Maps integer record types to handler instances and answers lookups for them. The map and a
 * SkipRecordHandler fallback are built when the class is initialized, and the static block then
 * registers one new instance per key. After that, forType only reads the map. Every registered
 * value is a DefaultHandler, so callers get an Element2 handler exposing Handler's accepts and
 * apply. A type with no entry yields the shared fallback, so forType does not return null for an
 * unregistered type.
 */
package com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.records.handlers.RecordWithBoundsCodec;
import com.belvovio.viewer.internal.records.handlers.PositionedRecordCodec;
import com.belvovio.viewer.internal.records.handlers.ModeRecordCodec;
import com.belvovio.viewer.internal.records.handlers.ValueRecordCodec;
import com.belvovio.viewer.internal.records.handlers.PointPairRecordCodec;
import com.belvovio.viewer.internal.records.handlers.PassthroughRecordCodec;
import com.belvovio.viewer.internal.records.handlers.QuadIntRecordCodec;
import com.belvovio.viewer.internal.records.handlers.QuadIntPairRecordCodec;
import com.belvovio.viewer.internal.records.handlers.IntValueRecordCodec;
import com.belvovio.viewer.internal.records.handlers.ByteValueRecordCodec;
import com.belvovio.viewer.internal.records.handlers.WordValueRecordCodec;
import com.belvovio.viewer.internal.records.handlers.LongValueRecordCodec;
import com.belvovio.viewer.internal.records.handlers.ReferencedRecordCodec;
import com.belvovio.viewer.internal.records.handlers.CountRecordCodec;
import com.belvovio.viewer.internal.records.handlers.HandleRecordCodec;
import com.belvovio.viewer.internal.records.handlers.ColorRecordCodec;
import com.belvovio.viewer.internal.records.handlers.SizeRecordCodec;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record80Handler;
import com.belvovio.viewer.internal.records.handlers.SingleValueCodec;
import com.belvovio.viewer.internal.records.handlers.SizedPayloadCodec;
import com.belvovio.viewer.internal.records.handlers.CountedPayloadCodec;
import com.belvovio.viewer.internal.records.handlers.IntFieldCodec;
import com.belvovio.viewer.internal.records.handlers.RecordArrayCodec;
import com.belvovio.viewer.internal.records.handlers.WordFieldCodec;
import com.belvovio.viewer.internal.records.handlers.WrapperCodec;
import com.belvovio.viewer.internal.records.handlers.ValueFieldCodec;
import com.belvovio.viewer.internal.records.handlers.ChainedWrapperCodec;
import com.belvovio.viewer.internal.records.handlers.FloatPairCodec;
import com.belvovio.viewer.internal.records.handlers.PointCodec;
import com.belvovio.viewer.internal.records.handlers.UnsignedFieldCodec;
import com.belvovio.viewer.internal.records.handlers.TaggedFieldCodec;
import com.belvovio.viewer.internal.records.handlers.ListFieldCodec;
import com.belvovio.viewer.internal.records.handlers.MarkerCodec;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record24Handler;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record120Handler;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record11Handler;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record12Handler;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record9Handler;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record10Handler;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record35Handler;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record108Handler;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record77Handler;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record81Handler;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record63Handler;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.recordhandlers.Record64Handler;
import com.belvovio.viewer.internal.records.handlers.BitmapDibRecordHandler;
import com.belvovio.viewer.internal.records.handlers.SkipRecordHandler;
import com.belvovio.viewer.internal.records.handlers.PointPairRecordHandler;
import com.belvovio.viewer.internal.records.handlers.PointPairBRecordHandler;
import com.belvovio.viewer.internal.records.handlers.BitmapRecordHandler;
import com.belvovio.viewer.internal.records.handlers.PointPairCRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ColorRecordHandler;
import com.belvovio.viewer.internal.records.handlers.PaletteRecordHandler;
import com.belvovio.viewer.internal.records.handlers.DataRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ItemIdRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ImageRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ObjectRecordHandler;
import com.belvovio.viewer.internal.records.handlers.PointPairDRecordHandler;
import com.belvovio.viewer.internal.records.handlers.WrappedStateHandler;
import com.belvovio.viewer.internal.records.handlers.ComplexRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ArrayRecordHandler;
import com.belvovio.viewer.internal.records.handlers.PairRecordHandler;
import com.belvovio.viewer.internal.records.handlers.DataRecordHandler2;
import com.belvovio.viewer.internal.records.handlers.TextRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ByteArrayRecordHandler;
import com.belvovio.viewer.internal.records.handlers.BytePairRecordHandler;
import com.belvovio.viewer.internal.records.handlers.DoubleArrayRecordHandler;
import com.belvovio.viewer.internal.records.handlers.GroupArrayRecordHandler;
import com.belvovio.viewer.internal.records.handlers.JointArrayRecordHandler;
import com.belvovio.viewer.internal.records.handlers.NestedArrayRecordHandler;
import com.belvovio.viewer.internal.records.handlers.PolyPolygon32Handler;
import com.belvovio.viewer.internal.records.handlers.PolyPolygon16Handler;
import com.belvovio.viewer.internal.records.handlers.PolyLineTo32Handler;
import com.belvovio.viewer.internal.records.handlers.PolyLineTo16Handler;
import com.belvovio.viewer.internal.records.handlers.PolyBezierTo32Handler;
import com.belvovio.viewer.internal.records.handlers.PolyBezierTo16Handler;
import com.belvovio.viewer.internal.records.handlers.PolyQuadTo32Handler;
import com.belvovio.viewer.internal.records.handlers.PolyQuadTo16Handler;
import com.belvovio.viewer.internal.records.handlers.ExtTextRecordHandler;
import com.belvovio.viewer.internal.records.handlers.RecordDispatcher;
import com.belvovio.viewer.internal.records.handlers.ParagraphRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ColorRecordHandler2;
import com.belvovio.viewer.internal.records.handlers.ArrayRecordHandler2;
import com.belvovio.viewer.internal.records.handlers.BoundsRecordHandler;
import com.belvovio.viewer.internal.records.handlers.SizedBoundsRecordHandler;
import com.belvovio.viewer.internal.records.handlers.IndexedRecordHandler;
import com.belvovio.viewer.internal.records.handlers.SizedRecordHandler;
import com.belvovio.viewer.internal.records.handlers.SimpleRecordHandler;
import com.belvovio.viewer.internal.records.handlers.CountRecordHandler;
import com.belvovio.viewer.internal.records.handlers.TrailerRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ChoiceRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ScalePairRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ViewportRecordHandler;
import com.belvovio.viewer.internal.records.handlers.BitmapRecordHandler2;
import com.belvovio.viewer.internal.records.handlers.FloatPointRecordHandler;
import com.belvovio.viewer.internal.records.handlers.IntPointRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ClipPathRecordHandler;
import com.belvovio.viewer.internal.records.handlers.CompressedImageRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ColorModeRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ImageDataRecordHandler;
import com.belvovio.viewer.internal.records.handlers.PolygonRecordHandler;
import com.belvovio.viewer.internal.records.handlers.PolyPolygonRecordHandler;
import com.belvovio.viewer.internal.records.handlers.GradientFillRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ShapeRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ColorRecordHandler3;
import com.belvovio.viewer.internal.records.handlers.BlobRecordHandler;
import com.belvovio.viewer.internal.records.handlers.PointRecordHandler;
import com.belvovio.viewer.internal.records.handlers.IndexRecordHandler;
import com.belvovio.viewer.internal.records.handlers.ComplexRecordHandler2;
import com.belvovio.viewer.internal.records.handlers.TextRecordHandler2;
import com.belvovio.viewer.internal.records.handlers.RectRecordHandler;
import com.belvovio.viewer.internal.records.handlers.LengthPrefixedCodec;
import com.belvovio.viewer.internal.records.handlers.HeaderRecordHandler;
import com.belvovio.viewer.internal.records.handlers.OptionalDataRecordHandler;
import com.belvovio.viewer.internal.records.handlers.RectangleRecordHandler;

/**
 * Has only static members, so every caller sees the same map and the same handler instances. The
 * class is initialized on first access, such as the first forType call, which fills the map before
 * that lookup runs.
 */
public final class HandlerRegistry {

    /**
     * Being final fixes only the reference: the map can still be written through put, and forType
     * reads whatever entries it holds at call time. This initializer runs before the static block
     * because static initializers execute in textual order, which is why the block can call put.
     */
    public static final IntKeyedMap<DefaultHandler> handlers = new IntKeyedMap<>();
    /**
     * Returned for any type absent from handlers, such as 69, 107, 117, zero, negatives or
     * anything above 122. It is one shared instance and is not itself stored in the map.
     */
    public static final SkipRecordHandler fallbackHandler = new SkipRecordHandler();

    static {
        // Keys 1 through 122 are registered except 69, 107 and 117, each exactly once, so the
        // unsorted order of these puts does not change which handler a key ends up with. Before
        // adding a new key, check it is not among these 119.
        handlers.put(114, new RecordWithBoundsCodec());
        // Numeric suffixes on class names are not keys: BitmapRecordHandler takes 76 and
        // BitmapRecordHandler2 takes 75, while ComplexRecordHandler2 takes 78 and
        // ComplexRecordHandler takes 79.
        handlers.put(76, new BitmapRecordHandler());
        handlers.put(78, new ComplexRecordHandler2());
        handlers.put(79, new ComplexRecordHandler());
        // The Record-numbered classes come from the recordhandlers package rather than
        // records.handlers. Each RecordNNHandler is registered under key NN: 80, 77 and 81 here,
        // and 108, 63, 64, 24, 120, 11, 12, 9, 10 and 35 further down.
        handlers.put(80, new Record80Handler());
        handlers.put(77, new Record77Handler());
        handlers.put(81, new Record81Handler());
        handlers.put(116, new BitmapDibRecordHandler());
        handlers.put(29, new TrailerRecordHandler());
        handlers.put(75, new BitmapRecordHandler2());
        // ColorRecordHandler3 is at 30, while ColorRecordHandler, ColorRecordHandler2 and
        // ColorRecordCodec sit at 111, 99 and 23. Similarly named classes are spread over
        // unrelated keys, so look a type up by key, not by name.
        handlers.put(30, new ColorRecordHandler3());
        handlers.put(26, new ItemIdRecordHandler());
        handlers.put(67, new IntValueRecordCodec());
        handlers.put(28, new WrapperCodec());
        handlers.put(70, new RecordDispatcher());
        handlers.put(14, new OptionalDataRecordHandler());
        handlers.put(1, new ShapeRecordHandler());
        handlers.put(41, new FloatPairCodec());
        handlers.put(45, new PointPairRecordHandler());
        handlers.put(55, new PointPairBRecordHandler());
        handlers.put(46, new PointPairCRecordHandler());
        handlers.put(42, new HeaderRecordHandler());
        handlers.put(53, new ViewportRecordHandler());
        handlers.put(83, new FloatPointRecordHandler());
        handlers.put(84, new IntPointRecordHandler());
        handlers.put(62, new ClipPathRecordHandler());
        handlers.put(71, new CompressedImageRecordHandler());
        handlers.put(72, new ImageDataRecordHandler());
        handlers.put(118, new GradientFillRecordHandler());
        handlers.put(54, new PointRecordHandler());
        handlers.put(74, new ImageRecordHandler());
        handlers.put(47, new PointPairDRecordHandler());
        // From here several pairs sit 83 keys apart: PairRecordHandler at 2 and ArrayRecordHandler
        // at 85, and TextRecordHandler at 5 and DataRecordHandler2 at 88.
        handlers.put(2, new PairRecordHandler());
        handlers.put(85, new ArrayRecordHandler());
        handlers.put(5, new TextRecordHandler());
        handlers.put(88, new DataRecordHandler2());
        handlers.put(56, new BytePairRecordHandler());
        handlers.put(92, new ByteArrayRecordHandler());
        // In each 16/32 Poly pair below, the 32-suffixed class sits 83 keys above its 16-suffixed
        // partner: 3 and 86, 4 and 87, 6 and 89.
        handlers.put(3, new PolyLineTo16Handler());
        handlers.put(86, new PolyLineTo32Handler());
        handlers.put(4, new PolyBezierTo16Handler());
        handlers.put(87, new PolyBezierTo32Handler());
        handlers.put(6, new PolyQuadTo16Handler());
        handlers.put(89, new PolyQuadTo32Handler());
        // The same 83 gap holds for 8 and 91 and for 7 and 90.
        handlers.put(8, new GroupArrayRecordHandler());
        handlers.put(91, new DoubleArrayRecordHandler());
        handlers.put(7, new NestedArrayRecordHandler());
        handlers.put(90, new JointArrayRecordHandler());
        // The PolyPolygon pair breaks that pattern: the 32 class takes 96 and the 16 class takes
        // 97, adjacent keys in reversed order, so neither key can be derived from its partner's.
        handlers.put(96, new PolyPolygon32Handler());
        handlers.put(97, new PolyPolygon16Handler());
        handlers.put(43, new PositionedRecordCodec());
        handlers.put(44, new PointPairRecordCodec());
        handlers.put(15, new PointCodec());
        handlers.put(108, new Record108Handler());
        handlers.put(63, new Record63Handler());
        handlers.put(64, new Record64Handler());
        // Keys 105 and 106 are registered but 107 is not, so a record typed 107 reaches the
        // fallback handler.
        handlers.put(105, new LengthPrefixedCodec());
        handlers.put(106, new ScalePairRecordHandler());
        handlers.put(110, new DataRecordHandler());
        handlers.put(39, new ParagraphRecordHandler());
        handlers.put(99, new ColorRecordHandler2());
        handlers.put(122, new ArrayRecordHandler2());
        handlers.put(94, new BoundsRecordHandler());
        handlers.put(93, new SizedBoundsRecordHandler());
        handlers.put(49, new IndexedRecordHandler());
        handlers.put(38, new SizedRecordHandler());
        handlers.put(82, new ChoiceRecordHandler());
        handlers.put(95, new RectangleRecordHandler());
        handlers.put(111, new ColorRecordHandler());
        handlers.put(101, new SimpleRecordHandler());
        handlers.put(40, new CountRecordHandler());
        handlers.put(51, new ModeRecordCodec());
        handlers.put(37, new ByteValueRecordCodec());
        handlers.put(48, new WordValueRecordCodec());
        handlers.put(100, new SizeRecordCodec());
        handlers.put(50, new PaletteRecordHandler());
        handlers.put(103, new PolygonRecordHandler());
        handlers.put(102, new PolyPolygonRecordHandler());
        // Six keys, 68, 59, 61, 60, 65 and 66, get ObjectRecordHandler, each through its own new
        // instance. Any state kept in one of them is therefore not seen through the other five
        // keys.
        handlers.put(68, new ObjectRecordHandler());
        handlers.put(59, new ObjectRecordHandler());
        handlers.put(61, new ObjectRecordHandler());
        handlers.put(60, new ObjectRecordHandler());
        handlers.put(65, new ObjectRecordHandler());
        handlers.put(66, new ObjectRecordHandler());
        handlers.put(121, new ExtTextRecordHandler());
        handlers.put(109, new ColorModeRecordHandler());
        handlers.put(73, new BlobRecordHandler());
        handlers.put(27, new RectRecordHandler());
        handlers.put(104, new WrappedStateHandler());
        handlers.put(52, new ChainedWrapperCodec());
        handlers.put(34, new ValueRecordCodec());
        handlers.put(33, new PassthroughRecordCodec());
        handlers.put(31, new QuadIntRecordCodec());
        handlers.put(32, new QuadIntPairRecordCodec());
        handlers.put(57, new LongValueRecordCodec());
        handlers.put(25, new ReferencedRecordCodec());
        handlers.put(18, new CountRecordCodec());
        handlers.put(13, new HandleRecordCodec());
        handlers.put(23, new ColorRecordCodec());
        handlers.put(98, new SingleValueCodec());
        // SizedPayloadCodec, CountedPayloadCodec, IntFieldCodec and RecordArrayCodec fill 112,
        // 113, 115 and 119. Key 114 went to RecordWithBoundsCodec at the top, and 117 stays
        // unregistered and falls back.
        handlers.put(112, new SizedPayloadCodec());
        handlers.put(113, new CountedPayloadCodec());
        handlers.put(115, new IntFieldCodec());
        handlers.put(119, new RecordArrayCodec());
        handlers.put(17, new IndexRecordHandler());
        handlers.put(16, new WordFieldCodec());
        handlers.put(58, new ValueFieldCodec());
        handlers.put(19, new UnsignedFieldCodec());
        handlers.put(20, new TaggedFieldCodec());
        handlers.put(21, new ListFieldCodec());
        handlers.put(22, new MarkerCodec());
        // This closing run of Record-numbered handlers covers 24, 120, 11, 12, 9 and 10. With 35
        // below it, these complete the thirteen RecordNN entries.
        handlers.put(24, new Record24Handler());
        handlers.put(120, new Record120Handler());
        handlers.put(11, new Record11Handler());
        handlers.put(12, new Record12Handler());
        handlers.put(9, new Record9Handler());
        handlers.put(10, new Record10Handler());
        handlers.put(36, new TextRecordHandler2());
        // This is the last put. After the block finishes, the map holds 119 entries, and no later
        // code in this class writes to it.
        handlers.put(35, new Record35Handler());
    }

    /**
     * Finds handler to handle proper functionality
     *
     * @param recordType - record type
     * @return - handler, or the fallback handler if none is registered for the type
     */
    public static DefaultHandler forType(int recordType) {
        // Resolves a key with two map calls, containsKey then get. For example, forType(5) returns
        // the TextRecordHandler instance registered above, while forType(69) fails containsKey and
        // returns fallbackHandler.
        DefaultHandler handler;
        if (HandlerRegistry.handlers.containsKey(recordType)) {
            handler = HandlerRegistry.handlers.get(recordType);
        } else {
            // Every unregistered key, including negative ones, shares this one SkipRecordHandler
            // instance.
            handler = HandlerRegistry.fallbackHandler;
        }

        // Each call for a key returns the same instance, so callers share handlers rather than
        // getting fresh ones.
        return handler;
    }

}
