/*
 * Routes each parsed record block to the renderer type that handles it, using a fixed table filled
 * once when the class is initialized. The static block fills a shared public map from record-type
 * descriptors to renderer-type descriptors: 70 one-to-one pairs in which no key and no renderer
 * appears twice. Callers pass a Block to resolve, which derives the block's key through
 * ObjectUtils and looks it up. On a hit, resolve creates the registered renderer through Activator
 * with no constructor arguments. On a miss it returns a new DefaultRenderer, so an unregistered
 * type still gets a renderer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ArrayRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.AnimationFrameRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.BinaryObjectRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.BitBltRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.BlendModeRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.BlendRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.BlockRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.BoundsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.BrushRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.BrushRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.BrushRenderer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ByteArrayRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ChannelBlockRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ChannelRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ClipRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ClipRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ClipRenderer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ColorBlendRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ColorRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.DataBlockRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.DefaultRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.DeviceRegionRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.DoubleArrayRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.EndBlockRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.EscapeRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ExtFloodFillRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ExtTextOutRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ExtendedInfoRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.FillPathRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.FloatArrayRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.FloodFillRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.FontRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.GlyphRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.LayerRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.LineColorRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.LineWidthRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.MatrixRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ObjectRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.OpacityRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.OpacityRenderer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.PaletteRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.PathRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.PathTransformRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.PieRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.PointRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.PointRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.PointRenderer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.PointsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.PolyPointsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.PolygonRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.PolylineRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.PositionRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.RasterDataRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.RasterPatchRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.RectFRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.RectRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.RectangleHolderRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.RectangleRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ResolutionRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ResourceRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.ShadowRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.SingleValueRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.SpecialRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.StretchBltRecordRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.StrokeRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.SubjectRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.TextColorRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.TextRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.TransformRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.TransformResizeRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.TransformScaleRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2.TrailingDataRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Activator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.records.AnimationFrameRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ArrayHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitDepthBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitmapHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BlendHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BlendRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BlockHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BrushHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ByteArrayHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ByteBufferProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BytePairProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ChannelBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ChannelEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipBox;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorBlendHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorModeBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorModeData;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DoubleArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DoubleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.EndBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.EscapeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ExtendedInfoRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FloatArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FloatProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.GlyphHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.GlyphRunBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.IntProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LayerBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LineColorBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LongProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.OpacityRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PairedRange;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PlaceholderBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PointRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PointsHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyPointsHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyPolygonHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PositionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ProfileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RasterData;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RecordEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RectFRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RectangleHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ResolutionBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ResourceRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ScaleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortPrefixedBytesHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortRectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SimpleRange;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SpecialBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SubjectHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TwoIntProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfBinaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfByteObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfExtendedObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfPaletteObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfShortObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfTrailingDataObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfUnsignedByteObject;

/**
 * Declared final and given only static members, so it is used purely through its map and resolve,
 * never as an instance or a base class.
 */
public final class ImplementationRegistry {

    // Maps each record type to the renderer type that handles it.
    public static final Dictionary2<TypeDescriptor, TypeDescriptor> typeMap = new Dictionary2<TypeDescriptor, TypeDescriptor>();

