/*
 * Maps each ODG element node type to the converter type that handles it. findConverter looks up
 * the node's type as TypeNames reports it and, on a hit, creates a new converter through its
 * no-argument constructor, so each call returns a separate instance; unmapped types give null. The
 * table is filled once in the static initializer and only read afterwards in this class. It pairs
 * with OdgElementFactory, which turns element names into node types: every type that factory
 * creates appears as a key here.
 */
package com.belvovio.viewer.internal.converters.typemap;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.MetaProperties;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.ContextFactory;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.BlendSpec;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.PathOperation;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.CellRange;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.AsyncResult;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.PaintFill;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.AbstractTextWalker;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.MaskSpec;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.CellType;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.PairOperands;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.Countable;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.ImageReference;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.PairOperandsB;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.Bounds;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.bitsPerPixel;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.CacheAwareAllocator;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.Comparison;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.ShapeElement;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.zip.MetaElementHandler;
import com.belvovio.viewer.internal.odf.drawing.ShapeConverter;
import com.belvovio.viewer.internal.odf.drawing.ShapeLayerHandler;
import com.belvovio.viewer.internal.odf.drawing.CustomShapeHandler;
import com.belvovio.viewer.internal.odf.drawing.ConnectorHandler;
import com.belvovio.viewer.internal.odf.drawing.ConnectorConverter;
import com.belvovio.viewer.internal.odf.drawing.PageConverter;
import com.belvovio.viewer.internal.odf.drawing.PathConverter;
import com.belvovio.viewer.internal.odf.drawing.ImageElementHandler;
import com.belvovio.viewer.internal.odf.drawing.GroupConverter;
import com.belvovio.viewer.internal.odf.drawing.SpacingConverter;
import com.belvovio.viewer.internal.odf.drawing.TextConverter;
import com.belvovio.viewer.internal.odf.drawing.SpaceConverter;
import com.belvovio.viewer.internal.c.a.i.internal.odgconverters.EquationConverter;
import com.belvovio.viewer.internal.odf.drawing.ArcElementHandler;
import com.belvovio.viewer.internal.c.a.i.internal.odgconverters.CircleHandler;
import com.belvovio.viewer.internal.odf.drawing.PathElementHandler;
import com.belvovio.viewer.internal.odf.drawing.NamedPathHandler;
import com.belvovio.viewer.internal.c.a.i.internal.odgconverters.RectConverter;
import com.belvovio.viewer.internal.c.a.i.internal.odgconverters.GroupHandler;
import com.belvovio.viewer.internal.c.a.i.internal.odgconverters.ListConverter;
import com.belvovio.viewer.internal.c.a.i.internal.odgconverters.ListItemConverter;
import com.belvovio.viewer.internal.odf.drawing.FrameConverter;
import com.belvovio.viewer.internal.c.a.i.internal.odgconverters.FrameHandler;
import com.belvovio.viewer.internal.c.a.i.internal.odgconverters.PolylineConverter;
import com.belvovio.viewer.internal.c.a.i.internal.odgconverters.CellRangeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class OdgConverterFactory {
    /**
     * Keys are element node types and values converter types; each key occurs once in the block
     * below.
     */
    private static final Dictionary2<RuntimeType, RuntimeType> converterMap = new Dictionary2<>();

    public static ShapeConverter findConverter(TreeNode node) {
        // Example: a node created for draw:rect has type PathOperation, which maps to
        // RectConverter, so that converter is instantiated; a node of an unlisted type returns
        // null rather than throwing.
        return !converterMap.containsKey(TypeNames.getType(node)) ? null : (ShapeConverter) ObjectFactory.createInstance(converterMap.get_Item(TypeNames.getType(node)), new Object[0]);
    }

    private OdgConverterFactory() {
    }

    static {
        // MetaProperties, ShapeElement and CellRange are keys that OdgElementFactory does not
        // produce from any element name.
        converterMap.addItem(TypeHelper.typeOf(MetaProperties.class), TypeHelper.typeOf(MetaElementHandler.class));
        converterMap.addItem(TypeHelper.typeOf(CacheAwareAllocator.class), TypeHelper.typeOf(PageConverter.class));
        // Custom shapes and their enhanced geometry are separate node types with separate
        // handlers: DiagonalPaintContext to ShapeLayerHandler, GraphicsState to
        // CustomShapeHandler.
        converterMap.addItem(TypeHelper.typeOf(DiagonalPaintContext.class), TypeHelper.typeOf(ShapeLayerHandler.class));
        converterMap.addItem(TypeHelper.typeOf(Comparison.class), TypeHelper.typeOf(PathConverter.class));
        converterMap.addItem(TypeHelper.typeOf(GraphicsState.class), TypeHelper.typeOf(CustomShapeHandler.class));
        converterMap.addItem(TypeHelper.typeOf(PairOperandsB.class), TypeHelper.typeOf(ConnectorHandler.class));
        // Frames and text boxes map separately: Countable, the draw:frame type, to FrameHandler,
        // and AsyncResult, the draw:text-box type, to GroupConverter.
        converterMap.addItem(TypeHelper.typeOf(Countable.class), TypeHelper.typeOf(FrameHandler.class));
        converterMap.addItem(TypeHelper.typeOf(ImageReference.class), TypeHelper.typeOf(ImageElementHandler.class));
        converterMap.addItem(TypeHelper.typeOf(AsyncResult.class), TypeHelper.typeOf(GroupConverter.class));
        converterMap.addItem(TypeHelper.typeOf(AbstractTextWalker.class), TypeHelper.typeOf(TextConverter.class));
        // MaskSpec is the single node type for text:span, text:s and text:a, so all three share
        // SpaceConverter.
        converterMap.addItem(TypeHelper.typeOf(MaskSpec.class), TypeHelper.typeOf(SpaceConverter.class));
        // draw:equation nodes, typed PairOperands, go to EquationConverter; PairOperandsB above is
        // the separate type for draw:line.
        converterMap.addItem(TypeHelper.typeOf(PairOperands.class), TypeHelper.typeOf(EquationConverter.class));
        // Ellipse and circle nodes have their own types and handlers: AdaptiveResampler to
        // ArcElementHandler, AntiDiagonalPaintContext to CircleHandler.
        converterMap.addItem(TypeHelper.typeOf(AdaptiveResampler.class), TypeHelper.typeOf(ArcElementHandler.class));
        converterMap.addItem(TypeHelper.typeOf(AntiDiagonalPaintContext.class), TypeHelper.typeOf(CircleHandler.class));
        // The draw:connector node type CellType goes to PathElementHandler, while
        // ConnectorConverter below serves BaseRecord, the draw:measure type.
        converterMap.addItem(TypeHelper.typeOf(CellType.class), TypeHelper.typeOf(PathElementHandler.class));
        converterMap.addItem(TypeHelper.typeOf(ShapeElement.class), TypeHelper.typeOf(NamedPathHandler.class));
        converterMap.addItem(TypeHelper.typeOf(PathOperation.class), TypeHelper.typeOf(RectConverter.class));
        // draw:g groups map through ANSI_ENCODING to GroupHandler, a different class from the
        // GroupConverter used for text boxes.
        converterMap.addItem(TypeHelper.typeOf(ANSI_ENCODING.class), TypeHelper.typeOf(GroupHandler.class));
        // List and list-item nodes map to ListConverter and ListItemConverter respectively.
        converterMap.addItem(TypeHelper.typeOf(Bounds.class), TypeHelper.typeOf(ListConverter.class));
        converterMap.addItem(TypeHelper.typeOf(bitsPerPixel.class), TypeHelper.typeOf(ListItemConverter.class));
        converterMap.addItem(TypeHelper.typeOf(BaseRecord.class), TypeHelper.typeOf(ConnectorConverter.class));
        // PaintFill, the type for text:measure, maps to SpacingConverter, distinct from BaseRecord
        // for draw:measure.
        converterMap.addItem(TypeHelper.typeOf(PaintFill.class), TypeHelper.typeOf(SpacingConverter.class));
        // Polygon and polyline node types map to FrameConverter and PolylineConverter.
        converterMap.addItem(TypeHelper.typeOf(BlendSpec.class), TypeHelper.typeOf(FrameConverter.class));
        converterMap.addItem(TypeHelper.typeOf(ContextFactory.class), TypeHelper.typeOf(PolylineConverter.class));
        converterMap.addItem(TypeHelper.typeOf(CellRange.class), TypeHelper.typeOf(CellRangeConverter.class));
    }
}
