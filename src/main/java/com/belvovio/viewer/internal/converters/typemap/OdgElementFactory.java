/*
 * Creates ODG element nodes from qualified XML element names. createElement looks the name up in a
 * table filled once by the static initializer and, when found, builds the mapped type through a
 * constructor taking a single TreeNode, passing the parent node; names not in the table give null.
 * The node types produced here are the keys OdgConverterFactory uses to pick a converter.
 */
package com.belvovio.viewer.internal.converters.typemap;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.ContextFactory;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.BlendSpec;
import com.belvovio.viewer.internal.c.a.i.formats.odg.elements.shapes.PathOperation;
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
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class OdgElementFactory {
    /**
     * Keys are full qualified names including the namespace prefix; several names may share one
     * type.
     */
    private static final Dictionary2<String, RuntimeType> elementTypes = new Dictionary2<>();

    public static TreeNode createElement(String name, TreeNode parent) {
        // The constructor is chosen by the declared parameter type TreeNode, so every mapped class
        // needs a constructor with exactly that parameter. Example: "draw:circle" creates an
        // AntiDiagonalPaintContext with the given parent, while "circle" without its prefix is not
        // a key and returns null.
        return !elementTypes.containsKey(name) ? null : (TreeNode) ObjectFactory.createInstance(elementTypes.get_Item(name), new Object[]{parent}, new RuntimeType[]{TypeHelper.typeOf(TreeNode.class)});
    }

    private OdgElementFactory() {
    }

    static {
        // A name added here also needs its type registered in OdgConverterFactory, or
        // findConverter returns null for the new node.
        elementTypes.addItem("draw:page", TypeHelper.typeOf(CacheAwareAllocator.class));
        elementTypes.addItem("draw:custom-shape", TypeHelper.typeOf(DiagonalPaintContext.class));
        // draw:enhanced-geometry gets its own node type, separate from the draw:custom-shape type
        // above.
        elementTypes.addItem("draw:enhanced-geometry", TypeHelper.typeOf(GraphicsState.class));
        elementTypes.addItem("draw:line", TypeHelper.typeOf(PairOperandsB.class));
        elementTypes.addItem("draw:ellipse", TypeHelper.typeOf(AdaptiveResampler.class));
        elementTypes.addItem("draw:circle", TypeHelper.typeOf(AntiDiagonalPaintContext.class));
        elementTypes.addItem("draw:path", TypeHelper.typeOf(Comparison.class));
        elementTypes.addItem("draw:image", TypeHelper.typeOf(ImageReference.class));
        elementTypes.addItem("draw:frame", TypeHelper.typeOf(Countable.class));
        elementTypes.addItem("draw:text-box", TypeHelper.typeOf(AsyncResult.class));
        elementTypes.addItem("text:p", TypeHelper.typeOf(AbstractTextWalker.class));
        // text:span, text:s and text:a all create MaskSpec nodes, so they cannot be told apart by
        // type later.
        elementTypes.addItem("text:span", TypeHelper.typeOf(MaskSpec.class));
        elementTypes.addItem("text:s", TypeHelper.typeOf(MaskSpec.class));
        elementTypes.addItem("text:a", TypeHelper.typeOf(MaskSpec.class));
        elementTypes.addItem("draw:equation", TypeHelper.typeOf(PairOperands.class));
        elementTypes.addItem("draw:connector", TypeHelper.typeOf(CellType.class));
        elementTypes.addItem("draw:rect", TypeHelper.typeOf(PathOperation.class));
        elementTypes.addItem("draw:g", TypeHelper.typeOf(ANSI_ENCODING.class));
        elementTypes.addItem("text:list", TypeHelper.typeOf(Bounds.class));
        elementTypes.addItem("text:list-item", TypeHelper.typeOf(bitsPerPixel.class));
        // draw:measure and text:measure share a local name but not a prefix, and map to different
        // types, BaseRecord and PaintFill.
        elementTypes.addItem("draw:measure", TypeHelper.typeOf(BaseRecord.class));
        elementTypes.addItem("text:measure", TypeHelper.typeOf(PaintFill.class));
        elementTypes.addItem("draw:polygon", TypeHelper.typeOf(BlendSpec.class));
        elementTypes.addItem("draw:polyline", TypeHelper.typeOf(ContextFactory.class));
    }
}
