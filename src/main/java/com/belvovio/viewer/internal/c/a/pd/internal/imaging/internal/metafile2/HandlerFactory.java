/*
 * Chooses and builds the handler object for a record by looking up the record's exact runtime
 * class in a class-to-class table and instantiating the mapped handler class by reflection. The
 * table is filled once, in the static initializer, when the class is first initialized, so it is
 * complete before any createHandler call can run. Each call builds a new handler instance, and
 * this class keeps no cache of them. A record class with no entry gets a new DefaultRecordHandler.
 * Instantiation or access failures while building a mapped handler are rethrown wrapped in
 * TargetInvocationException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.AlphaChannelHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.AnimationFrameHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.BlendDataHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.BlendHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ByteArrayHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ByteArrayRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ByteBufferRecordCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ByteHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ByteRecordCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ChannelHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ColorBlendHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ColorModeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ColorTableHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.DefaultRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.DefaultShortRecordCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.DoubleArrayHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ExtendedInfoHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ExtendedRecordCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ExtraRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.FloatArrayHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.FloatHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.GridGuidesHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.IntFieldRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.IntHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.IntPairRecordCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.IntTripleRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.IntValueRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.LayerInfoHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.LayerRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.LongHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.LongValueRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.MaskHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.NoOpRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.NoOpRecordHandler2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.OpacityHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.PaletteRecordCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.PointsRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.PolyCountRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.PolyPointsRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.PolyPolygonRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.PrintInfoHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.RecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.RectRecordCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.RectRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.RegionRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ResolutionBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ResolutionInfoHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ResourceHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ShortHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ShortIntHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ShortPrefixedBytesHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ShortQuadRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ShortQuartetRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ShortRecordCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.SingleFieldRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.SingleIntRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.SingleValueRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.SubjectBlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ThumbnailResourceHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.TrailingDataRecordCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.TwoIntHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.UnsignedByteRecordCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.ValueRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.VersionInfoHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.WmfBitBltRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.WmfCreateObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.WmfNoOpRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.WmfSetBkModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.WmfSetRopRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.WmfSetTextAlignRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.WmfStretchBltRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers3.WmfStretchDibRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.AnimationFrameRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitDepthBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitmapHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BlendRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ByteArrayHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ByteBufferProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BytePairProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ChannelBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ChannelEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipBox;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorModeBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorModeData;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorTableData;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DoubleArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DoubleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.EmptyRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.EndBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ExtendedInfoRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ExtraRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FloatArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FloatProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.IgnoredRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.IntProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.IntValueRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LayerBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LongProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.OpacityRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PairedRange;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PlaceholderBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PointsHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyCountRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyPointsHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyPolygonHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ProfileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RecordEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RectangleHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ResolutionBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ResourceRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortPrefixedBytesHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortQuartetRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortRectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SimpleRange;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SingleFieldRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SingleIntRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SingleValueHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TwoIntProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.VersionInfoRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfBinaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfBitBltEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfByteObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfCreateObjectEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfExtendedObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfPaletteObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfSetBkModeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfSetRopEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfShortObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfTrailingDataObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfUnsignedByteObject;

/**
 * Handler factory.
 */
public final class HandlerFactory {
    /**
     * Keys are record classes and values are the handler classes to build for them. Only keys that
     * are Block subclasses can ever match, because lookups use the class of a Block argument. Each
     * value must be castable to RecordHandler and have an accessible no-argument constructor,
     * since createHandler instantiates it with Class.newInstance and casts the result. The final
     * modifier fixes only the reference, not the contents of the map.
     */
    public static final Dictionary<Class, Class> handlerTypes = new Dictionary<>();

