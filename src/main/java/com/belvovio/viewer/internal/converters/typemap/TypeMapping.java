/*
 * Maps each content element type to the renderer type that draws it, and builds renderers on
 * demand from that table. The table is filled once, in the static initializer, before any call can
 * reach resolveConverter. After that, no code here writes to it. resolveConverter turns a node
 * into its RuntimeType, looks that type up, and creates a new renderer instance of the mapped type
 * on every successful call. Nodes whose type has no entry get null, so callers must handle a
 * missing renderer.
 */
package com.belvovio.viewer.internal.converters.typemap;

import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.ArcElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.BoundsElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.ClipElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.ConnectorElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.CurveElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.DashElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.EllipseElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.FillElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.GlyphElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.GroupElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.ImageReference;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.LabelElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.LabeledTextElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.LineElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.LineSpacingElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.LinkElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.OffsetElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.OpacityElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.ParagraphElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.PlainTextElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.PolylineElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.RotateElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.SectorElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.ShadowElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.ShapeElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.SpacingElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.StrokeStateElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.StyleElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.TextBlockStyleElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.TextRunElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.TextStyleElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.TransformElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.content.elements.VisibilityElement;
import com.belvovio.viewer.internal.shared.engine.graphics.model.page.ContentNode;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.ClipRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.BoundsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.ConnectorRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.CurveRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.DashRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.EllipseRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.FillRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.GlyphRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.ImageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.LabelRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.LabeledTextRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.LineRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.LineSpacingRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.LinkRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.OffsetRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.OpacityRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.ParagraphRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.PlainTextRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.PolylineRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.RotateRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.SectorRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.ShadowRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.ShapeRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.SpacingRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.StrokeStateRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.StyleRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.TextBlockStyleRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.TextRunRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.drawing3.TextStyleRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.TransformRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing3.VisibilityRenderer;
import com.belvovio.viewer.internal.shared.engine.graphics.internal.layout2.GroupRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

/**
 * Maps content element types to the renderer types that handle them.
 */
public final class TypeMapping {

    /**
     * Keys are element types and values are renderer types. Every key appears once, while
     * SectorRenderer is the value for two of them, which gives 33 entries and 32 distinct
     * renderers.
     */
    private static final Dictionary2<RuntimeType, RuntimeType> typeMap;

    static {
        // Lookups go by key, so the order of the addItem calls below does not change which
        // renderer a node receives.
        typeMap = new Dictionary2<RuntimeType, RuntimeType>();
        typeMap.addItem(TypeHelper.typeOf(GroupElement.class), TypeHelper.typeOf(GroupRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(OffsetElement.class), TypeHelper.typeOf(OffsetRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ClipElement.class), TypeHelper.typeOf(ClipRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ShadowElement.class), TypeHelper.typeOf(ShadowRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(RotateElement.class), TypeHelper.typeOf(RotateRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(PolylineElement.class), TypeHelper.typeOf(PolylineRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(CurveElement.class), TypeHelper.typeOf(CurveRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(SectorElement.class), TypeHelper.typeOf(SectorRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(VisibilityElement.class), TypeHelper.typeOf(VisibilityRenderer.class));
        // Arcs have no renderer of their own; they share SectorRenderer with SectorElement.
        typeMap.addItem(TypeHelper.typeOf(ArcElement.class), TypeHelper.typeOf(SectorRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(FillElement.class), TypeHelper.typeOf(FillRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(BoundsElement.class), TypeHelper.typeOf(BoundsRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(LinkElement.class), TypeHelper.typeOf(LinkRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(StrokeStateElement.class), TypeHelper.typeOf(StrokeStateRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(DashElement.class), TypeHelper.typeOf(DashRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(StyleElement.class), TypeHelper.typeOf(StyleRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ParagraphElement.class), TypeHelper.typeOf(ParagraphRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(LineElement.class), TypeHelper.typeOf(LineRenderer.class));
        // This key type is named ImageReference rather than following the Element pattern. A node
        // only matches if its RuntimeType is exactly this registered key.
        typeMap.addItem(TypeHelper.typeOf(ImageReference.class), TypeHelper.typeOf(ImageRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(TransformElement.class), TypeHelper.typeOf(TransformRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(LineSpacingElement.class), TypeHelper.typeOf(LineSpacingRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(LabeledTextElement.class), TypeHelper.typeOf(LabeledTextRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ConnectorElement.class), TypeHelper.typeOf(ConnectorRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(ShapeElement.class), TypeHelper.typeOf(ShapeRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(TextStyleElement.class), TypeHelper.typeOf(TextStyleRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(EllipseElement.class), TypeHelper.typeOf(EllipseRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(GlyphElement.class), TypeHelper.typeOf(GlyphRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(TextRunElement.class), TypeHelper.typeOf(TextRunRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(SpacingElement.class), TypeHelper.typeOf(SpacingRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(LabelElement.class), TypeHelper.typeOf(LabelRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(TextBlockStyleElement.class), TypeHelper.typeOf(TextBlockStyleRenderer.class));
        typeMap.addItem(TypeHelper.typeOf(OpacityElement.class), TypeHelper.typeOf(OpacityRenderer.class));
        // Every value added here must be castable to RecordRenderer, or resolveConverter fails at
        // its cast with a ClassCastException when that type is requested.
        typeMap.addItem(TypeHelper.typeOf(PlainTextElement.class), TypeHelper.typeOf(PlainTextRenderer.class));
    }

    private TypeMapping() {
    }

    /**
     * Creates a renderer for the node's type, or returns null if none is registered.
     */
    public static RecordRenderer resolveConverter(ContentNode node) {
        // Lookup uses the RuntimeType that TypeNames gives for the node, so only the exact types
        // registered above can match.
        RuntimeType runtimeType = TypeNames.toRuntimeType(node);
        // Checking first means an unregistered type returns null here and never reaches get_Item.
        if (!typeMap.containsKey(runtimeType)) {
            return null;
        }
        // The renderer is created with an empty argument array, so each mapped type must support
        // that construction. Each call yields a new instance, so callers never share a renderer
        // through this method.
        return (RecordRenderer) ObjectFactory.createInstance(typeMap.get_Item(runtimeType), new Object[0]);
    }

}
