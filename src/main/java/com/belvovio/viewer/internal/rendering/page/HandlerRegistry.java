/*
 * Picks the renderer for a drawing record from the record's runtime type. A static table, filled
 * once when the class is initialised, pairs 70 record type descriptors with renderer type
 * descriptors. getHandler asks DelegateUtils for the descriptor of the record it receives and
 * checks whether the table holds it. On a hit it has Activator produce an object of the paired
 * renderer type from an empty argument array and returns it as a RenderCommand; on a miss it
 * returns a new IgnoredRecordRenderer. The table is the only shared state, and because the field
 * is public, entries other code adds to it change what later getHandler calls return.
 */
package com.belvovio.viewer.internal.rendering.page;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Activator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.records5.AlternateMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.records5.AttributeRecord;
import com.belvovio.viewer.internal.engine.imaging.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BlankRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BlobRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BorderStyle;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BoundsRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.CodeRecord;
import com.belvovio.viewer.internal.engine.imaging.drawing.graphics.records.ConditionRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.CountRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.CountValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordA;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordB;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordC;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordD;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordE;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordF;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ExtentRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FallbackMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FallbackWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FlagRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FlagRecord2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FlaggedSizePairRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FontRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.HandleRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ImageMarker;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ImageRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.IndexRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.IndexRecord2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.IndexValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ItemArray;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ItemList;
import com.belvovio.viewer.internal.engine.imaging.drawing.graphics.records.LabelRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LayerMarker;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LengthRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LinkMarker;
import com.belvovio.viewer.internal.c.a.cd.g.records5.MixedValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ModeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.NullRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ObjectLinkRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ObjectRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.OffsetValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageContainer;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PairRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PayloadRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PlaceholderRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PropertiesRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.RefHolder;
import com.belvovio.viewer.internal.c.a.cd.g.records5.RefPairRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.RegionCounter;
import com.belvovio.viewer.internal.c.a.cd.g.records5.RegionHolder;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ReservedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.RuleRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ScalarHolder;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ScalarHolder2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ShapeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ShortRect;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ShortRectWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.records5.SizePairRecord;
import com.belvovio.viewer.internal.engine.imaging.drawing.graphics.records.SpanRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.Table;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TableRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextBlock;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextFrame;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextMarker;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextStyle;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TransformRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ValuesRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ViewRecord;
import com.belvovio.viewer.internal.engine.imaging.drawing.graphics.records.WordRecord;
import com.belvovio.viewer.internal.metafile.render.records.ApplyPaint;
import com.belvovio.viewer.internal.metafile.render.records.BitBltRenderer;
import com.belvovio.viewer.internal.metafile.render.records.BitmapRenderer;
import com.belvovio.viewer.internal.metafile.render.records.ClipBounds;
import com.belvovio.viewer.internal.metafile.render.records.ClipMaskRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.ClipPathRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.ClipRect;
import com.belvovio.viewer.internal.metafile.render.records.ClipRegionRenderer;
import com.belvovio.viewer.internal.metafile.render.records.ClipRenderer;
import com.belvovio.viewer.internal.metafile.render.records.ColorRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.ColorRenderer;
import com.belvovio.viewer.internal.metafile.render.records.DashRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.DashRenderer;
import com.belvovio.viewer.internal.metafile.render.records.DibRenderer;
import com.belvovio.viewer.internal.metafile.render.records.DibStretchRenderer;
import com.belvovio.viewer.internal.metafile.render.records.DrawImageGrid;
import com.belvovio.viewer.internal.metafile.render.records.DrawImageRow;
import com.belvovio.viewer.internal.metafile.render.records.DrawImages;
import com.belvovio.viewer.internal.metafile.render.records.DrawPathSegment;
import com.belvovio.viewer.internal.metafile.render.records.EmptyRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.ExtTextRenderer;
import com.belvovio.viewer.internal.metafile.render.records.FillRectRenderer;
import com.belvovio.viewer.internal.metafile.render.records.FillRenderer;
import com.belvovio.viewer.internal.metafile.render.records.FontRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.IgnoredRecordRenderer;
import com.belvovio.viewer.internal.metafile.render.records.ImageAreaRenderer;
import com.belvovio.viewer.internal.metafile.render.records.ImageRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.ImageRenderer;
import com.belvovio.viewer.internal.metafile.render.records.LineCapRenderer;
import com.belvovio.viewer.internal.metafile.render.records.LineJoinRenderer;
import com.belvovio.viewer.internal.metafile.render.records.LineRenderer;
import com.belvovio.viewer.internal.metafile.render.records.LineWidthRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.MiterRenderer;
import com.belvovio.viewer.internal.metafile.render.records.NoOpRenderer;
import com.belvovio.viewer.internal.metafile.render.records.NoOpRenderer2;
import com.belvovio.viewer.internal.metafile.render.records.ObjectOffsetRenderer;
import com.belvovio.viewer.internal.metafile.render.records.ObjectRenderer;
import com.belvovio.viewer.internal.metafile.render.records.PathRenderer;
import com.belvovio.viewer.internal.metafile.render.records.PatternBitmapRenderer;
import com.belvovio.viewer.internal.metafile.render.records.PenPositionRenderer;
import com.belvovio.viewer.internal.metafile.render.records.PieRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.PolygonRenderer;
import com.belvovio.viewer.internal.metafile.render.records.PolylineRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.PolylineRenderer;
import com.belvovio.viewer.internal.metafile.render.records.PositionRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.RectangleRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.RenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.ResetClip;
import com.belvovio.viewer.internal.metafile.render.records.ResetTransform;
import com.belvovio.viewer.internal.metafile.render.records.ResizeBuffer;
import com.belvovio.viewer.internal.metafile.render.records.RoundRectRenderer;
import com.belvovio.viewer.internal.metafile.render.records.ScaleTransform;
import com.belvovio.viewer.internal.metafile.render.records.ScaleTransformAlt;
import com.belvovio.viewer.internal.metafile.render.records.SetBrushPattern;
import com.belvovio.viewer.internal.metafile.render.records.SetBrushTexture;
import com.belvovio.viewer.internal.metafile.render.records.SetClipPath;
import com.belvovio.viewer.internal.metafile.render.records.SetColorSpace;
import com.belvovio.viewer.internal.metafile.render.records.SetFontFace;
import com.belvovio.viewer.internal.metafile.render.records.SetLineJoin;
import com.belvovio.viewer.internal.metafile.render.records.SetSmoothing;
import com.belvovio.viewer.internal.metafile.render.records.SetStrokeDash;
import com.belvovio.viewer.internal.metafile.render.records.StretchBltRenderer;
import com.belvovio.viewer.internal.metafile.render.records.StrokeWidthRenderer;
import com.belvovio.viewer.internal.metafile.render.records.TextFrameRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.TextRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.TextRenderer;
import com.belvovio.viewer.internal.engine.imaging.drawing.graphics.renderers.TextStyleRenderer;
import com.belvovio.viewer.internal.metafile.render.records.TransformRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.ValidateBorderRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.ValidateFillRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.ValidateLineRenderCommand;
import com.belvovio.viewer.internal.metafile.render.records.ValidatePictureRenderCommand;