    static {
        // Seventy pairs follow, one per record class, and no key appears twice. A value class is
        // built only for a record whose getClass() equals its key. There is no inheritance lookup,
        // so a new record subclass needs its own entry even if its parent is listed here.
        handlerTypes.addItem(TextRecord.class, LayerRecordHandler.class);
        handlerTypes.addItem(FloatArrayProperty.class, FloatArrayHandler.class);
        handlerTypes.addItem(ResolutionBlock.class, ResolutionBlockHandler.class);
        handlerTypes.addItem(BitDepthBlock.class, DefaultShortRecordCodec.class);
        handlerTypes.addItem(ColorModeBlock.class, IntPairRecordCodec.class);
        handlerTypes.addItem(WmfUnsignedByteObject.class, UnsignedByteRecordCodec.class);
        // Pairings are fixed by this table and do not follow the class names. LongProperty is
        // handled by IntHandler, IntProperty by ShortIntHandler, and DoubleProperty by
        // LongHandler. Check the entry here before assuming which handler reads a given record.
        handlerTypes.addItem(LongProperty.class, IntHandler.class);
        handlerTypes.addItem(BytePairProperty.class, ByteHandler.class);
        handlerTypes.addItem(IntProperty.class, ShortIntHandler.class);
        handlerTypes.addItem(WmfCreateObjectEntry.class, WmfCreateObjectRecord.class);
        handlerTypes.addItem(ChannelEntry.class, GridGuidesHandler.class);
        handlerTypes.addItem(ChannelBlock.class, ResolutionInfoHandler.class);
        handlerTypes.addItem(LayerBlock.class, ThumbnailResourceHandler.class);
        handlerTypes.addItem(ShortPrefixedBytesHolder.class, ShortPrefixedBytesHandler.class);
        handlerTypes.addItem(PolyPolygonHolder.class, PolyPolygonRecordHandler.class);
        handlerTypes.addItem(ByteArrayHolder.class, ByteArrayRecordHandler.class);
        handlerTypes.addItem(FloatProperty.class, FloatHandler.class);
        handlerTypes.addItem(WmfBinaryObject.class, ByteBufferRecordCodec.class);
        // EmptyRecord maps to NoOpRecordHandler2, while IgnoredRecord below maps to the separate
        // class NoOpRecordHandler, so these two record types receive different handler types.
        handlerTypes.addItem(EmptyRecord.class, NoOpRecordHandler2.class);
        handlerTypes.addItem(SingleValueHolder.class, SingleValueRecordHandler.class);
        handlerTypes.addItem(RectangleHolder.class, RectRecordHandler.class);
        handlerTypes.addItem(PlaceholderBlock.class, IntFieldRecordHandler.class);
        handlerTypes.addItem(ClipOperation.class, AlphaChannelHandler.class);
        handlerTypes.addItem(ColorTableData.class, ColorTableHandler.class);
        handlerTypes.addItem(SingleFieldRecord.class, SingleFieldRecordHandler.class);
        handlerTypes.addItem(IgnoredRecord.class, NoOpRecordHandler.class);
        handlerTypes.addItem(WmfPaletteObject.class, PaletteRecordCodec.class);
        handlerTypes.addItem(TwoIntProperty.class, TwoIntHandler.class);
        handlerTypes.addItem(ProfileBlock.class, LongValueRecordHandler.class);
        handlerTypes.addItem(ShortProperty.class, ShortHandler.class);
        handlerTypes.addItem(ClipBox.class, RegionRecordHandler.class);
        handlerTypes.addItem(WmfSetBkModeEntry.class, WmfSetBkModeRecord.class);
        handlerTypes.addItem(BitmapHeader.class, WmfStretchBltRecord.class);
        handlerTypes.addItem(SingleIntRecord.class, SingleIntRecordHandler.class);
        handlerTypes.addItem(DoubleProperty.class, LongHandler.class);
        handlerTypes.addItem(PolylineRecord.class, ValueRecordHandler.class);
        handlerTypes.addItem(WmfBitBltEntry.class, WmfBitBltRecord.class);
        // Value classes carry Handler, Codec or Record suffixes alike. createHandler treats them
        // all the same way, requiring only that each can be cast to RecordHandler.
        handlerTypes.addItem(WmfShortObject.class, ShortRecordCodec.class);
        handlerTypes.addItem(TransformState.class, WmfSetTextAlignRecord.class);
        handlerTypes.addItem(VersionInfoRecord.class, VersionInfoHandler.class);
        handlerTypes.addItem(SimpleRange.class, ChannelHandler.class);
        handlerTypes.addItem(WmfByteObject.class, ByteRecordCodec.class);
        handlerTypes.addItem(DoubleArrayProperty.class, DoubleArrayHandler.class);
        handlerTypes.addItem(ByteBufferProperty.class, ByteArrayHandler.class);
        handlerTypes.addItem(ResourceRecord.class, ResourceHandler.class);
        handlerTypes.addItem(ShortRectRecord.class, ShortQuadRecordHandler.class);
        handlerTypes.addItem(ShortQuartetRecord.class, ShortQuartetRecordHandler.class);
        handlerTypes.addItem(WmfSetRopEntry.class, WmfSetRopRecord.class);
        handlerTypes.addItem(BlendRecord.class, BlendHandler.class);
        handlerTypes.addItem(PairedRange.class, MaskHandler.class);
        handlerTypes.addItem(PolyCountRecord.class, PolyCountRecordHandler.class);
        handlerTypes.addItem(ExtraRecord.class, ExtraRecordHandler.class);
        handlerTypes.addItem(ColorModeData.class, ColorModeHandler.class);
        handlerTypes.addItem(WmfExtendedObject.class, ExtendedRecordCodec.class);
        handlerTypes.addItem(MaskRecord.class, IntTripleRecordHandler.class);
        handlerTypes.addItem(PointsHolder.class, PointsRecordHandler.class);
        handlerTypes.addItem(PolyPointsHolder.class, PolyPointsRecordHandler.class);
        handlerTypes.addItem(AnimationFrameRecord.class, AnimationFrameHandler.class);
        handlerTypes.addItem(IntValueRecord.class, IntValueRecordHandler.class);
        handlerTypes.addItem(OpacityRecord.class, OpacityHandler.class);
        handlerTypes.addItem(Blend.class, BlendDataHandler.class);
        handlerTypes.addItem(SubjectBlock.class, SubjectBlockHandler.class);
        handlerTypes.addItem(ColorBlend.class, ColorBlendHandler.class);
        // RegionRecord maps to RectRecordCodec, while ClipBox above maps to RegionRecordHandler.
        // The handler named after a record type is therefore not necessarily the one that record
        // receives.
        handlerTypes.addItem(RegionRecord.class, RectRecordCodec.class);
        handlerTypes.addItem(RecordEntry.class, WmfStretchDibRecord.class);
        handlerTypes.addItem(ExtendedInfoRecord.class, ExtendedInfoHandler.class);
        handlerTypes.addItem(DataBlock2.class, PrintInfoHandler.class);
        handlerTypes.addItem(List2.class, LayerInfoHandler.class);
        handlerTypes.addItem(WmfTrailingDataObject.class, TrailingDataRecordCodec.class);
        // EndBlock is the last pair. A record type without a line in this block does not raise an
        // error; createHandler silently falls back to DefaultRecordHandler for it.
        handlerTypes.addItem(EndBlock.class, WmfNoOpRecord.class);

    }

