/*
 * Chooses and creates the exporter for a document item, based on the item's runtime type. A static
 * map from item type to exporter type is filled once at class initialization. createExporter
 * resolves the item's type through TypeResolver, looks that type up, and instantiates the mapped
 * exporter with no constructor arguments. It returns null when the type has no entry. Besides
 * every type that OdfElementFactory builds from tags except PdfTextObject, the keys include item
 * types that factory does not create. The class holds no state besides this map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfmapping;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.StyleShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.ArrowheadConnectorHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.DrawGroupHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.StraightConnectorRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.CustomShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.ConnectorStrokeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.ClosePathHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.ExcludedTypesGroupHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.DrawFrameHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.ClipRegionHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.DoubleArrowheadHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.ShapeOffsetHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.PrimitiveSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.GroupShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.CalloutHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.ShapeMoveHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.OutlineShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.MarkerShapeHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.GroupHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.ElementList3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.PolygonHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.LineWidthHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.TextLineHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.TextBoxHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.TextStringHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.RotationHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.FrameHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Activator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.TextEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfLinkObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfFormObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfFlagObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.MoveShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.CurveShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfNumberObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStyleObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.MarkerShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfAnnotationFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.StyleShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ClosePathShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfResourceObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.OutlineShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfLineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStreamObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.GroupShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.BreakShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.TextSpacesShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfArrayObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.StrokeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ListItemShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfNameObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PolygonShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PolylineShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.AnchorShape;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.RectShape;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

/**
 * Shape exporter registry.
 */
public final class ShapeExporterRegistry {
    /**
     * Maps an item type descriptor to its exporter type descriptor. Lookups use the type that
     * TypeResolver.getType returns for the item, and nothing in this class searches supertypes for
     * a match.
     */
    private static final Dictionary2<TypeDescriptor, TypeDescriptor> typeMap = new Dictionary2<>();

    /**
     * Resolves the item's type twice: once for the key check and once for the fetch. Returns null
     * for an unregistered type, so callers must handle null. Example: a RectShape item yields a
     * LineWidthHandler, and a TextEntry item yields an OdfPageExporter.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfexport.OdfElementExporter createExporter(GuideItem guideItem) {
        if (!typeMap.containsKey(TypeResolver.getType(guideItem))) {
            return null;
        }

        // The empty argument array means each exporter type needs a constructor callable with no
        // arguments. The cast throws ClassCastException if a mapped type is not an
        // OdfElementExporter. Nothing is cached here, so every call goes through Activator.
        return (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfexport.OdfElementExporter) Activator.createInstance(typeMap.get_Item(TypeResolver.getType(guideItem)),
                new Object[0]);
    }

    /**
     * Private constructor, because the registry is used only through its static method.
     */
    private ShapeExporterRegistry() {
    }

