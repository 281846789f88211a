/*
 * Measures and paints one element. getSize measures padding once after each reset, using the
 * element's data-type renderer when there is one and DrawShape.measure otherwise, then computeSize
 * combines that padding with the explicit and minimum dimensions. draw builds a canvas and paints
 * border, rectangle and line for visible elements. It then either hands the split box to the
 * data-type renderer or attaches the DrawShape's own region and any image value. Padding stays
 * cached until reset is called.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class ShapeRenderer
{
    private ElementBase2 owner;
    /**
     * False until getSize has measured. reset clears it so the next getSize measures again.
     */
    private boolean measured = false;

    /**
     * Padding from layoutElement, also passed to splitBox in renderBlock.
     */
    private SizeF2 outerPadding = SizeF2.Empty.copy();
    /**
     * Padding from layoutFloating, added with the outer padding to any dimension left at zero.
     */
    private SizeF2 innerPadding = SizeF2.Empty.copy();
    /**
     * Filled by DrawShape.measure when no data-type renderer exists.
     */
    private SizeF2 fallbackSize = SizeF2.Empty.copy();

    ShapeRenderer(ElementBase2 owner)
    {
        this.owner = owner;
    }

    public void reset()
    {
        measured = false;
    }

    /**
     * Each dimension with an explicit non-zero value uses that value. A zero dimension becomes the
     * larger of its minimum and the collected padding.
     */
    private SizeF2 computeSize()
    {
        float paddingW = 0f;
        float paddingH = 0f;

        LayoutInfo info = TypeHelper.cast(owner, LayoutInfo.class);

        // Padding counts only for a dimension the element leaves at zero, and an empty padding
        // adds nothing.
        if (info.getWidth() == 0f)
        {
            if (!outerPadding.isEmpty())
                paddingW += outerPadding.getWidth();
            if (!innerPadding.isEmpty())
                paddingW += innerPadding.getWidth();
        }

        if (info.getHeight() == 0f)
        {
            if (!outerPadding.isEmpty())
                paddingH += outerPadding.getHeight();
            if (!innerPadding.isEmpty())
                paddingH += innerPadding.getHeight();
        }

        UiElement ui = TypeHelper.cast(owner.getChildByName(UiElement.getElementName3()), UiElement.class);
        if (ui != null)
        {
            // Edge thickness is counted twice, once per side, and only when exactly one edge is
            // found and it is neither hidden nor inactive.
            ItemList nodes = ui.selectNodes("..#edge[*]");
            if (nodes.getItems().size() == 1)
            {
                Edge edge = TypeHelper.cast(nodes.getItems().get_Item(0), Edge.class);
                if (!edge.getPresence().equals(EnumLookup.VisibilityState.hidden) &&
                        !edge.getPresence().equals(EnumLookup.VisibilityState.inactive))
                    paddingH += edge.getThickness() * 2f;

            }

            // A caption adds a fifth of its font size to the height, using the caption's own font
            // first and the element's font otherwise: a 10 point font adds 2.
            if (TypeHelper.isInstance(owner.getChildByName(Caption.getCaption()), Caption.class))
            {
                FontElement2 c = TypeHelper.cast(TypeHelper.cast(owner.getChildByName(Caption.getCaption()), Caption.class).getChildByName(FontElement2.tagName()), FontElement2.class);
                if (c == null)
                    c = TypeHelper.cast(owner.getChildByName(FontElement2.tagName()), FontElement2.class);
                if (c != null)
                    paddingH += c.getSize() * 0.2f; //padding
            }
        }

        // Example: w 0, minW 10, outer padding width 30 and inner width 5 give width 35. An
        // explicit w of 50 is used as it is.
        return new SizeF2(
                Float.floatToRawIntBits(info.getWidth()) == 0 ? MathHelper.max(info.getMinWidth(), paddingW) : info.getWidth(),
                Float.floatToRawIntBits(info.getHeight()) == 0 ? MathHelper.max(info.getMinHeight(), paddingH) : info.getHeight());
    }

    public SizeF2 getSize()
    {
        // Once measured, only computeSize runs, reusing the stored padding.
        if (measured)
            return computeSize();
        else
        {
            measured = true;
            TextBlockRenderer dataType = owner.findDataType();
            if (dataType != null)
            {
                LayoutInfo[] refContent = { null };
                // layoutElement returns the outer padding and hands back the content layout
                // through the one-element array, which layoutFloating then uses to produce the
                // inner padding.
                dataType.layoutElement(owner, refContent).copyTo(outerPadding);
                LayoutInfo content = refContent[0];

                dataType.layoutFloating(owner, content).copyTo(innerPadding);
            }
            else
            {
                DrawShape shape = TypeHelper.cast(owner, DrawShape.class);
                if (shape != null)
                    shape.measure(owner).copyTo(fallbackSize);
            }

            return computeSize();
        }
    }

    void draw(ApsNodeCollection activeStates, PointF2 position, SizeF2 size)
    {
        // Each call builds a fresh canvas with a new matrix for this element's content.
        Canvas2 node = new Canvas2();
        node.setMatrix(new Matrix2());

        float rotate = TypeHelper.convert(this.owner.getProperty("rotate").getTag(), float.class);
        // Visible is false when the presence value equals 3, and border, rectangle and line are
        // then skipped.
        boolean visible = TypeHelper.convert(this.owner.getProperty("presence").getTag(), EnumLookup.VisibilityState.class).getValue() != 3;
        TextBlockRenderer dataType = this.owner.findDataType();

        // Button data types skip the element's own border, rectangle and line.
        if (visible && !TypeHelper.isInstance(dataType, ButtonField.class))
        {
            renderBorder(TypeHelper.cast(this.owner.getChildByName(BorderElement.getName65()), BorderElement.class), node, position.copy(), size.copy(), rotate, false);
            renderRectangle(node, position.copy(), size.copy(), rotate);
            renderLine(node, position.copy(), size.copy(), rotate);
        }

        // With a data type, the node goes to renderBlock. Without one, it gets the DrawShape
        // region and is added to activeStates here, before any image value draws.
        if (dataType != null)
            renderBlock(node, dataType, activeStates, position.copy(), size.copy(), rotate, visible);
        else
        {
            DrawShape shape = TypeHelper.cast(this.owner, DrawShape.class);
            if (shape != null)
                node.setNode((ApsNode) shape.createBlockRegion(new Rectangle2(position.copy(), size.copy()), rotate));

            activeStates.addApsNode(node);
            ValueElement2 v = TypeHelper.cast(this.owner.getChildByName(ValueElement2.getTypeName()), ValueElement2.class);
            if (v != null)
            {
                ImageElement image = TypeHelper.cast(v.getItemList().findByLabel(ImageElement.elementName()), ImageElement.class);
                if (image != null)
                    image.draw(activeStates, position.copy(), size.copy());
            }
        }
    }

    private void renderBlock(Canvas2 node, TextBlockRenderer dataType, ApsNodeCollection activeStates, PointF2 position, SizeF2 size, float rotate, boolean visible)
    {
        // splitBox uses the outer padding to divide the box. rc[0] becomes the line region, and
        // rc[1] becomes the block region that carries the data type's border drawn as inner.
        Rectangle2[] rc = dataType.splitBox(new Rectangle2(position.copy(), size.copy()), this.outerPadding.copy());
        if (visible)
            renderBorder(TypeHelper.cast(dataType.getChildByName(BorderElement.getName65()), BorderElement.class), node, rc[1].getLocation().copy(), rc[1].getSize().copy(), rotate, true);

        Canvas2 label = dataType.createLineRegion(rc[0].normalize(), rotate);
        if (label != null)
            node.setNode((ApsNode) label);

        Canvas2 canvas = dataType.createBlockRegion(rc[1].normalize(), rotate);
        // The block canvas takes the node's matrix, so both share one transform.
        if (canvas != null)
            canvas.setMatrix(node.getMatrix());

        dataType.render(node, canvas, activeStates, rc[1].getLocation().copy(), rc[1].getSize().copy());
    }

    private void renderRectangle(Canvas2 node, PointF2 position, SizeF2 size, float rotate){

        // Looks for a rectangle child first, then in the value's item list.
        RectangleElement rect = TypeHelper.cast(this.owner.getChildByName(RectangleElement.getTagName()), RectangleElement.class);
        if (rect == null)
        {
            ValueElement2 v = TypeHelper.cast(this.owner.getChildByName(ValueElement2.getTypeName()), ValueElement2.class);
            if (v != null)
                rect = TypeHelper.<RectangleElement>cast(v.getItemList().findByLabel(RectangleElement.getTagName()), RectangleElement.class);
        }
        if (rect != null)
        {
            rect.renderElement(node, position.copy(), size.copy(), rotate, 3, false);
        }
    }

    private void renderLine(Canvas2 node, PointF2 position, SizeF2 size, float rotate){

        // Looks for a line child first, then in the value's item list.
        LineElement line = TypeHelper.cast(this.owner.getChildByName(LineElement.getNodeName()), LineElement.class);
        if (line == null)
        {
            ValueElement2 v = TypeHelper.cast(this.owner.getChildByName(ValueElement2.getTypeName()), ValueElement2.class);
            if (v != null)
                line = TypeHelper.cast(v.getItemList().findByLabel(LineElement.getNodeName()), LineElement.class);
        }
        if (line != null)
        {
            line.drawLine(node, position.copy(), size.copy(), rotate);
        }
    }

    private void renderBorder(BorderElement border, Canvas2 node, PointF2 position, SizeF2 size, float rotate, boolean inner)
    {
        // A missing border draws nothing.
        if (border != null)
            border.renderElement(node, position.copy(), size.copy(), rotate, 3, inner);
    }
}
