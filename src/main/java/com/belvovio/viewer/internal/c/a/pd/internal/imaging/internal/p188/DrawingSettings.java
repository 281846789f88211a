/*
 * Resolves integer record type codes to handler objects through one static table that is filled
 * once, when the class is initialized. The static block registers one new handler instance for
 * each code from 1 through 122 except 69, 107 and 117, which gives 119 entries with no code put
 * twice. The lookup method checks a code against that table and falls back to a single shared
 * SIGNATURE handler for any code that has no entry. Every handler is created once and held in
 * static fields, so all callers of lookup share the same instances and any state those instances
 * keep. Callers need no setup call, because the JVM runs the static block before the first call to
 * lookup completes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ExtTextRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BitmapRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BitmapRecordHandler3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.LayerHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ExtendedHeaderRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ExtendedRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.CompactRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ExtendedRecordHandlerV2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.LinkedRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmbeddedDataRecordCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.MaskRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.DescriptorBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.SingleRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.WrapperBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ExtCreatePenRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.DibBitsRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BitmapRecordHandler2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.FloatBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ShapeRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BrushRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PenRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ClipRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.TypedBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.DrawImageRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.TextRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ChordRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PathRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PenRecordHandler2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.GradientFillRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.WindowPointRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.DeflateBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RectBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.StreamHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ListHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.SequenceHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BufferHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ByteArrayTailHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ByteArrayHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.IndexedBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.TableBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.SizedBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.CountedBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.MatrixBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ListBlockHandler2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.TableHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.MatrixHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PrimaryBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.GridHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.LegacyBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ExtendedBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ClipRegionRecordHandler2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PolylineRecordHandler2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordCodecA;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ExtendedHeaderRecordCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.SimpleRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BasicRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ClipRegionRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.HeaderHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.CompressedBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.SetPixelRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.StretchBltRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.SetDibitsRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.TransparentBltRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PolyPolygonRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EllipseRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ArcRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ListBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BoundsBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ColorRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RoundRectRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.SetWindowExtRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PolygonFillModeRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.CountRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.FlagRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ScaledRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PaletteBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PolygonRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PolylineRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.HeaderBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ImageRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BrushRecordHandler2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.MatrixRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BrushRecordHandler3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ReferenceBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.WrapperBlockHandler2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.FontRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmptyRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RectangleRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.QuadRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ValueListRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PointRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.IndexedRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ColorRecordHandler3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.NamedRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.OffsetRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.LengthPrefixedRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.SizedRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.TailRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ArrayBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ColorRecordHandler2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ObjectBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.FixedBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordCodecB;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordCodecC;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordCodecD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordCodecE;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordCodecF;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordCodecG;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordCodecH;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordCodecI;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordCodecJ;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordCodecK;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordCodecL;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PenRecordHandler3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.SkippingRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p605.LayerRecordMap;

/**
 * Holds only static state and one static method. Callers reach the table and the fallback handler
 * through the class name and never through an instance.
 */
public final class DrawingSettings {

    /**
     * Keys are record type codes and values are the ObjectType handlers for those codes; the map
     * holds no sizes, whatever its name suggests. The field is public, so other code can read the
     * table directly, but only lookup adds the fallback for unregistered codes. Because the
     * instances are built once here, a handler that keeps per-record state carries that state from
     * one lookup to the next.
     */
    public static final LayerRecordMap<ObjectType> HEADER_SIZE = new LayerRecordMap<>();
    /**
     * The one fallback object that lookup returns for every code with no entry in HEADER_SIZE.
     * Examples are 0, 69, 107, 117, any negative code and any code above 122. lookup assigns it to
     * an ObjectType variable, so SkippingRecordHandler must be a subtype of ObjectType. Code that
     * keeps a reference to this object receives the same instance for every unregistered code.
     */
    public static final SkippingRecordHandler SIGNATURE = new SkippingRecordHandler();

