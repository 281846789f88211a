/*
 * Represents the "button" form element: each render call adds a single FormFieldButton record to
 * the node collection. The button appearance is built once, on the first render, and reused after
 * that. Its label comes from the enclosing field's name, unless a value element is found beside
 * this element's parent, either directly or inside a caption. Every render call then resets the
 * link, visibility, border colors, rotation and mandatory marker. Layout hooks do very little:
 * there is no wrapping, no floating size and no block region, and splitBox only sets aside a block
 * when a caption is present.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldButton;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class ButtonField extends TextBlockRenderer
{
    /**
     * Created on the first render and kept for later calls. The label text is fixed at that point,
     * while the link, visibility, colors and rotation are set again on every render.
     */
    private FormFieldButton appearance;

    /**
     * {@inheritDoc}
     */
    @Override
    public Object deepClone()
    {
        return super.deepClone();
    }

    /**
     * Initializes a new instance of the ButtonField class.
     */
    public ButtonField()
    {
        // These defaults are registered on construction, so the properties exist before any parsed
        // attributes are bound.
        ElementAttributeFactory.createObjectAttribute(this, "highlight", TypeHelper.box(EnumLookup.OutlineMode.inverted));
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    ContentElement2 newElement()
    {
        return new ButtonField();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean allowsWrap()
    {
        // Reports that button content does not wrap.
        return false;
    }

    /**
     * Gets the name of the type.
     *
     * @return The name of the type.
     */
    static String typeName()
    {
        return "button";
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
     * {@inheritDoc}
     */
    @Override
    String[] getChildNames()
    {
        // Extras is the only child element this element accepts.
        return new String[] { Extras.typeName() };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void render(Canvas2 canvas, Canvas2 parentCanvas, ApsNodeCollection nodes, PointF2 position, SizeF2 size)
    {
        // Null when the parent container is not an XfaField; the label then starts empty, and the
        // border, rotation and mandatory steps are skipped.
        XfaField field = TypeHelper.as(getParentContainer(), XfaField.class);

        if (appearance == null)
        {
            String text = "";
            if (field != null)
                text = field.getName();

            appearance = new FormFieldButton(position.copy(), text, size.copy());
            // Looks two levels up, among the children of this element's grandparent. A value text
            // there replaces the field name as the label, and the caption's value is checked only
            // when no value element is found.
            ValueElement2 value = TypeHelper.as(getParent().getParent().getChildNodes().findByName(ValueElement2.getTypeName()), ValueElement2.class);

            if (value != null)
                appearance.setText(value.getValueText());
            else
            {
                Caption caption = TypeHelper.as(getParent().getParent().getChildNodes().findByName(Caption.getCaption()), Caption.class);
                if (caption != null)
                {
                    value = TypeHelper.as(caption.getChildNodes().findByName(ValueElement2.getTypeName()), ValueElement2.class);

                    if (value != null)
                        appearance.setText(value.getValueText());
                }
            }
        }

        // A new empty canvas is linked on every render, replacing any earlier link.
        appearance.setLink(new Canvas2());
        // The button is hidden whenever isAccessAllowed returns true.
        appearance.setVisible(!isAccessAllowed());

        if (field != null)
        {
            // Colors come only from the field's own border. The edge color and the fill color are
            // read from their color children independently, so either one can be set without the
            // other.
            BorderElement border = TypeHelper.as(field.getChildByName(BorderElement.typeName()), BorderElement.class);
            if (border != null)
            {
                Edge edge = TypeHelper.as(border.getChildByName(Edge.edgeName()), Edge.class);
                if (edge != null)
                {
                    ColorElement color = TypeHelper.as(edge.getChildByName(ColorElement.typeName()), ColorElement.class);

                    if (color != null)
                        appearance.getAttributes().set("xfa_edge_color", color.getValue());
                }

                FillElement fill = TypeHelper.as(border.getChildByName(FillElement.tagName()), FillElement.class);
                if (fill != null)
                {
                    ColorElement color = TypeHelper.as(fill.getChildByName(ColorElement.typeName()), ColorElement.class);

                    if (color != null)
                        appearance.getAttributes().set("xfa_fill_color", color.getValue());
                }
            }

            // Requires the field to carry a rotate property whose value unboxes to float.
            appearance.setRotation(TypeHelper.unbox(field.getProperty("rotate").getValue(), float.class));
            writeMandatoryAttribute((ValidationTests) field.getChildByName(ValidationTests.getValidateName()), appearance);
        }

        nodes.addRecord(appearance);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    Rectangle2[] splitBox(Rectangle2 box, SizeF2 size)
    {
        // With a caption, block is a rectangle at the box's origin with the requested size;
        // without one, block stays empty. In both cases rest covers the whole box. Example: box
        // (10,20,100,30) with size 40x30 and a caption gives block (10,20,40,30) and rest
        // (10,20,100,30).
        Caption caption = TypeHelper.as(getParent().getParent().findChild(Caption.getCaption()), Caption.class);
        Rectangle2 rest = box.copy();
        Rectangle2 block = Rectangle2.Empty.copy();

        if (caption != null)
            block = new Rectangle2(box.getX(), box.getY(), size.getWidth(), size.getHeight());
        else
            box.copyTo(rest);

        return new Rectangle2[] { block, rest };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    SizeF2 layoutFloating(ElementContainer container, LayoutInfo info)
    {
        // A button adds no floating size during layout.
        return SizeF2.Empty;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    Canvas2 createBlockRegion(Rectangle2 box, float height)
    {
        // No block region is created for a button.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected LayoutInfo computeIndent(ElementContainer container, Caption caption)
    {
        // The container is returned as is, so it must implement LayoutInfo or a ClassCastException
        // follows.
        return (LayoutInfo) container;
    }
}
