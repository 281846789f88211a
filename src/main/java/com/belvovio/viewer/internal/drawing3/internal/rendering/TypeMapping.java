/*
 * Maps each metafile record type to the renderer operation type that handles it, and turns a
 * parsed record into a new handler object. A static initializer fills one shared table with 70
 * record-type to handler-type pairs when the class is first initialized, so the table is complete
 * before resolve can run. resolve takes the type that TypeNames.getType reports for a WmfRecord
 * and looks it up in that table. On a match it asks ObjectFactory for an instance of the paired
 * handler type, with an empty argument array. Records whose type has no entry get a new RenderNoOp
 * instead of an error.
 */
package com.belvovio.viewer.internal.drawing3.internal.rendering;

import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.AllocatorFactory;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ArgbPacker;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ArrayBase;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.AttributeNode;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.AutoShape2;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.BigNumber;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.BitsPerPixelRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.BufferWriter;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.CacheAwareAllocator;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ChannelPlanes;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ChartSeriesData;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ChartTypes;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ClipRectRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ClipRegionRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.Color2;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ColorConvertingConverter;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ColorHolder;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.Comparison;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ConditionalOperand;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.Container2;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.Countable;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.DiagonalPaintContext;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.DrawGlyphsRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.DrawTransformRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.FloatValueRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.FloodFillRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.FourShortPayloadRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.FourShortRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.GradientSpecRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.GraphicsState;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.IntPairRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.IntValueRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ItemCollection3;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.LineStyleObject;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.MapModeRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.MapModeRecordAlt;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ObjectRefRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.PaintRectRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.PaintRegionRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.PairOperands;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.PairOperandsB;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ParseContext;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ParseException2;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.PenRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.PolyCoordsRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.PolyLineSegmentRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.PolyPolygonRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.PolylineRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.RecordType0;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.RecordType2610;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.RecordType258;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.RecordType260;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.RecordType262;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.RecordType523;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.RecordType524;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.RectangleRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.RelAbsRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.RenderContext5;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.SelectObjectRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.SetDibRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ShortValueRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.SingleIntOffsetRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.SingleIntRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.TextColorRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ValueItemRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ViewportExtRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.ViewportOriginRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.WindowExtRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.WindowOriginRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.formats.metafile.records.WmfRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.ClipRegionHandler;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.CloseFigureHandler;
import com.belvovio.viewer.internal.embedded.engine.imaging.internal.renderops.ConditionalOperandHandler;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.CopyPixelRowsRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.CopyPixelRowsRecordAlt;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.DrawBitmapOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.DrawDibRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.DrawGlyphsOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.DrawImageAtOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.DrawImageClippedOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.DrawImageFullOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.DrawImageScaledOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.DrawImageTransformOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.DrawPointAltOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.DrawPointOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.DrawRectangleOp;
import com.belvovio.viewer.internal.embedded.engine.imaging.internal.renderops.DrawTextOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.EllipseHandler;
import com.belvovio.viewer.internal.embedded.engine.imaging.internal.renderops.GradientSpec;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.MoveToHandler;
import com.belvovio.viewer.internal.embedded.engine.imaging.internal.renderops.PairOperandsHandler;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.PatBltHandler;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.PathHandler;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.PolyPolylineHandler;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.PolygonHandler;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.PolylineHandler;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RectangleHandler;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderCreateFont;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderDeleteObject;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderDrawBitmap;
import com.belvovio.viewer.internal.embedded.engine.imaging.internal.renderops.RenderFillPath;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderFloodFill;
import com.belvovio.viewer.internal.embedded.engine.imaging.internal.renderops.RenderNoOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderPaintRect;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderPaintRegion;
import com.belvovio.viewer.internal.embedded.engine.imaging.internal.renderops.RenderPenOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderPolygonPath;
import com.belvovio.viewer.internal.embedded.engine.imaging.internal.renderops.RenderRoundRect;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderSelectStockObject;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderSetBkMode;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderSetPaletteEntry;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderSetPenIndex;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderSetTextAlign;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.RenderTextOut;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.ResizeBitmapBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.ScaleViewportExtent;
import com.belvovio.viewer.internal.embedded.engine.imaging.internal.renderops.SelectObjectHandler;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetBackgroundColor;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetBitmapPaletteOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetBrushRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetDibToDevRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetFillColorOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetFontRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetFontStateOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetLineStyleOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetMapModeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetPaletteIndexExOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetPaletteIndexOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetPaletteRangeOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetPaletteRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetPenRecord;
import com.belvovio.viewer.internal.embedded.engine.imaging.internal.renderops.SetPolyFillModeOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetRasterOpRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetRelAbsModeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetStretchModeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetStrokeOp;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetTextAlignRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetTextColorRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.SetWindowOriginRecord;
import com.belvovio.viewer.internal.c.a.i.internal.renderops.StrokePathHandler;
import com.belvovio.viewer.internal.embedded.engine.imaging.internal.renderops.bitsPerPixel;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