    /**
     * The private constructor blocks instantiation from outside, because the class holds only
     * static state and a static method and is used through the class itself.
     */
    private HandlerFactory() {
    }


	/// <summary>
	/// Creates the handler.
	/// </summary>
	/// <param name="record">The record.</param>
	/// <returns>Handler.</returns>
    public static RecordHandler createHandler(Block record) {
        // createHandler returns a newly constructed handler for the given record. The lookup key
        // is record.getClass(), so a null record fails here with NullPointerException before any
        // lookup. A subclass of a listed record is looked up under its own class, not its
        // parent's. For example, a TextRecord yields a new LayerRecordHandler, while an unlisted
        // record class yields a new DefaultRecordHandler.
        Class type = record.getClass();
        // containsKey is checked first so that an unmapped class takes the fallback at the end.
        // Without this check, the reflective call would be reached with no class to instantiate.
        if (handlerTypes.containsKey(type)) {

            // t is the handler class registered for the record's class. The record itself is not
            // handed to the new handler here, so the handler starts from whatever state its own
            // constructor sets.
            Class t = handlerTypes.get_Item(type);
            try {
                // Class.newInstance calls the accessible no-argument constructor. Any exception
                // that constructor throws, checked or not, is rethrown as is rather than wrapped,
                // so it escapes past the catch blocks below. If a table value is not a
                // RecordHandler, the cast throws ClassCastException, which is also not caught
                // here.
                return (RecordHandler) t.newInstance();
            } catch (InstantiationException e) {
                // InstantiationException arises when the mapped class is abstract, is an
                // interface, or lacks a no-argument constructor. It is wrapped with the original
                // kept as the cause. TargetInvocationException must be unchecked, since
                // createHandler declares no throws clause.
                throw new TargetInvocationException(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                // IllegalAccessException arises when the no-argument constructor is not accessible
                // from this class, for example when it is private. It is wrapped the same way,
                // with its message and cause carried over.
                throw new TargetInvocationException(e.getMessage(), e);
            }
        }
        // Unlike the mapped path, this branch cannot fail reflectively, because it calls the
        // constructor directly.
        return new DefaultRecordHandler(); // fallback for record types without a registered handler
    }
}