/**
 * Holds only static members, so callers use HandlerRegistry.getHandler and
 * HandlerRegistry.handlerMap directly. Initialising the class runs the static block before any of
 * them is read, so getHandler always sees the 70 registered pairs plus whatever other code has
 * added since. Both sides of the table are TypeDescriptor values from TypeHelper.typeOf, not Class
 * objects, so a lookup has to use a descriptor of that same kind.
 */
public final class HandlerRegistry {
    // Maps each record type to the type of the renderer that handles it.
    public static final Dictionary2<TypeDescriptor, TypeDescriptor> handlerMap = new Dictionary2<TypeDescriptor, TypeDescriptor>();

    static {
        // Keys come from the records5 package, except ConditionRecord, LabelRecord, SpanRecord and
        // WordRecord, which sit in the same records package as BaseRecord. Values come from
        // metafile.render.records, except TextStyleRenderer. A key's name often does not match its
        // renderer's name: TextBlock goes to TextRenderCommand, but TextMarker goes to
        // ObjectOffsetRenderer. To find which renderer runs for a record, read this table rather
        // than guessing from the names.
        handlerMap.addItem(TypeHelper.typeOf(TextBlock.class), TypeHelper.typeOf(TextRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(TextMarker.class), TypeHelper.typeOf(ObjectOffsetRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(LinkMarker.class), TypeHelper.typeOf(RoundRectRenderer.class));
        // FlagRecord2 here and FlagRecord a few entries down are separate keys with separate
        // renderers, StrokeWidthRenderer and DashRenderer. The same holds for IndexRecord and
        // IndexRecord2 and for ScalarHolder and ScalarHolder2 further down. A numbered variant
        // never shares its base type's renderer through this table; each needs its own addItem
        // call.
        handlerMap.addItem(TypeHelper.typeOf(FlagRecord2.class), TypeHelper.typeOf(StrokeWidthRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(MixedValue.class), TypeHelper.typeOf(SetLineJoin.class));
        handlerMap.addItem(TypeHelper.typeOf(ModeRecord.class), TypeHelper.typeOf(PathRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(WordRecord.class), TypeHelper.typeOf(MiterRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(FlagRecord.class), TypeHelper.typeOf(DashRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(LabelRecord.class), TypeHelper.typeOf(LineCapRenderer.class));
        // ImageRecord is paired with ValidateLineRenderCommand, and ImageMarker further down is
        // paired with LineRenderer. Image-named keys are not all routed to image renderers. Before
        // changing any one of these entries, confirm which renderer that record type needs.
        handlerMap.addItem(TypeHelper.typeOf(ImageRecord.class), TypeHelper.typeOf(ValidateLineRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(PropertiesRecord.class), TypeHelper.typeOf(ExtTextRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(TransformRecord.class), TypeHelper.typeOf(TextRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(FontRecord.class), TypeHelper.typeOf(ImageAreaRenderer.class));
        // These three keys, ItemArray, Table and ItemList, map to DrawImageRow, DrawImageGrid and
        // DrawImages. They are the only collection-named keys in the table, and each has its own
        // drawing command.
        handlerMap.addItem(TypeHelper.typeOf(ItemArray.class), TypeHelper.typeOf(DrawImageRow.class));
        handlerMap.addItem(TypeHelper.typeOf(Table.class), TypeHelper.typeOf(DrawImageGrid.class));
        handlerMap.addItem(TypeHelper.typeOf(ItemList.class), TypeHelper.typeOf(DrawImages.class));
        // The six EmptyRecord types, A to F, are six distinct keys with six different renderers:
        // PolylineRenderer, TextFrameRenderCommand, ClipMaskRenderCommand, PositionRenderCommand,
        // TransformRenderCommand and ResetTransform. Sharing a name prefix does not make them
        // share an entry.
        handlerMap.addItem(TypeHelper.typeOf(EmptyRecordB.class), TypeHelper.typeOf(PolylineRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(EmptyRecordA.class), TypeHelper.typeOf(TextFrameRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(ConditionRecord.class), TypeHelper.typeOf(ResetClip.class));
        handlerMap.addItem(TypeHelper.typeOf(CountValue.class), TypeHelper.typeOf(SetSmoothing.class));
        handlerMap.addItem(TypeHelper.typeOf(RefHolder.class), TypeHelper.typeOf(LineWidthRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(AlternateMeasure.class), TypeHelper.typeOf(SetBrushTexture.class));
        handlerMap.addItem(TypeHelper.typeOf(FallbackWrapper.class), TypeHelper.typeOf(ClipPathRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(RuleRecord.class), TypeHelper.typeOf(PolygonRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(IndexValue.class), TypeHelper.typeOf(SetBrushPattern.class));
        // EmptyRecordF maps to ResetTransform, and EmptyRecordE further down maps to
        // TransformRenderCommand. Both transform-related renderers hang off EmptyRecord keys, so
        // renaming or merging those record types would move transform handling too.
        handlerMap.addItem(TypeHelper.typeOf(EmptyRecordF.class), TypeHelper.typeOf(ResetTransform.class));
        handlerMap.addItem(TypeHelper.typeOf(PayloadRecord.class), TypeHelper.typeOf(BitmapRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(PairRecord.class), TypeHelper.typeOf(PenPositionRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(OffsetValue.class), TypeHelper.typeOf(SetFontFace.class));
        handlerMap.addItem(TypeHelper.typeOf(SpanRecord.class), TypeHelper.typeOf(LineJoinRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(RegionHolder.class), TypeHelper.typeOf(SetColorSpace.class));
        handlerMap.addItem(TypeHelper.typeOf(PlaceholderRecord.class), TypeHelper.typeOf(ColorRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(ShapeRecord.class), TypeHelper.typeOf(PolylineRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(FallbackMeasure.class), TypeHelper.typeOf(SetClipPath.class));
        // getHandler reads the table only through containsKey and get_Item, so the order of these
        // addItem calls does not change which renderer a record gets, provided each key appears
        // once. All 70 keys in this block are distinct.
        handlerMap.addItem(TypeHelper.typeOf(CodeRecord.class), TypeHelper.typeOf(ClipRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(LengthValue.class), TypeHelper.typeOf(ResizeBuffer.class));
        handlerMap.addItem(TypeHelper.typeOf(ObjectLinkRecord.class), TypeHelper.typeOf(FontRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(HandleRecord.class), TypeHelper.typeOf(ObjectRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(EmptyRecordD.class), TypeHelper.typeOf(ClipMaskRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(EmptyRecordC.class), TypeHelper.typeOf(PositionRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(SizePairRecord.class), TypeHelper.typeOf(ImageRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(IndexRecord.class), TypeHelper.typeOf(FillRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(ImageMarker.class), TypeHelper.typeOf(LineRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(LayerMarker.class), TypeHelper.typeOf(ClipRegionRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(EmptyRecordE.class), TypeHelper.typeOf(TransformRenderCommand.class));
        // ShortRect and ShortRectWrapper are registered separately, to ScaleTransformAlt and
        // ScaleTransform. A ShortRectWrapper record is looked up under its own descriptor and gets
        // ScaleTransform, not the renderer paired with ShortRect.
        handlerMap.addItem(TypeHelper.typeOf(ShortRect.class), TypeHelper.typeOf(ScaleTransformAlt.class));
        handlerMap.addItem(TypeHelper.typeOf(ShortRectWrapper.class), TypeHelper.typeOf(ScaleTransform.class));
        handlerMap.addItem(TypeHelper.typeOf(ReservedRecord.class), TypeHelper.typeOf(DashRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(AttributeRecord.class), TypeHelper.typeOf(ValidatePictureRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(FlaggedSizePairRecord.class), TypeHelper.typeOf(PieRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(ViewRecord.class), TypeHelper.typeOf(ImageRenderer.class));
        // TextFrame is registered to NoOpRenderer2, and ValuesRecord and NullRecord near the end
        // go to NoOpRenderer and EmptyRenderCommand. Because these types have entries, getHandler
        // returns those renderers for them rather than an IgnoredRecordRenderer. Deleting one of
        // these lines would switch that record type to the IgnoredRecordRenderer path in
        // getHandler.
        handlerMap.addItem(TypeHelper.typeOf(TextFrame.class), TypeHelper.typeOf(NoOpRenderer2.class));
        handlerMap.addItem(TypeHelper.typeOf(CountRecord.class), TypeHelper.typeOf(ValidateFillRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(LengthRecord.class), TypeHelper.typeOf(ColorRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(RegionCounter.class), TypeHelper.typeOf(SetStrokeDash.class));
        handlerMap.addItem(TypeHelper.typeOf(IndexRecord2.class), TypeHelper.typeOf(ClipRect.class));
        handlerMap.addItem(TypeHelper.typeOf(RefPairRecord.class), TypeHelper.typeOf(DrawPathSegment.class));
        // TextStyleRenderer is the only value imported from the drawing.graphics.renderers
        // package. getHandler still casts whatever Activator returns to RenderCommand, so this
        // type has to be a RenderCommand like every other value in the table.
        handlerMap.addItem(TypeHelper.typeOf(TextStyle.class), TypeHelper.typeOf(TextStyleRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(ScalarHolder.class), TypeHelper.typeOf(ValidateBorderRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(ScalarHolder2.class), TypeHelper.typeOf(ApplyPaint.class));
        // BoundsRecord, ExtentRecord and BlankRecord map to DibStretchRenderer, BitBltRenderer and
        // StretchBltRenderer. BlobRecord below maps to DibRenderer and BorderStyle to
        // PatternBitmapRenderer. The bitmap-copy renderers are spread across several unrelated key
        // names.
        handlerMap.addItem(TypeHelper.typeOf(BoundsRecord.class), TypeHelper.typeOf(DibStretchRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(ExtentRecord.class), TypeHelper.typeOf(BitBltRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(BlankRecord.class), TypeHelper.typeOf(StretchBltRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(TableRecord.class), TypeHelper.typeOf(ClipBounds.class));
        handlerMap.addItem(TypeHelper.typeOf(ObjectRecord.class), TypeHelper.typeOf(RectangleRenderCommand.class));
        handlerMap.addItem(TypeHelper.typeOf(BorderStyle.class), TypeHelper.typeOf(PatternBitmapRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(BlobRecord.class), TypeHelper.typeOf(DibRenderer.class));
        // PageContainer maps to FillRectRenderer. It is a plain key like the others and has no
        // special handling in getHandler.
        handlerMap.addItem(TypeHelper.typeOf(PageContainer.class), TypeHelper.typeOf(FillRectRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(ValuesRecord.class), TypeHelper.typeOf(NoOpRenderer.class));
        handlerMap.addItem(TypeHelper.typeOf(NullRecord.class), TypeHelper.typeOf(EmptyRenderCommand.class));
    }

    /**
     * Worked example: for a TextBlock record, containsKey finds the TextBlock descriptor, get_Item
     * returns the TextRenderCommand descriptor, and Activator is asked for an object of that type
     * with an empty argument array. The result is cast to RenderCommand and returned. For a record
     * whose descriptor matches none of the 70 keys, containsKey is false and a new
     * IgnoredRecordRenderer is built on each call.
     */
    public static RenderCommand getHandler(BaseRecord record) {
        // The descriptor is computed twice, once for this containsKey test and again for get_Item.
        // The hit path depends on both calls producing equal descriptors for the same record. The
        // Object[0] passed to Activator means every mapped renderer type must be obtainable
        // without arguments. If a mapped type is not a RenderCommand, the cast fails with a
        // ClassCastException at lookup time, not when the table is filled.
        if (handlerMap.containsKey(DelegateUtils.getTypeInfo(record)))
            return (RenderCommand) Activator.invokeWithArgs(handlerMap.get_Item(DelegateUtils.getTypeInfo(record)), new Object[0]);
        // Record types without a registered renderer are ignored.
        return new IgnoredRecordRenderer();
    }
}