/**
 * Static-only holder: callers use the shared table and resolve, never an instance. No method here
 * reads a record's fields, so the choice of handler rests on the record's type alone. Two records
 * of the same type are therefore always sent to handlers of the same type, whatever their
 * contents.
 */
public final class TypeMapping {
    /**
     * Keys are record types and values are handler types, both as RuntimeType values built by
     * TypeHelper.typeOf. Each of the 70 keys is a different class and is added once, and nothing
     * in this class removes entries. final fixes the reference but not the contents, so entries
     * added through this public field elsewhere would also be seen by resolve. Any value must be
     * buildable by ObjectFactory from an empty argument array and assignable to RecordHandler,
     * because resolve applies both to whatever it fetches.
     */
    public static final Dictionary2<RuntimeType, RuntimeType> typeMap = new Dictionary2<RuntimeType, RuntimeType>();

    static {
        // Runs once, during class initialization, so resolve never sees a partly filled table.
        // Because every key in this block is a distinct class, insertion order has no effect on
        // lookups, and a pair can be moved within the block without changing behavior. Routing a
        // further record type to a handler takes one more pair here; resolve needs no change to
        // pick it up.
        typeMap.addItem(TypeHelper.typeOf(RecordType2610.class), TypeHelper.typeOf(RenderTextOut.class));
        typeMap.addItem(TypeHelper.typeOf(RecordType524.class), TypeHelper.typeOf(DrawImageAtOp.class));
        typeMap.addItem(TypeHelper.typeOf(RecordType523.class), TypeHelper.typeOf(DrawImageClippedOp.class));
        // MapModeRecordAlt goes to SetMapModeRecord, while MapModeRecord further down goes to
        // StrokePathHandler. The two keys are distinct types, so each keeps its own handler and
        // neither entry shadows the other.
        typeMap.addItem(TypeHelper.typeOf(MapModeRecordAlt.class), TypeHelper.typeOf(SetMapModeRecord.class));
        typeMap.addItem(TypeHelper.typeOf(RecordType258.class), TypeHelper.typeOf(SetRasterOpRecord.class));
        typeMap.addItem(TypeHelper.typeOf(RecordType262.class), TypeHelper.typeOf(SetFontRecord.class));
        typeMap.addItem(TypeHelper.typeOf(LineStyleObject.class), TypeHelper.typeOf(SetFontStateOp.class));
        typeMap.addItem(TypeHelper.typeOf(BufferWriter.class), TypeHelper.typeOf(SetFillColorOp.class));
        typeMap.addItem(TypeHelper.typeOf(RecordType260.class), TypeHelper.typeOf(SetStretchModeRecord.class));
        typeMap.addItem(TypeHelper.typeOf(AllocatorFactory.class), TypeHelper.typeOf(ConditionalOperandHandler.class));
        typeMap.addItem(TypeHelper.typeOf(AutoShape2.class), TypeHelper.typeOf(SetBitmapPaletteOp.class));
        typeMap.addItem(TypeHelper.typeOf(GraphicsState.class), TypeHelper.typeOf(SetPaletteIndexOp.class));
        typeMap.addItem(TypeHelper.typeOf(PairOperands.class), TypeHelper.typeOf(SetPaletteIndexExOp.class));
        // The handler a record type gets is only what its pair in this table says. Here a
        // PolylineRecord is dispatched to PolygonHandler and a PolyCoordsRecord to
        // PolylineHandler, so to reroute a type, change the value in its pair rather than the
        // record class.
        typeMap.addItem(TypeHelper.typeOf(PolylineRecord.class), TypeHelper.typeOf(PolygonHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PolyPolygonRecord.class), TypeHelper.typeOf(PolyPolylineHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PolyCoordsRecord.class), TypeHelper.typeOf(PolylineHandler.class));
        typeMap.addItem(TypeHelper.typeOf(WindowOriginRecord.class), TypeHelper.typeOf(PathHandler.class));
        typeMap.addItem(TypeHelper.typeOf(ViewportOriginRecord.class), TypeHelper.typeOf(RenderSetTextAlign.class));
        // Handler types come from two packages, the c.a.i renderops package and the embedded
        // engine imaging renderops package; this pair's RenderFillPath is one of those from the
        // latter. resolve casts every created instance to RecordHandler, so handlers from either
        // package have to be RecordHandler subtypes, or the cast throws at resolve time.
        typeMap.addItem(TypeHelper.typeOf(Color2.class), TypeHelper.typeOf(RenderFillPath.class));
        typeMap.addItem(TypeHelper.typeOf(ShortValueRecord.class), TypeHelper.typeOf(SetBackgroundColor.class));
        typeMap.addItem(TypeHelper.typeOf(ClipRectRecord.class), TypeHelper.typeOf(RenderSetBkMode.class));
        typeMap.addItem(TypeHelper.typeOf(SingleIntOffsetRecord.class), TypeHelper.typeOf(SetPaletteRecord.class));
        typeMap.addItem(TypeHelper.typeOf(ConditionalOperand.class), TypeHelper.typeOf(RenderSetPenIndex.class));
        typeMap.addItem(TypeHelper.typeOf(Countable.class), TypeHelper.typeOf(SetPaletteRangeOp.class));
        typeMap.addItem(TypeHelper.typeOf(ValueItemRecord.class), TypeHelper.typeOf(SetBrushRecord.class));
        typeMap.addItem(TypeHelper.typeOf(PenRecord.class), TypeHelper.typeOf(RenderPenOp.class));
        typeMap.addItem(TypeHelper.typeOf(ChartSeriesData.class), TypeHelper.typeOf(CopyPixelRowsRecordAlt.class));
        typeMap.addItem(TypeHelper.typeOf(ArgbPacker.class), TypeHelper.typeOf(SetStrokeOp.class));
        typeMap.addItem(TypeHelper.typeOf(FloatValueRecord.class), TypeHelper.typeOf(SetPenRecord.class));
        typeMap.addItem(TypeHelper.typeOf(RelAbsRecord.class), TypeHelper.typeOf(SetRelAbsModeRecord.class));
        typeMap.addItem(TypeHelper.typeOf(ObjectRefRecord.class), TypeHelper.typeOf(EllipseHandler.class));
        typeMap.addItem(TypeHelper.typeOf(BigNumber.class), TypeHelper.typeOf(RenderSelectStockObject.class));
        // BaseRecord is a key like any other. A record reaches RenderPolygonPath only when the
        // RuntimeType that TypeNames.getType reports for it equals this key; this class does no
        // subtype checks of its own.
        typeMap.addItem(TypeHelper.typeOf(BaseRecord.class), TypeHelper.typeOf(RenderPolygonPath.class));
        typeMap.addItem(TypeHelper.typeOf(SingleIntRecord.class), TypeHelper.typeOf(SelectObjectHandler.class));
        typeMap.addItem(TypeHelper.typeOf(ChartTypes.class), TypeHelper.typeOf(SetLineStyleOp.class));
        typeMap.addItem(TypeHelper.typeOf(IntValueRecord.class), TypeHelper.typeOf(ResizeBitmapBuffer.class));
        typeMap.addItem(TypeHelper.typeOf(ParseException2.class), TypeHelper.typeOf(RenderCreateFont.class));
        typeMap.addItem(TypeHelper.typeOf(TextColorRecord.class), TypeHelper.typeOf(SetTextColorRecord.class));
        typeMap.addItem(TypeHelper.typeOf(ViewportExtRecord.class), TypeHelper.typeOf(CloseFigureHandler.class));
        // ViewportExtRecord on the line above goes to CloseFigureHandler, and WindowExtRecord here
        // goes to MoveToHandler, while GradientSpecRecord below is the key that reaches
        // SetWindowOriginRecord. When tracing how a record is rendered, take the pairing from
        // these lines.
        typeMap.addItem(TypeHelper.typeOf(WindowExtRecord.class), TypeHelper.typeOf(MoveToHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PaintRegionRecord.class), TypeHelper.typeOf(RenderPaintRegion.class));
        typeMap.addItem(TypeHelper.typeOf(ArrayBase.class), TypeHelper.typeOf(SetTextAlignRecord.class));
        typeMap.addItem(TypeHelper.typeOf(ColorHolder.class), TypeHelper.typeOf(DrawPointAltOp.class));
        typeMap.addItem(TypeHelper.typeOf(ChannelPlanes.class), TypeHelper.typeOf(DrawPointOp.class));
        typeMap.addItem(TypeHelper.typeOf(MapModeRecord.class), TypeHelper.typeOf(StrokePathHandler.class));
        typeMap.addItem(TypeHelper.typeOf(FourShortPayloadRecord.class), TypeHelper.typeOf(ScaleViewportExtent.class));
        typeMap.addItem(TypeHelper.typeOf(FourShortRecord.class), TypeHelper.typeOf(RenderRoundRect.class));
        typeMap.addItem(TypeHelper.typeOf(CacheAwareAllocator.class), TypeHelper.typeOf(RenderDeleteObject.class));
        typeMap.addItem(TypeHelper.typeOf(FloodFillRecord.class), TypeHelper.typeOf(RenderFloodFill.class));
        typeMap.addItem(TypeHelper.typeOf(PaintRectRecord.class), TypeHelper.typeOf(RenderPaintRect.class));
        typeMap.addItem(TypeHelper.typeOf(PolyLineSegmentRecord.class), TypeHelper.typeOf(CopyPixelRowsRecord.class));
        // A value on this side needs only the RecordHandler cast and creation with no arguments.
        // GradientSpec here and bitsPerPixel on the next line are created and cast the same way as
        // every other value.
        typeMap.addItem(TypeHelper.typeOf(AttributeNode.class), TypeHelper.typeOf(GradientSpec.class));
        typeMap.addItem(TypeHelper.typeOf(Comparison.class), TypeHelper.typeOf(bitsPerPixel.class));
        typeMap.addItem(TypeHelper.typeOf(GradientSpecRecord.class), TypeHelper.typeOf(SetWindowOriginRecord.class));
        typeMap.addItem(TypeHelper.typeOf(IntPairRecord.class), TypeHelper.typeOf(DrawDibRecord.class));
        typeMap.addItem(TypeHelper.typeOf(SetDibRecord.class), TypeHelper.typeOf(PatBltHandler.class));
        typeMap.addItem(TypeHelper.typeOf(RectangleRecord.class), TypeHelper.typeOf(RectangleHandler.class));
        typeMap.addItem(TypeHelper.typeOf(RenderContext5.class), TypeHelper.typeOf(DrawImageScaledOp.class));
        typeMap.addItem(TypeHelper.typeOf(ClipRegionRecord.class), TypeHelper.typeOf(DrawTextOp.class));
        typeMap.addItem(TypeHelper.typeOf(SelectObjectRecord.class), TypeHelper.typeOf(ClipRegionHandler.class));
        typeMap.addItem(TypeHelper.typeOf(DrawGlyphsRecord.class), TypeHelper.typeOf(DrawGlyphsOp.class));
        typeMap.addItem(TypeHelper.typeOf(DiagonalPaintContext.class), TypeHelper.typeOf(DrawRectangleOp.class));
        typeMap.addItem(TypeHelper.typeOf(DrawTransformRecord.class), TypeHelper.typeOf(DrawImageTransformOp.class));
        typeMap.addItem(TypeHelper.typeOf(ColorConvertingConverter.class), TypeHelper.typeOf(SetDibToDevRecord.class));
        typeMap.addItem(TypeHelper.typeOf(BitsPerPixelRecord.class), TypeHelper.typeOf(RenderDrawBitmap.class));
        typeMap.addItem(TypeHelper.typeOf(ParseContext.class), TypeHelper.typeOf(DrawImageFullOp.class));
        typeMap.addItem(TypeHelper.typeOf(ItemCollection3.class), TypeHelper.typeOf(DrawBitmapOp.class));
        typeMap.addItem(TypeHelper.typeOf(PairOperandsB.class), TypeHelper.typeOf(RenderSetPaletteEntry.class));
        typeMap.addItem(TypeHelper.typeOf(Container2.class), TypeHelper.typeOf(SetPolyFillModeOp.class));
        // Last of the 70 pairs. RecordType0 gets no special treatment, and RenderNoOp, the
        // fallback in resolve, is not a value in this table, so it is reached only when a lookup
        // misses.
        typeMap.addItem(TypeHelper.typeOf(RecordType0.class), TypeHelper.typeOf(PairOperandsHandler.class));
    }

    /**
     * Private and empty so the class cannot be instantiated; all of its state is the static table.
     */
    private TypeMapping() {
    }

    /**
     * Returns a handler for the record, chosen only by the type TypeNames.getType reports for it.
     * Example: for a PenRecord the lookup finds RenderPenOp, ObjectFactory builds one from an
     * empty Object[], and the cast hands it back as a RecordHandler. For a record whose type has
     * no key, the method returns a new RenderNoOp rather than throwing or returning null, so
     * callers need no separate path for unmapped records. Nothing is cached in this class, so
     * handler state is not carried from one call to the next through it.
     */
    public static RecordHandler resolve(WmfRecord record) {
        // getType is called twice, once for this guard and once for the fetch, and both calls must
        // yield the same key for the pair to be found. The guard ensures get_Item is only asked
        // for a key that is present, and a type that fails it falls through to the fallback below.
        // Exceptions from createInstance or from the cast to RecordHandler are not caught here and
        // reach the caller.
        if (typeMap.containsKey(TypeNames.getType(record)))
            return (RecordHandler) ObjectFactory.createInstance(typeMap.get_Item(TypeNames.getType(record)), new Object[0]);
        // default fallback handler
        return new RenderNoOp();
    }
}