    static {
        // Each item type is added once as a key. The order of these addItem calls does not matter
        // to lookups, since createExporter reads only by key. TextEntry, the type built for
        // "draw:page", maps to OdfPageExporter from the odfexport package, while the other values
        // come from the connectors package.
        typeMap.addItem(TypeHelper.typeOf(TextEntry.class), TypeHelper.typeOf(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfexport.OdfPageExporter.class));
        typeMap.addItem(TypeHelper.typeOf(PdfLinkObject.class), TypeHelper.typeOf(CustomShapeHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PdfFormObject.class), TypeHelper.typeOf(GroupHandler.class));
        // Several keys are not among the types OdfElementFactory creates from tags. These are
        // PdfFlagObject, MoveShape, ActiveBlock, CurveShape, PdfStyleObject, MarkerShape,
        // PdfAnnotationFlags, StyleShape, ClosePathShape, OutlineShape, PdfArrayObject and
        // AnchorShape.
        typeMap.addItem(TypeHelper.typeOf(PdfFlagObject.class), TypeHelper.typeOf(ShapeOffsetHandler.class));
        typeMap.addItem(TypeHelper.typeOf(MoveShape.class), TypeHelper.typeOf(ShapeMoveHandler.class));
        typeMap.addItem(TypeHelper.typeOf(ActiveBlock.class), TypeHelper.typeOf(StraightConnectorRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(CurveShape.class), TypeHelper.typeOf(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.CurveConnectorRenderer.class));
        // PdfNumberObject and ColorBlend, the types built for draw:ellipse and draw:circle, both
        // map to RotationHandler, so both kinds of item are exported by the same handler type.
        typeMap.addItem(TypeHelper.typeOf(PdfNumberObject.class), TypeHelper.typeOf(RotationHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PdfStyleObject.class), TypeHelper.typeOf(ConnectorStrokeHandler.class));
        typeMap.addItem(TypeHelper.typeOf(ColorBlend.class), TypeHelper.typeOf(RotationHandler.class));
        typeMap.addItem(TypeHelper.typeOf(MarkerShape.class), TypeHelper.typeOf(MarkerShapeHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PdfAnnotationFlags.class), TypeHelper.typeOf(FrameHandler.class));
        typeMap.addItem(TypeHelper.typeOf(StyleShape.class), TypeHelper.typeOf(StyleShapeHandler.class));
        typeMap.addItem(TypeHelper.typeOf(ClosePathShape.class), TypeHelper.typeOf(ClosePathHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PdfResourceObject.class), TypeHelper.typeOf(ExcludedTypesGroupHandler.class));
        typeMap.addItem(TypeHelper.typeOf(OutlineShape.class), TypeHelper.typeOf(OutlineShapeHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PdfLineObject.class), TypeHelper.typeOf(DoubleArrowheadHandler.class));
        // SystemArray and GroupShape, the types built for draw:frame and draw:text-box, map to
        // DrawFrameHandler and DrawTextBoxHandler. DrawTextBoxHandler, like CurveConnectorRenderer
        // and TextSpanHandler, is written fully qualified rather than imported.
        typeMap.addItem(TypeHelper.typeOf(SystemArray.class), TypeHelper.typeOf(DrawFrameHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PdfStreamObject.class), TypeHelper.typeOf(ClipRegionHandler.class));
        typeMap.addItem(TypeHelper.typeOf(GroupShape.class), TypeHelper.typeOf(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.DrawTextBoxHandler.class));
        typeMap.addItem(TypeHelper.typeOf(BreakShape.class), TypeHelper.typeOf(TextLineHandler.class));
        // TextSpacesShape stands for the three tags text:span, text:s and text:a in
        // OdfElementFactory, so all three are exported by TextStringHandler.
        typeMap.addItem(TypeHelper.typeOf(TextSpacesShape.class), TypeHelper.typeOf(TextStringHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PdfObjectList.class), TypeHelper.typeOf(ArrowheadConnectorHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PdfArrayObject.class), TypeHelper.typeOf(GroupShapeHandler.class));
        typeMap.addItem(TypeHelper.typeOf(RectShape.class), TypeHelper.typeOf(LineWidthHandler.class));
        typeMap.addItem(TypeHelper.typeOf(DefaultBlock.class), TypeHelper.typeOf(DrawGroupHandler.class));
        typeMap.addItem(TypeHelper.typeOf(StrokeShape.class), TypeHelper.typeOf(PathOperation2.class));
        typeMap.addItem(TypeHelper.typeOf(ListItemShape.class), TypeHelper.typeOf(PrimitiveSerializer.class));
        typeMap.addItem(TypeHelper.typeOf(PdfQuad.class), TypeHelper.typeOf(CalloutHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PdfNameObject.class), TypeHelper.typeOf(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors.TextSpanHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PolygonShape.class), TypeHelper.typeOf(PolygonHandler.class));
        typeMap.addItem(TypeHelper.typeOf(PolylineShape.class), TypeHelper.typeOf(ElementList3.class));
        // Adding an item type means one more addItem call here, with the type added only once as a
        // key. Its value type must be an OdfElementExporter with a no-argument constructor.
        typeMap.addItem(TypeHelper.typeOf(AnchorShape.class), TypeHelper.typeOf(TextBoxHandler.class));
    }
}