    static {
        // The registrations are not in code order, and each code appears exactly once in this
        // block, so no later put targets a key that an earlier put already used. HEADER_SIZE is
        // declared above this block and so is already initialized when the block runs; placing the
        // block before the field declaration would make these puts run against a null field.
        HEADER_SIZE.put(114, new ExtTextRecordHandler());
        HEADER_SIZE.put(76, new BitmapRecordHandler());
        HEADER_SIZE.put(78, new BitmapRecordHandler3());
        HEADER_SIZE.put(79, new LayerHandler());
        HEADER_SIZE.put(80, new ExtendedHeaderRecordHandler());
        HEADER_SIZE.put(77, new ExtendedRecordHandler());
        HEADER_SIZE.put(81, new CompactRecordHandler());
        HEADER_SIZE.put(116, new ExtendedRecordHandlerV2());
        HEADER_SIZE.put(29, new LinkedRecordHandler());
        HEADER_SIZE.put(75, new EmbeddedDataRecordCodec());
        HEADER_SIZE.put(30, new MaskRecordHandler());
        HEADER_SIZE.put(26, new DescriptorBlockHandler());
        HEADER_SIZE.put(67, new SingleRecordHandler());
        HEADER_SIZE.put(28, new WrapperBlockHandler());
        // Code 70 is registered, but 69 appears nowhere in this block. lookup(69) therefore
        // returns SIGNATURE, even though codes 68 and 70 on either side both have handlers.
        HEADER_SIZE.put(70, new ExtCreatePenRecordHandler());
        HEADER_SIZE.put(14, new DibBitsRecordHandler());
        // Code 1 is the lowest registered code. Nothing is put for 0, so lookup(0) takes the
        // fallback branch and returns SIGNATURE.
        HEADER_SIZE.put(1, new BitmapRecordHandler2());
        HEADER_SIZE.put(41, new FloatBlockHandler());
        HEADER_SIZE.put(45, new ShapeRecordHandler());
        HEADER_SIZE.put(55, new BrushRecordHandler());
        HEADER_SIZE.put(46, new PenRecordHandler());
        HEADER_SIZE.put(42, new ClipRecordHandler());
        HEADER_SIZE.put(53, new TypedBlockHandler());
        HEADER_SIZE.put(83, new DrawImageRecordHandler());
        HEADER_SIZE.put(84, new TextRecordHandler());
        HEADER_SIZE.put(62, new ChordRecordHandler());
        HEADER_SIZE.put(71, new PathRecordHandler());
        HEADER_SIZE.put(72, new PenRecordHandler2());
        // Code 118 is registered and 116 is registered further up, but 117 never is. A record of
        // type 117 therefore resolves to SIGNATURE and not to either neighbour's handler.
        HEADER_SIZE.put(118, new GradientFillRecordHandler());
        HEADER_SIZE.put(54, new WindowPointRecordHandler());
        HEADER_SIZE.put(74, new DeflateBlockHandler());
        HEADER_SIZE.put(47, new RectBlockHandler());
        HEADER_SIZE.put(2, new StreamHandler());
        HEADER_SIZE.put(85, new ListHandler());
        HEADER_SIZE.put(5, new SequenceHandler());
        HEADER_SIZE.put(88, new BufferHandler());
        HEADER_SIZE.put(56, new ByteArrayTailHandler());
        HEADER_SIZE.put(92, new ByteArrayHandler());
        HEADER_SIZE.put(3, new IndexedBlockHandler());
        HEADER_SIZE.put(86, new TableBlockHandler());
        HEADER_SIZE.put(4, new SizedBlockHandler());
        HEADER_SIZE.put(87, new CountedBlockHandler());
        HEADER_SIZE.put(6, new MatrixBlockHandler());
        HEADER_SIZE.put(89, new ListBlockHandler2());
        HEADER_SIZE.put(8, new TableHandler());
        HEADER_SIZE.put(91, new MatrixHandler());
        HEADER_SIZE.put(7, new PrimaryBlockHandler());
        HEADER_SIZE.put(90, new GridHandler());
        HEADER_SIZE.put(96, new LegacyBlockHandler());
        HEADER_SIZE.put(97, new ExtendedBlockHandler());
        HEADER_SIZE.put(43, new ClipRegionRecordHandler2());
        HEADER_SIZE.put(44, new PolylineRecordHandler2());
        HEADER_SIZE.put(15, new RecordCodecA());
        // Code 108 is registered and 106 appears further down, but 107 has no put in this block.
        // lookup(107) falls back to SIGNATURE.
        HEADER_SIZE.put(108, new ExtendedHeaderRecordCodec());
        HEADER_SIZE.put(63, new SimpleRecordHandler());
        HEADER_SIZE.put(64, new BasicRecordHandler());
        HEADER_SIZE.put(105, new ClipRegionRecordHandler());
        HEADER_SIZE.put(106, new HeaderHandler());
        HEADER_SIZE.put(110, new CompressedBlockHandler());
        HEADER_SIZE.put(39, new SetPixelRecordHandler());
        HEADER_SIZE.put(99, new StretchBltRecordHandler());
        // Code 122 is the highest key in the table. Every larger code, such as 123, falls through
        // to SIGNATURE in lookup.
        HEADER_SIZE.put(122, new SetDibitsRecordHandler());
        HEADER_SIZE.put(94, new TransparentBltRecordHandler());
        HEADER_SIZE.put(93, new PolyPolygonRecordHandler());
        HEADER_SIZE.put(49, new EllipseRecordHandler());
        HEADER_SIZE.put(38, new ArcRecordHandler());
        HEADER_SIZE.put(82, new ListBlockHandler());
        HEADER_SIZE.put(95, new BoundsBlockHandler());
        HEADER_SIZE.put(111, new ColorRecordHandler());
        HEADER_SIZE.put(101, new RoundRectRecordHandler());
        HEADER_SIZE.put(40, new SetWindowExtRecordHandler());
        HEADER_SIZE.put(51, new PolygonFillModeRecordHandler());
        HEADER_SIZE.put(37, new CountRecordHandler());
        HEADER_SIZE.put(48, new FlagRecordHandler());
        HEADER_SIZE.put(100, new ScaledRecordHandler());
        HEADER_SIZE.put(50, new PaletteBlockHandler());
        HEADER_SIZE.put(103, new PolygonRecordHandler());
        HEADER_SIZE.put(102, new PolylineRecordHandler());
        // This put and the next five register codes 68, 59, 61, 60, 65 and 66, each with its own
        // new HeaderBlockHandler. These six codes share a handler class but not an object. A
        // change to HeaderBlockHandler's behaviour affects all six codes at once, while state kept
        // by one instance stays separate from the other five.
        HEADER_SIZE.put(68, new HeaderBlockHandler());
        HEADER_SIZE.put(59, new HeaderBlockHandler());
        HEADER_SIZE.put(61, new HeaderBlockHandler());
        HEADER_SIZE.put(60, new HeaderBlockHandler());
        HEADER_SIZE.put(65, new HeaderBlockHandler());
        HEADER_SIZE.put(66, new HeaderBlockHandler());
        HEADER_SIZE.put(121, new ImageRecordHandler());
        HEADER_SIZE.put(109, new BrushRecordHandler2());
        HEADER_SIZE.put(73, new MatrixRecordHandler());
        HEADER_SIZE.put(27, new BrushRecordHandler3());
        HEADER_SIZE.put(104, new ReferenceBlockHandler());
        HEADER_SIZE.put(52, new WrapperBlockHandler2());
        HEADER_SIZE.put(34, new FontRecordHandler());
        HEADER_SIZE.put(33, new EmptyRecordHandler());
        HEADER_SIZE.put(31, new RectangleRecordHandler());
        HEADER_SIZE.put(32, new QuadRecordHandler());
        HEADER_SIZE.put(57, new ValueListRecordHandler());
        HEADER_SIZE.put(25, new PointRecordHandler());
        HEADER_SIZE.put(18, new IndexedRecordHandler());
        HEADER_SIZE.put(13, new ColorRecordHandler3());
        HEADER_SIZE.put(23, new NamedRecordHandler());
        HEADER_SIZE.put(98, new OffsetRecordHandler());
        HEADER_SIZE.put(112, new LengthPrefixedRecordHandler());
        HEADER_SIZE.put(113, new SizedRecordHandler());
        HEADER_SIZE.put(115, new TailRecordHandler());
        HEADER_SIZE.put(119, new ArrayBlockHandler());
        HEADER_SIZE.put(17, new ColorRecordHandler2());
        HEADER_SIZE.put(16, new ObjectBlockHandler());
        HEADER_SIZE.put(58, new FixedBlockHandler());
        HEADER_SIZE.put(19, new RecordCodecB());
        HEADER_SIZE.put(20, new RecordCodecC());
        HEADER_SIZE.put(21, new RecordCodecD());
        HEADER_SIZE.put(22, new RecordCodecE());
        HEADER_SIZE.put(24, new RecordCodecF());
        HEADER_SIZE.put(120, new RecordCodecG());
        HEADER_SIZE.put(11, new RecordCodecH());
        HEADER_SIZE.put(12, new RecordCodecI());
        HEADER_SIZE.put(9, new RecordCodecJ());
        HEADER_SIZE.put(10, new RecordCodecK());
        HEADER_SIZE.put(36, new PenRecordHandler3());
        // This is the last registration. When the block finishes, the table holds its 119 entries
        // and class initialization is complete, so any lookup after this point sees the full
        // table.
        HEADER_SIZE.put(35, new RecordCodecL());
    }

    /**
     * Private and empty, so no code outside the class can create an instance. All state sits in
     * the static fields above and is set up in the static block, not per instance.
     */
    private DrawingSettings() {
    }

    // Returns the handler registered for the record type, or the skipping handler if none is registered.
    public static ObjectType lookup(int type) {
        // Holds the chosen handler until the single return. The result comes from the table for a
        // registered code or from SIGNATURE otherwise, and lookup itself has no other way to
        // produce a value.
        ObjectType handler;
        // Registration is decided by containsKey, and get runs only after that check succeeds. For
        // example, lookup(84) finds key 84 and returns the TextRecordHandler instance put for it.
        // lookup(69) finds no key and takes the else branch instead.
        if (HEADER_SIZE.containsKey(type)) {
            handler = HEADER_SIZE.get(type);
        } else {
            // Reached for every code absent from the table: 0, 69, 107, 117, negative codes and
            // codes above 122. Every such call returns the same SIGNATURE object, so callers
            // cannot tell these codes apart by the handler they get back.
            handler = SIGNATURE;
        }
        // For a registered code this returns the object that get yields for the key, which is the
        // instance put in the static block, the same one on every call. For an unregistered code
        // it returns SIGNATURE.
        return handler;
    }
}
