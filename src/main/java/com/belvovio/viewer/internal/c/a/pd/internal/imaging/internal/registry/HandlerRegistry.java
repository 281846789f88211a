/*
 * Maps the runtime type of an ObjectContext to a RecordHandler type, and creates a handler of that
 * type on request. The static initializer fills handlerMap once. findHandler then computes the key
 * with ObjectUtils.keyOf, checks it with containsKey and, when the key is present, instantiates
 * the mapped class through ObjectActivator.create with no arguments. An unmapped context yields
 * null, so callers must check the result. FallbackHandlerRegistry.resolveHandler, by contrast,
 * substitutes an EmptyNode. Most handler classes come from the metafile records package.
 * ShapeStyle3, GradientStopRecordHandler, IntervalRecordHandler, PathRecordHandler and
 * DrawStateHandler come from the records package under this imaging tree.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.registry;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawstate.DrawState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawstate.DrawStateHolder;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.BezierPathRecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.BitmapRecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.BitmapRecordHandler2;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.BoundsReader;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.BrushRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.DrawStateHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.FontRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.GradientStopRecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.ImageRecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.IndexedColorReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.IntervalRecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.LayerIndexReader;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.LayerRecordReader;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.ObjectRecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.PaletteRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PathRecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.PenRecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.PointRecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.PolyPolygonRecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.PolylineReader;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.RecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.RectangleRecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.ShapeRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ShapeStyle3;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.ShapeStyleReader;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.SizeRecordHandler;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.TextRecordReader;
import com.belvovio.viewer.internal.imaging.internal.metafile.records.ViewportOffsetRecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectActivator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.BezierPathData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.BitmapData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.BoundsData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.CharacterStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.FontEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.IndexedColorData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.Interval;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.LayerIndexData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PaletteData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PenData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PointData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PolylineData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RectangleD;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.RectangleData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ShapeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ShapeStyleData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.StyleData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextFontProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.XpsElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;

public final class HandlerRegistry {

    /**
     * The constructor is private because the class holds only static members.
     */
    private HandlerRegistry() {
    }

    /**
     * Keys are TypeDescriptors of data classes, and values are those of RecordHandler classes. All
     * 27 keys added by the initializer are distinct. The reference is final, but the map itself is
     * not locked, so entries added later through addItem are also found by findHandler.
     */
    public static final Dictionary2<TypeDescriptor, TypeDescriptor> handlerMap;

    static {
        handlerMap = new Dictionary2<TypeDescriptor, TypeDescriptor>();

        // This is the key registered for PenData, which ObjectTypeRegistry.createObject builds for
        // record id 1853059702.
        handlerMap.addItem(TypeHelper.fromClass(PenData.class), TypeHelper.fromClass(PenRecordHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(PointData.class), TypeHelper.fromClass(PointRecordHandler.class));
        // Two record ids in ObjectTypeRegistry, 1684826470 and 1819044198, both produce
        // ShapeStyle, so both reach this single ShapeStyle3 entry.
        handlerMap.addItem(TypeHelper.fromClass(ShapeStyle.class), TypeHelper.fromClass(ShapeStyle3.class));
        handlerMap.addItem(TypeHelper.fromClass(TextFontProperties.class), TypeHelper.fromClass(BrushRecordHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(CharacterStyle.class), TypeHelper.fromClass(LayerRecordReader.class));
        // GradientStopComparator is produced for three record ids (1953657441, 2003989089 and
        // 2020766305), and all three share this one handler type.
        handlerMap.addItem(TypeHelper.fromClass(GradientStopComparator.class), TypeHelper.fromClass(GradientStopRecordHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(RectangleD.class), TypeHelper.fromClass(RectangleRecordHandler.class));
        // List2 is created for record ids 1633972076 and 1784835948. It maps to ShapeRecordHandler
        // here, while FallbackHandlerRegistry maps the same key to ClipStateHandler.
        handlerMap.addItem(TypeHelper.fromClass(List2.class), TypeHelper.fromClass(ShapeRecordHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(IndexedColorData.class), TypeHelper.fromClass(IndexedColorReader.class));
        handlerMap.addItem(TypeHelper.fromClass(BezierPathData.class), TypeHelper.fromClass(BezierPathRecordHandler.class));
        // ObjectTypeRegistry builds Interval for record id 2 when populate gets a version of at
        // least 400, as its constructor's 1700 does, and for id 1 below that. Both ids reach this
        // entry, because the key here is the class, not the id.
        handlerMap.addItem(TypeHelper.fromClass(Interval.class), TypeHelper.fromClass(IntervalRecordHandler.class));
        
        handlerMap.addItem(TypeHelper.fromClass(ShapeStyleData.class), TypeHelper.fromClass(ShapeStyleReader.class));
        handlerMap.addItem(TypeHelper.fromClass(ConstructorLoader.class), TypeHelper.fromClass(PolyPolygonRecordHandler.class));

        handlerMap.addItem(TypeHelper.fromClass(PaletteData.class), TypeHelper.fromClass(PaletteRecordHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(PolylineData.class), TypeHelper.fromClass(PolylineReader.class));

        // PixelBuffer maps to BitmapRecordHandler2, while BitmapData further down maps to
        // BitmapRecordHandler, so the two keys get different handler classes.
        handlerMap.addItem(TypeHelper.fromClass(PixelBuffer.class), TypeHelper.fromClass(BitmapRecordHandler2.class));
        // DrawState is created for record id 5 at version 400 and up, or id 4 below that. It maps
        // to ImageRecordHandler here and to BitmapDrawHandler in FallbackHandlerRegistry.
        handlerMap.addItem(TypeHelper.fromClass(DrawState.class), TypeHelper.fromClass(ImageRecordHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(XpsElementVisitor.class), TypeHelper.fromClass(TextRecordReader.class));
        handlerMap.addItem(TypeHelper.fromClass(RenderState.class), TypeHelper.fromClass(ViewportOffsetRecordHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(StyleData.class), TypeHelper.fromClass(SizeRecordHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(FontEntry.class), TypeHelper.fromClass(FontRecordHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(LayerIndexData.class), TypeHelper.fromClass(LayerIndexReader.class));
        handlerMap.addItem(TypeHelper.fromClass(RectangleData.class), TypeHelper.fromClass(PathRecordHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(BitmapData.class), TypeHelper.fromClass(BitmapRecordHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(ClipRecord.class), TypeHelper.fromClass(ObjectRecordHandler.class));
        handlerMap.addItem(TypeHelper.fromClass(BoundsData.class), TypeHelper.fromClass(BoundsReader.class));

        // DrawStateHolder is created for record id 1786017908. ObjectTypeRegistry can also create
        // ActiveBlock, ClipData, PathData, ShapeData, TextData and LayerData, but none of them has
        // an entry registered in this map.
        handlerMap.addItem(TypeHelper.fromClass(DrawStateHolder.class), TypeHelper.fromClass(DrawStateHandler.class));

    }

    /**
     * Returns a RecordHandler for the context's key, or null when handlerMap holds no entry for
     * ObjectUtils.keyOf(context). ObjectActivator.create is invoked on every hit, and nothing is
     * cached between calls.
     */
    public static RecordHandler findHandler(ObjectContext context) {
        if (!handlerMap.containsKey(ObjectUtils.keyOf(context))) {
            return null;
        }

        // The cast succeeds only if the mapped class is a RecordHandler. Any other value fails
        // with ClassCastException here rather than when it was added.
        return (RecordHandler) ObjectActivator.create(handlerMap.get_Item(ObjectUtils.keyOf(context)), new Object[0]);
    }
}
