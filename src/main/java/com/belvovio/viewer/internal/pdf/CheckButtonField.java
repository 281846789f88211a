/*
 * Represents the "checkButton" element, drawn as a radio button when it sits inside an ExclGroup
 * and as a checkbox otherwise. The renderer is built in bindAttributes and rebuilt after
 * deepClone, so binding must happen before render. On render, the renderer receives position,
 * checked state, rotation, visibility, shape and mark, and is added as a record. An optional
 * square or round border is drawn onto the canvas, and the mandatory marker is written unless the
 * group's validation handles it. splitBox places the caption block and the square check area,
 * whose side is the size attribute, according to the caption placement.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.BaseTextNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.RadioButtonField;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlNode;

class CheckButtonField extends TextBlockRenderer
{
    /**
     * Null until updateRenderer runs, and render skips emitting it while null. It holds a
     * RadioButtonField when an ancestor ExclGroup exists and a FormFieldCheckbox otherwise.
     */
    private BaseTextNode checkRenderer;

    /**
     * Initializes a new instance of the CheckButtonField class.
     */
    public CheckButtonField()
    {
        ElementAttributeFactory.createObjectAttribute(this, "mark", EnumLookup.CheckStyle.defaultMark);
        ElementAttributeFactory.createObjectAttribute(this, "shape", EnumLookup.ButtonShape.square);
        // Side length of the check square and of its drawn border, defaulting to 10.
        ElementAttributeFactory.createFloatAttribute(this, "size", 10);
        ElementAttributeFactory.createStringAttribute(this, "allowNeutral", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    }

    /**
     * Finds the widget.
     *
     * @param node The current node.
     * @return <code>ExclGroup</code> object.
     */
    private ExclGroup findWidget(ProcessContext node)
    {
        // Walks up the parent chain recursively. It returns the nearest ExclGroup, or null once
        // the chain ends without finding one.
        if (node == null)
            return null;

        ExclGroup result = TypeHelper.as(node, ExclGroup.class);
        if (result != null)
            return result;
        else
            return findWidget(node.getParent());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void bindAttributes(ParseContext context, XmlNode node)
    {
        // The base binding runs first so that the size attribute and the parent links are in place
        // before the renderer reads them.
        super.bindAttributes(context, node);
        updateRenderer();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected LayoutInfo computeIndent(ElementContainer container, Caption caption)
    {
        // The base result must be a LayoutState, or the cast throws. The copy is always marked
        // locked and visible.
        LayoutState result = new LayoutState((LayoutState) super.computeIndent(container, caption));
        result.setLocked(true);
        result.setVisible(true);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    SizeF2 layoutFloating(ElementContainer container, LayoutInfo info)
    {
        return SizeF2.Empty;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    Canvas2 createBlockRegion(Rectangle2 box, float height)
    {
        return null;
    }

    /**
     * Updates the renderer.
     */
    private void updateRenderer()
    {
        ExclGroup group = findWidget(getParent());

        // The size shrinks only when the grandparent field has a positive height smaller than
        // size. Example: size 10 with field height 9 gives min(8, 9) = 8; field height 12 or 0
        // leaves it at 10.
        float size = getSize();
        if (TypeHelper.is(getParent().getParent(), XfaField.class))
        {
            XfaField field = (XfaField) getParent().getParent();
            if (field.getHeight() > 0 && field.getHeight() < size)
                size = MathHelper.min(size - 2, field.getHeight());
        }

        if (group != null)
        {
            checkRenderer = new RadioButtonField(PointF2.Empty.copy(), group.getName(), size);
            // The group's hash code is formatted as the style string, so every button built
            // against the same group object gets the same style value.
            checkRenderer.setStyle(IntParser.format(group.hashCode()));
        }
        else
        {
            // The checkbox label is the parent container's name, and stays empty when that
            // container is not an XfaField.
            XfaField field = TypeHelper.as(getParentContainer(), XfaField.class);
            String text = "";
            if (field != null)
                text = field.getName();

            checkRenderer = new FormFieldCheckbox(PointF2.Empty.copy(), text, size);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object deepClone()
    {
        // Rebuilds the renderer from the clone's own parents and size, giving the clone a new
        // renderer object.
        CheckButtonField result = (CheckButtonField) super.deepClone();
        result.updateRenderer();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    ContentElement2 newElement()
    {
        return new CheckButtonField();
    }

    /**
     * Gets the name of the type.
     *
     * @return The name of the type.
     */
    static String typeName()
    {
        return "checkButton";
    }

    /**
     * Gets the size.
     *
     * @return The size.
     */
    public float getSize()
    {
        // The size property is stored boxed and unboxed here to float.
        return TypeHelper.unbox(getProperty("size").getValue(), float.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    String getElementName()
    {
        return typeName();
    }

    /**
     * Determines whether the specified field is checked.
     *
     * @param field <code>XfaField</code> object.
     * @return <code>true</code> if the specified field is checked; otherwise, <code>false</code>.
     */
    boolean isChecked(XfaField field)
    {
        // Returns true only when the field has an Items child and the field's value equals the
        // item returned by getItemElement. A null field, missing items or a null value all give
        // false.
        boolean result = false;

        if (field == null)
            return result;
        Items items = TypeHelper.as(field.getChildByName(Items.elementName()), Items.class);

        if (items != null)
        {
            ValueElement2 value = field.getValue();
            if (value != null && value.valueEquals(items.getItemElement()))
                result = true;
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void render(Canvas2 canvas, Canvas2 parentCanvas, ApsNodeCollection nodes, PointF2 position, SizeF2 size)
    {
        XfaField field = TypeHelper.as(getParentContainer(), XfaField.class);

        boolean checked = isChecked(field);

        if (checkRenderer != null)
        {
            checkRenderer.setPosition(position.copy());
            checkRenderer.setLink(canvas);

            // Only the checkbox form takes a checked state; a radio button gets no checked value
            // here.
            FormFieldCheckbox fieldCheckbox = TypeHelper.as(checkRenderer, FormFieldCheckbox.class);
            if (fieldCheckbox != null)
                fieldCheckbox.setChecked(checked);

            // Reads the rotate property from the parent field.
            checkRenderer.setRotation(TypeHelper.unbox(field.getProperty("rotate").getValue(), float.class));
            checkRenderer.setVisible(!isAccessAllowed());

            EnumLookup.ButtonShape shape = (EnumLookup.ButtonShape) getProperty("shape").getValue();
            EnumLookup.CheckStyle mark = (EnumLookup.CheckStyle) getProperty("mark").getValue();

            // A square shape with the default mark is drawn with a cross. Any other shape keeps
            // its mark unchanged, for example round with the default mark.
            if (shape.equals(EnumLookup.ButtonShape.square) && mark.equals(EnumLookup.CheckStyle.defaultMark))
                mark = EnumLookup.CheckStyle.cross;
            // Shape and mark are passed to the renderer as names, not enum values.
            checkRenderer.getAttributes().set("shape", EnumLookup.toName(shape));
            checkRenderer.getAttributes().set("mark", EnumLookup.toName(mark));

            nodes.addRecord(checkRenderer);
        }

        BorderElement border = TypeHelper.as(getChildByName(BorderElement.typeName()), BorderElement.class);

        // The border is drawn only when it exists and its presence is not hidden, inactive or
        // invisible.
        if (border != null && !border.getPresence().equals(EnumLookup.VisibilityState.hidden) &&
                !border.getPresence().equals(EnumLookup.VisibilityState.inactive) && !border.getPresence().equals(EnumLookup.VisibilityState.invisible))
        {
            // Black is used unless an edge color is found and isColorSpaceEmpty returns true for
            // it.
            DrColor color = DrColor.BLACK;

            Edge edge = TypeHelper.as(border.getChildByName(Edge.edgeName()), Edge.class);
            if (edge != null)
            {
                ColorElement colorElement = TypeHelper.as(edge.getChildByName(ColorElement.typeName()), ColorElement.class);
                if (colorElement != null && colorElement.isColorSpaceEmpty())
                    color = colorElement.toColor();
            }

            switch (((EnumLookup.ButtonShape) getProperty("shape").getValue()).getValue())
            {
                case 1: // round
                    // The circle fits inside the square at position. Example: size 10 at (100,200)
                    // gives center (105,205) and radius 5.
                    drawCircle(position.getX() + getSize() / 2, position.getY() + getSize() / 2, getSize() / 2, canvas, color, false);
                    break;

                default:
                {
                    // Every shape other than round is drawn as an unfilled square, size by size,
                    // with a 0.5 pen.
                    Path2 path = new Path2(new Pen(color, 0.5f));

                    PathFigure2 figure = new PathFigure2();
                    path.addChild(figure);
                    figure.addRectangle(new Rectangle2(position.copy(), new SizeF2(getSize(), getSize())));
                    figure.setClosed(true);
                    canvas.addChild(path);
                    break;
                }
            }
        }

        // In a nested collection, the per-button mandatory marker is skipped when the field's
        // parent ExclGroup has a validation whose null test is error.
        boolean skipMandatory = false;
        if (nodes.isNested())
        {
            ExclGroup group = TypeHelper.as(field.getParent(), ExclGroup.class);
            if (group != null)
            {
                ValidationTests validation = TypeHelper.as(group.getChildByName(ValidationTests.getValidateName()), ValidationTests.class);

                if (validation != null && validation.getNullTest().equals(EnumLookup.EventState.error))
                    skipMandatory = true;
            }
        }

        if (!skipMandatory)
            writeMandatoryAttribute(TypeHelper.as(field.getChildByName(ValidationTests.getValidateName()), ValidationTests.class), checkRenderer);

        // The canvas with the border paths is added after the check renderer record.
        nodes.addApsNode(canvas);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    String[] getChildNames()
    {
        // These are the child elements this element accepts: border, extras and margin.
        return new String[] { BorderElement.typeName(), Extras.typeName(), MarginElement.getNodeName() };
    }

    /**
     * Draws the circle.
     *
     * @param centerX     The center x.
     * @param centerY     The center y.
     * @param radius      The radius.
     * @param canvas      The canvas.
     * @param color       The color.
     * @param fillCircle  <b>true</b> if fill circle.
     */
    static void drawCircle(float centerX, float centerY, float radius, Canvas2 canvas, DrColor color, boolean fillCircle)
    {
        // Control point distance for approximating a quarter circle with a cubic Bezier curve.
        final float bezierKappa = 0.55228f;

        // The transform moves the origin to the center, so the segments use coordinates local to
        // it. The four quarter arcs run from (0,r) to (r,0), then to (0,-r), then to (-r,0), and
        // back to (0,r). Example with radius 5: the first arc's control points are about (2.76,5)
        // and (5,2.76).
        Path2 path = new Path2(new Pen(color, 0.5f));
        path.setTransform(new Matrix2(1, 0, 0, 1, centerX, centerY));
        PathFigure2 figure = new PathFigure2();
        figure.setClosed(true);
        path.addChild(figure);

        figure.addSegment(new BezierSegment(new PointF2(0.0f, radius), new PointF2(radius * bezierKappa, radius), new PointF2(radius, radius * bezierKappa), new PointF2(radius, 0.0f)));
        figure.addSegment(new BezierSegment(new PointF2(radius, 0.0f), new PointF2(radius, -radius * bezierKappa), new PointF2(radius * bezierKappa, -radius), new PointF2(0.0f, -radius)));
        figure.addSegment(new BezierSegment(new PointF2(0.0f, -radius), new PointF2(-radius * bezierKappa, -radius), new PointF2(-radius, -radius * bezierKappa), new PointF2(-radius, 0.0f)));
        figure.addSegment(new BezierSegment(new PointF2(-radius, 0.0f), new PointF2(-radius, radius * bezierKappa), new PointF2(-radius * bezierKappa, radius), new PointF2(0.0f, radius)));

        // The fill is always black, whatever stroke color is passed in.
        if (fillCircle)
            path.setFill(new SolidBrush2(DrColor.BLACK));

        canvas.addChild(path);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Rectangle2 applyVerticalAlign(Rectangle2 box, ParagraphElement paragraph, Rectangle2 other)
    {
        // If other is no taller than box, box is returned unchanged; only a taller other is sent
        // to the base alignment, and copies are passed.
        if (other.getHeight() <= box.getHeight())
            return box;
        else
            return super.applyVerticalAlign(box.copy(), paragraph, other.copy());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    Rectangle2[] splitBox(Rectangle2 box, SizeF2 size)
    {
        // The caption, paragraph and margin are looked up among the grandparent's children.
        Caption caption = TypeHelper.as(getParent().getParent().findChild(Caption.getCaption()), Caption.class);
        ParagraphElement paragraph = TypeHelper.as(getParent().getParent().findChild(ParagraphElement.getNodeName()), ParagraphElement.class);

        MarginElement paddingCaption = TypeHelper.as(getParent().getParent().findChild(MarginElement.getNodeName()), MarginElement.class);

        // Margin insets shrink the box before the split. Example: box (0,0,100,20) with insets
        // left 2, right 3, top 1, bottom 1 becomes (2,1,95,18).
        if (paddingCaption != null)
        {
            box = new Rectangle2(
                    box.getX() + paddingCaption.getLeftInset(),
                    box.getY() + paddingCaption.getTopInset(),
                    box.getWidth() - paddingCaption.getLeftInset() - paddingCaption.getRightInset(),
                    box.getHeight() - paddingCaption.getTopInset() - paddingCaption.getBottomInset());
        }

        Rectangle2 block = Rectangle2.Empty.copy();
        Rectangle2 rest = Rectangle2.Empty.copy();

        // The check area is always a square with the size attribute as its side.
        SizeF2 sizeCheckbox = new SizeF2(getSize(), getSize());

        // Placement values with no case here leave both block and rest as empty rectangles.
        if (caption != null)
        {
            switch (caption.getPlacement().getValue())
            {
                case 0:
                case 2:
                    // A reserve of -1 or 0 counts as unset and keeps the incoming size. Otherwise
                    // it overwrites the caller's size object, so the change is visible to the
                    // caller.
                    if (!FloatHelper.areEqual(caption.getReserve(), -1.0f) && !FloatHelper.areEqual(caption.getReserve(), 0.0f))
                        size.setWidth(caption.getReserve());

                    block = new Rectangle2(box.getX(), box.getY(), size.getWidth(), size.getHeight());
                    // The check square starts where the caption block ends. Example: box x 0,
                    // width 100, reserve 30 and size 10 give block width 30 and rest at x 30,
                    // aligned horizontally within the remaining 70.
                    rest = new Rectangle2(box.getX() + size.getWidth(), box.getY(), sizeCheckbox.getWidth(), sizeCheckbox.getHeight());
                    applyVerticalAlign(block.copy(), paragraph, box.copy()).copyTo(block);
                    applyVerticalAlign(rest.copy(), paragraph, box.copy()).copyTo(rest);
                    applyHorizontalAlign(rest.copy(), paragraph, new Rectangle2(rest.getLocation().copy(), new SizeF2(box.getWidth() - size.getWidth(), rest.getHeight())))
                            .copyTo(rest);
                    break;

                case 1:
                    if (!FloatHelper.areEqual(caption.getReserve(), -1.0f) && !FloatHelper.areEqual(caption.getReserve(), 0.0f))
                        size.setHeight(caption.getReserve());

                    // The caption block sits along the box bottom, and the check square at the box
                    // origin, aligned only horizontally.
                    block = new Rectangle2(box.getX(), box.getBottom() - size.getHeight(), size.getWidth(), size.getHeight());
                    rest = new Rectangle2(box.getX(), box.getY(), sizeCheckbox.getWidth(), sizeCheckbox.getHeight());
                    applyHorizontalAlign(rest.copy(), paragraph, box.copy()).copyTo(rest);
                    break;

                case 3:
                    boolean alignLeft = false;
                    if (!FloatHelper.areEqual(caption.getReserve(), -1.0f) && !FloatHelper.areEqual(caption.getReserve(), 0.0f))
                    {
                        // A reserve below -1 gives a width of its absolute value, with the block
                        // placed just past the check square. Other reserves place the block
                        // against the right edge. Example: box x 0, width 100, check size 10:
                        // reserve 30 gives block x 70; reserve -30 gives block x 10, width 30.
                        if (caption.getReserve() < -1)
                            size.setWidth(MathHelper.abs(caption.getReserve()));
                        else
                        {
                            size.setWidth(caption.getReserve());
                            alignLeft = true;
                        }
                    }

                    block = new Rectangle2(alignLeft ? box.getRight() - size.getWidth() : box.getX() + getSize(), box.getY(), size.getWidth(), size.getHeight());
                    rest = new Rectangle2(box.getX(), box.getY(), sizeCheckbox.getWidth(), sizeCheckbox.getHeight());
                    applyVerticalAlign(block.copy(), paragraph, box.copy()).copyTo(block);
                    applyVerticalAlign(rest.copy(), paragraph, box.copy()).copyTo(rest);
                    applyHorizontalAlign(rest.copy(), paragraph, new Rectangle2(box.getLocation().copy(), new SizeF2(box.getWidth() - size.getWidth(), rest.getHeight())))
                            .copyTo(rest);
                    break;

                case 4:
                    if (!FloatHelper.areEqual(caption.getReserve(), -1.0f) && !FloatHelper.areEqual(caption.getReserve(), 0.0f))
                        size.setHeight(caption.getReserve());

                    // The caption block sits at the box top, and the check square right below it,
                    // aligned only horizontally.
                    block = new Rectangle2(box.getX(), box.getY(), size.getWidth(), size.getHeight());
                    rest = new Rectangle2(box.getX(), box.getY() + size.getHeight(), sizeCheckbox.getWidth(), sizeCheckbox.getHeight());
                    applyHorizontalAlign(rest.copy(), paragraph, box.copy()).copyTo(rest);
                    break;
            }
        }
        else
        {
            // With no caption, block stays empty and the square goes against the box's right edge
            // at its top. Example: right edge 100 and size 10 give x 90, which is then aligned
            // vertically.
            rest = new Rectangle2(box.getRight() - getSize(), box.getTop(), getSize(), getSize());
            applyVerticalAlign(rest.copy(), paragraph, box.copy()).copyTo(rest);
        }

        return new Rectangle2[]{block, rest};
    }
}