    static {

        // Every entry wraps both the record class and the renderer class with TypeHelper.typeOf.
        // The 70 keys registered here are all distinct, and so are the 70 renderer types, so the
        // order of these calls does not change which renderer a key yields and no renderer is
        // shared between two record types. To route a new record type, add one more line of this
        // form; its renderer must be an ObjectRenderer, because resolve casts the created instance
        // to that type.
        typeMap.addItem(TypeHelper.typeOf(TextRecord.class), TypeHelper.typeOf(ExtTextOutRecordRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(FloatArrayProperty.class), TypeHelper.typeOf(FloatArrayRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ResolutionBlock.class), TypeHelper.typeOf(ResolutionRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(BitDepthBlock.class), TypeHelper.typeOf(StrokeRenderer.class));
        // ColorModeBlock maps to OpacityRenderer, while IntProperty below maps to the separate
        // OpacityRenderer2; the two are distinct classes, so swapping them reroutes both record
        // types.
        typeMap.addItem(TypeHelper.typeOf(ColorModeBlock.class), TypeHelper.typeOf(OpacityRenderer.class));
        // The seven Wmf*Object record types each get their own renderer, starting here:
        // TransformRenderer, BinaryObjectRenderer, RasterPatchRenderer, FillPathRenderer,
        // LineWidthRenderer, PointRenderer2 and TrailingDataRenderer, in table order. A change to
        // one of these renderers therefore affects only its single record type.
        typeMap.addItem(TypeHelper.typeOf(WmfUnsignedByteObject.class), TypeHelper.typeOf(TransformRenderer.class));
        // The scalar property records are routed individually rather than to one shared renderer:
        // LongProperty here, then IntProperty, FloatProperty, TwoIntProperty, ShortProperty and
        // DoubleProperty further down, each to a different class.
        typeMap.addItem(TypeHelper.typeOf(LongProperty.class), TypeHelper.typeOf(BlendRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(BytePairProperty.class), TypeHelper.typeOf(ShadowRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(IntProperty.class), TypeHelper.typeOf(OpacityRenderer2.class));
        typeMap.addItem(TypeHelper.typeOf(EscapeRecord.class), TypeHelper.typeOf(EscapeRecordRenderer.class));
        // ChannelEntry and the ChannelBlock on the next line are separate keys with separate
        // renderers. Because resolve matches keys by equality only, a block of one of these types
        // is never resolved through the other's entry.
        typeMap.addItem(TypeHelper.typeOf(ChannelEntry.class), TypeHelper.typeOf(ChannelRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ChannelBlock.class), TypeHelper.typeOf(ChannelBlockRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(LayerBlock.class), TypeHelper.typeOf(LayerRenderer.class));
        // ShortPrefixedBytesHolder reaches PolylineRenderer, whereas PolylineRecord further down
        // reaches PaletteRenderer. Look a record type up in this table before assuming which
        // renderer it gets.
        typeMap.addItem(TypeHelper.typeOf(ShortPrefixedBytesHolder.class), TypeHelper.typeOf(PolylineRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(PolyPolygonHolder.class), TypeHelper.typeOf(PathRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ByteArrayHolder.class), TypeHelper.typeOf(ByteArrayRenderer.class));
        // PointRenderer here and PointRenderer2 for WmfExtendedObject are different classes. So
        // are PointsRenderer and PolyPointsRenderer below and PointRecordRenderer near the end,
        // each reached by exactly one record type.
        typeMap.addItem(TypeHelper.typeOf(FloatProperty.class), TypeHelper.typeOf(PointRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(WmfBinaryObject.class), TypeHelper.typeOf(BinaryObjectRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(GlyphHolder.class), TypeHelper.typeOf(GlyphRenderer.class));
        // Three clip-named renderers are registered: ClipRenderer for GlyphRunBuilder here,
        // ClipRenderer2 for ShortProperty and ClipRecordRenderer for OpacityRecord. ClipOperation
        // goes to SingleValueRecordRenderer instead, so editing any one of them touches only the
        // record type paired with it.
        typeMap.addItem(TypeHelper.typeOf(GlyphRunBuilder.class), TypeHelper.typeOf(ClipRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(RectangleHolder.class), TypeHelper.typeOf(RectangleHolderRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(PlaceholderBlock.class), TypeHelper.typeOf(TextColorRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ClipOperation.class), TypeHelper.typeOf(SingleValueRecordRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ArrayHolder.class), TypeHelper.typeOf(ArrayRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(LineColorBlock.class), TypeHelper.typeOf(LineColorRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(BlockHolder.class), TypeHelper.typeOf(BlockRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(WmfPaletteObject.class), TypeHelper.typeOf(RasterPatchRenderer.class));
        // Brush handling is split the same way: BrushRenderer2 here, BrushRenderer for BrushHolder
        // and BrushRecordRenderer for BrushRecord, which are three separate keys and classes.
        typeMap.addItem(TypeHelper.typeOf(TwoIntProperty.class), TypeHelper.typeOf(BrushRenderer2.class));
        typeMap.addItem(TypeHelper.typeOf(ProfileBlock.class), TypeHelper.typeOf(FontRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ShortProperty.class), TypeHelper.typeOf(ClipRenderer2.class));
        // Rectangle-like records fan out as well: ClipBox goes to RectangleRenderer here and
        // RectFRecord to RectFRecordRenderer next, while RectangleHolder and RecordEntry are
        // registered elsewhere in the table to their own renderers.
        typeMap.addItem(TypeHelper.typeOf(ClipBox.class), TypeHelper.typeOf(RectangleRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(RectFRecord.class), TypeHelper.typeOf(RectFRecordRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(BitmapHeader.class), TypeHelper.typeOf(PieRecordRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(BrushHolder.class), TypeHelper.typeOf(BrushRenderer.class));
        // DoubleProperty resolves to TextRenderer, while TextRecord at the top of the table
        // resolves to ExtTextOutRecordRenderer; the two text-related renderers are not
        // interchangeable here.
        typeMap.addItem(TypeHelper.typeOf(DoubleProperty.class), TypeHelper.typeOf(TextRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(PolylineRecord.class), TypeHelper.typeOf(PaletteRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(BrushRecord.class), TypeHelper.typeOf(BrushRecordRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(WmfShortObject.class), TypeHelper.typeOf(FillPathRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(TransformState.class), TypeHelper.typeOf(MatrixRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(PositionRecord.class), TypeHelper.typeOf(PositionRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(SimpleRange.class), TypeHelper.typeOf(BitBltRecordRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(WmfByteObject.class), TypeHelper.typeOf(LineWidthRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(DoubleArrayProperty.class), TypeHelper.typeOf(DoubleArrayRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ByteBufferProperty.class), TypeHelper.typeOf(PathTransformRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ResourceRecord.class), TypeHelper.typeOf(ResourceRenderer.class));
        // Transform-named renderers each serve one record type: MatrixRenderer for TransformState,
        // TransformResizeRenderer for ShortRectRecord here, TransformScaleRenderer for ScaleRecord
        // next, PathTransformRenderer for ByteBufferProperty and TransformRenderer for
        // WmfUnsignedByteObject.
        typeMap.addItem(TypeHelper.typeOf(ShortRectRecord.class), TypeHelper.typeOf(TransformResizeRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ScaleRecord.class), TypeHelper.typeOf(TransformScaleRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(PolygonRecord.class), TypeHelper.typeOf(PolygonRecordRenderer.class));
        // Only this line decides the pairing: a BlendRecord block resolves to
        // FloodFillRecordRenderer, while BlendHolder resolves to BlendModeRenderer and
        // LongProperty to BlendRenderer. Check this table, not the class names, to find which
        // record type reaches a given renderer.
        typeMap.addItem(TypeHelper.typeOf(BlendRecord.class), TypeHelper.typeOf(FloodFillRecordRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(PairedRange.class), TypeHelper.typeOf(StretchBltRecordRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(RasterData.class), TypeHelper.typeOf(RasterDataRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(SpecialBlock.class), TypeHelper.typeOf(SpecialRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ColorModeData.class), TypeHelper.typeOf(ExtFloodFillRecordRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(WmfExtendedObject.class), TypeHelper.typeOf(PointRenderer2.class));
        typeMap.addItem(TypeHelper.typeOf(MaskRecord.class), TypeHelper.typeOf(BoundsRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(PointsHolder.class), TypeHelper.typeOf(PointsRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(PolyPointsHolder.class), TypeHelper.typeOf(PolyPointsRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(AnimationFrameRecord.class), TypeHelper.typeOf(AnimationFrameRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ColorRecord.class), TypeHelper.typeOf(ColorRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(OpacityRecord.class), TypeHelper.typeOf(ClipRecordRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(BlendHolder.class), TypeHelper.typeOf(BlendModeRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(SubjectHolder.class), TypeHelper.typeOf(SubjectRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ColorBlendHolder.class), TypeHelper.typeOf(ColorBlendRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(RegionRecord.class), TypeHelper.typeOf(DeviceRegionRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(RecordEntry.class), TypeHelper.typeOf(RectRecordRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ExtendedInfoRecord.class), TypeHelper.typeOf(ExtendedInfoRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(DataBlock2.class), TypeHelper.typeOf(DataBlockRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(PointRecord.class), TypeHelper.typeOf(PointRecordRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(WmfTrailingDataObject.class), TypeHelper.typeOf(TrailingDataRenderer.class));
        // EndBlock is the last entry. Within this class the static block is the only place that
        // adds mappings, and it finishes before any caller can read typeMap or call resolve.
        typeMap.addItem(TypeHelper.typeOf(EndBlock.class), TypeHelper.typeOf(EndBlockRenderer.class));
    }

    /**
     * Private, so no instance is ever created; all use goes through the static members.
     */
    private ImplementationRegistry() {
    }

    // Falls back to DefaultRenderer when no renderer is registered for the block's type.
    public static ObjectRenderer resolve(Block block) {
        // The key comes from ObjectUtils.keyOf, so the descriptor it yields must equal one built
        // with TypeHelper.typeOf above for a match. For example, a block whose key equals
        // TypeHelper.typeOf(EndBlock.class) passes this test, and get_Item then yields the
        // EndBlockRenderer descriptor. Matching is by key equality only; this method does not
        // search parent types.
        if (typeMap.containsKey(ObjectUtils.keyOf(block))) {
            // keyOf is called again rather than reused, so it must return an equal key for the
            // same block on both calls. get_Item is reached only after containsKey has found the
            // key. The empty argument array asks Activator for a renderer built without
            // constructor arguments. The result is then cast, so a registered type that is not an
            // ObjectRenderer fails here with a ClassCastException.
            return (ObjectRenderer) Activator.createInstance(typeMap.get_Item(ObjectUtils.keyOf(block)), new Object[0]);
        }

        // Reached for any block whose key is not in the table, such as a record type never
        // registered above. Each such call gets its own new DefaultRenderer, so on this path the
        // caller always receives a usable renderer.
        return new DefaultRenderer();
    }
}
