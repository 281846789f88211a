/*
 * Turns a tree of ShapeNode5 elements into layout nodes and decides whether such a tree can be
 * rendered. buildNode duplicates the metrics and passes them to createNode, which picks a node
 * class by runtime type and hands each node its own duplicate; buildNode then attaches the node to
 * its parent. The style sheet, scale, glyph cache and optional measurer are fixed at construction,
 * while autoShrink and the measured and shrunk flags can change afterwards. isRenderable and
 * areChildrenRenderable call each other down the tree, so a single failing descendant rejects the
 * whole tree.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

import java.util.Iterator;

class ShapeBuilder implements DataProvider {

    /**
     * Nothing in this class sets measured or shrunk on its own; both change only through their
     * setters.
     */
    private boolean measured;
    private boolean shrunk;

    /**
     * Whether path elements get a reduced line width when their node is built.
     */
    public boolean autoShrink;

    /**
     * resolveGlyph uses this to turn a tag's PortionFormat into a paint, so it must be non-null
     * whenever a tag carries a format.
     */
    public final UnaryFunction<PortionFormat, TransformablePaint> glyphCache;
    /**
     * May be null; in that case measureShape falls back to the default math font.
     */
    public final Measurer converter;
    public final float scale;
    public final MathContainer styleSheet;

    ShapeBuilder(MathContainer style, float scale, UnaryFunction<PortionFormat, TransformablePaint> cacheFun,
                 Measurer converter, boolean autoShrink) {
        this.styleSheet = style;
        this.scale = scale;
        this.glyphCache = cacheFun;
        this.converter = converter;
        this.autoShrink = autoShrink;
    }

    @Override
    public final ShapeBuilder getData() {
        return this;
    }

    /**
     * Returns the same static evaluator for every builder.
     */
    public final PathFactory getDefaultStyle() {
        return DefaultFormulaHolder.defaultEvaluator;
    }

    /**
     * parent must be non-null. The metrics object that createNode may shrink is the one returned
     * by metrics.duplicate(), not the caller's argument itself.
     */
    public final ShapeNode buildNode(ShapeNode5 elem, DataProvider parent, BorderBox metrics) {
        if (parent == null) {
            throw new ArgumentNullException3("parent");
        }
        final ShapeNode node = createNode(elem, parent, metrics.duplicate());
        node.attachToParent();
        return node;
    }

    final boolean getMeasured() {
        return measured;
    }

    final void setMeasured(boolean value) {
        measured = value;
    }

    final boolean getShrunk() {
        return shrunk;
    }

    final void setShrunk(boolean value) {
        shrunk = value;
    }

    /**
     * Checks the types in a fixed order and returns the first match, so an element that is an
     * instance of several listed types takes the earliest branch. A null element yields a
     * NullLayoutEngine, and any other unmatched type throws NotSupportedException2.
     */
    private ShapeNode createNode(ShapeNode5 expr, DataProvider parent, BorderBox metrics) {
        if (expr == null)
            return new NullLayoutEngine(parent);

        if (TypeUtil.isInstance(expr, ZoneRule.class))
            return new GroupItem((ZoneRule) expr, parent, metrics.duplicate());

        if (TypeUtil.isInstance(expr, MathText.class)) {
            return new TextRunLayout((MathText) expr, parent, metrics.duplicate(), null);
        }

        if (TypeUtil.isInstance(expr, PathElement.class)) {

            // The line width is reduced only once per metrics object.
            if (autoShrink && !styleSheet.isDirty() && !metrics.locked) {
                metrics.lineWidth *= 0.772F;
                metrics.locked = true;
            }
            PathElement shape = (PathElement) expr;
            // Kind 2 and kind 3 select specific layouts; every other kind value, including 0 and
            // negative values, falls through to CalloutLayout.
            switch (shape.getKind()) {
                case 2:
                    return new ShapeTextRenderer(shape, parent, metrics.duplicate());
                case 3:
                    return new LabelLayout(shape, parent, metrics.duplicate());
                default:
                    return new CalloutLayout(shape, parent, metrics.duplicate());
            }
        }

        // ArcElement and MathSubSuperscript both map to LabelLayout5, just as MathSuperscript and
        // MathSubscript below both map to SmartArtNodeLayout.
        if (TypeUtil.isInstance(expr, ArcElement.class)) {
            return new LabelLayout5((ArcElement) expr, parent, metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, MathSubSuperscript.class)) {
            return new LabelLayout5((MathSubSuperscript) expr, parent, metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, MathSuperscript.class)) {
            return new SmartArtNodeLayout((MathSuperscript) expr, parent, metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, MathSubscript.class)) {
            return new SmartArtNodeLayout((MathSubscript) expr, parent, metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, MathFraction.class)) {
            return new ChildLayoutItem((MathFraction) expr, parent, metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, GroupElement.class)) {
            return new ScaledLayout((GroupElement) expr, parent, metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, MathDelimiterElement.class)) {
            return new GroupShapeLayout((MathDelimiterElement) expr, parent, metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, MathElementGroup.class)) {
            return new StackedItemsLayout((MathElementGroup) expr, parent, metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, PolygonElement2.class)) {
            return new TableGridLayout((PolygonElement2) expr, parent, metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, FrameElement.class)) {
            return new PairedLayout((FrameElement) expr, parent, metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, TableElement.class)) {
            return new FractionLayout((TableElement) expr, parent, metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, CombiningDiacritic.class)) {
            return new VerticalCenterLayout((CombiningDiacritic) expr, parent,
                    metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, MathSingleChild.class)) {
            return new LabelLayout2((MathSingleChild) expr, parent, metrics.duplicate());
        }

        if (TypeUtil.isInstance(expr, MathScriptElement.class)) {
            return new SmartArtShape3((MathScriptElement) expr, parent, metrics.duplicate());
        }
        throw new NotSupportedException2();
    }

    /**
     * Stops at the first zone that fails isRenderable and returns false, and returns true when
     * there are no zones. The finally block disposes a Disposable iterator even on that early
     * return. Each item must be a ZoneRule, or the cast throws.
     */
    public static boolean isAllRenderable(JustifiedText zones) {
        Iterator it = zones.getZoneIterator();
        try {
            while (it.hasNext()) {
                ZoneRule z = (ZoneRule) it.next();
                if (!isRenderable(z))
                    return false;
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return true;
    }

    final PaperSizes createMetrics(float pointSize) {
        return new PaperSizes(pointSize);
    }

    /**
     * MathText is the only type accepted without further checks. Delimiters, tables and diacritics
     * also need their symbols to be stretchable, and the other listed types depend only on their
     * children. Any other type, including ArcElement and the superscript and subscript types,
     * yields false.
     */
    public static boolean isRenderable(ShapeNode5 expr) {

        if (TypeUtil.isInstance(expr, MathText.class))
            return true;

        if (TypeUtil.isInstance(expr, MathDelimiterElement.class)) {
            final MathDelimiterElement o = (MathDelimiterElement) expr;
            // The && chain short-circuits, so the children are visited only after all three
            // delimiter symbols pass.
            return MathSymbolLayout.isStretchable(o.getSeparator()) &&
                    MathSymbolLayout.isStretchable(o.getOpen()) &&
                    MathSymbolLayout.isStretchable(o.getClose()) &&
                    areChildrenRenderable(expr);
        }

        if (TypeUtil.isInstance(expr, TableElement.class)) {
            return MathSymbolLayout.isStretchable(((TableElement) expr).getSymbol()) && areChildrenRenderable(expr);
        }

        if (TypeUtil.isInstance(expr, CombiningDiacritic.class)) {
            return MathSymbolLayout.isStretchable(((CombiningDiacritic) expr).getCharacter()) && areChildrenRenderable(expr);
        }

        if (TypeUtil.isInstance(expr, ZoneRule.class) ||
                TypeUtil.isInstance(expr, PathElement.class) ||
                TypeUtil.isInstance(expr, BaseHost.class) ||
                TypeUtil.isInstance(expr, MathFraction.class) ||
                TypeUtil.isInstance(expr, GroupElement.class) ||
                TypeUtil.isInstance(expr, MathElementGroup.class) ||
                TypeUtil.isInstance(expr, PolygonElement2.class) ||
                TypeUtil.isInstance(expr, FrameElement.class) ||
                TypeUtil.isInstance(expr, MathSingleChild.class) ||
                TypeUtil.isInstance(expr, MathScriptElement.class)) {
            return areChildrenRenderable(expr);
        }

        return false;
    }

    /**
     * Recurses once per tree level through isRenderable, and returns true for an empty child list.
     */
    private static boolean areChildrenRenderable(ShapeNode5 expr) {
        for (ShapeNode5 shapeNode5 : expr.getChildNodes()) {
            if (!isRenderable(shapeNode5)) return false;
        }
        return true;
    }

    /**
     * With a measurer, the call is delegated entirely to it. Without one, the result uses a newly
     * created math font's family at fontSize with 0 as the third value, and text and fontStyle are
     * ignored.
     */
    final FontValue measureShape(MathText text, byte fontStyle, float fontSize) {
        if (converter != null) {
            return converter.measure(text, fontStyle, fontSize);
        }
        return FontValue.create(MathFontFactory.createMathFont().getFamily(), fontSize, 0);
    }

    /**
     * gc is an out slot and needs at least one element. A portion format on the tag takes priority
     * and is resolved through glyphCache; otherwise a TextRunLayout box supplies its own renderer;
     * in every other case gc[0] is set to null and the method returns false.
     */
    final boolean resolveGlyph(ShapeHolder2 tag, ShapeNode boxLayout, TransformablePaint[] gc) {
        PortionFormat format = (PortionFormat) tag.getPartStyle().getValue();
        if (format != null) {
            gc[0] = glyphCache.invoke(format);
            return true;
        }
        if (TypeUtil.isInstance(boxLayout, TextRunLayout.class)) {
            gc[0] = TypeUtil.cast(boxLayout, TextRunLayout.class).createRenderer();
            return true;
        }
        gc[0] = null;
        return false;
    }

    /**
     * A pluggable measurement callback; passing one to the constructor replaces the font fallback
     * in measureShape.
     */
    abstract static class Measurer extends Delegate {
        public abstract FontValue measure(MathText text, byte fontStyle, float fontSize);
    }
}
