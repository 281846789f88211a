/*
 * Renders an XFA text edit field as an interactive text form field. On the first render it builds
 * a TextFormField from the enclosing XfaField, using the field's font, name, editability,
 * paragraph line height and mandatory validation. Each render then refreshes the font, multiline
 * flag, rotation, bounds, line spacing and alignment, and adds the field record to the root
 * collection. The caller's canvas is always added. If no enclosing field was found, no form field
 * is made and the supplied appearance node is added instead.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.Canvas;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents XFA multi/single line and multi format editor
 */
class XfaTextEdit extends ShapeTarget {
    /**
     * Created once on the first render and only when the parent container is an XfaField;
     * otherwise it stays null.
     */
    private TextFormField layout;
    /**
     * Set after the first render, whether or not a layout was created, so the setup is never tried
     * again.
     */
    private boolean initialized = false;
    /**
     * 0 means no line spacing has been chosen yet; render then falls back to the font's line
     * spacing.
     */
    private float lineSpacing = 0;
    private XfaEnums.BorderSide scrollPolicy = XfaEnums.BorderSide.left;

    public XfaTextEdit() {
        super();

        AttributeFactory.createBoolAttribute(this, "allowRichText", false);
        AttributeFactory.createBoolAttribute(this, "multiLine", false);
        AttributeFactory.createObjectAttribute(this, "hScrollPolicy", TypeHelper.wrapValue(XfaEnums.ScrollPolicy.auto));
        AttributeFactory.createObjectAttribute(this, "vScrollPolicy", TypeHelper.wrapValue(XfaEnums.ScrollPolicy.auto));
        AttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        AttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
    }

    @Override
    Element newElement() {
        return new XfaTextEdit();
    }

    static String elementName() {
        return "textEdit";
    }

    @Override
    String getElementName() {
        return elementName();
    }

    /**
     * Returns true when the appearance node holds a Canvas whose first child is a GlyphsNode. In
     * that case it copies the glyphs' font and fill color into the layout, so the field matches
     * the drawn value. The caller must have created layout first.
     */
    private boolean hasBoundValue(Canvas apsNode) {
        if ((apsNode != null) && (apsNode.getChildCount() != 0)) {
            Canvas apsNode2 = TypeHelper.tryCast(apsNode.getChild(0), Canvas.class);
            if ((apsNode2 != null) && (apsNode2.getChildCount() != 0)) {
                GlyphsNode glyphsNode = TypeHelper.tryCast(apsNode2.getChild(0), GlyphsNode.class);
                if (glyphsNode != null) {
                    layout.setFont(glyphsNode.getFont());
                    layout.setTextColor(glyphsNode.getFillColor());
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void render(Canvas canvas, Canvas apsNode, ApsNodeCollection rootNode, PointF offset, SizeF parent) {
        // A parent container that is not an XfaField yields null here, and no form field is then
        // created.
        XfaField parentField = TypeHelper.tryCast(getParentContainer(), XfaField.class);
        ParagraphElement par = null;

        if (!initialized) {
            if (parentField != null) {
                layout = new TextFormField(PointF.EMPTY.copy(), parentField.getFont(), Size.copyOf(Size.EMPTY).toSizeF(), false);
                layout.setName(name);
                layout.setReadOnly(!isEditable());

                // par is assigned only inside this one-time block, so it is null on every later
                // render when it reaches the alignment writers.
                par = TypeHelper.tryCast(parentField.getChildByName(ParagraphElement.getNodeName()), ParagraphElement.class);
                if (par != null) {
                    lineSpacing = par.getLineHeight();
                }

                // The validation child of the parent field decides whether writeMandatoryAttribute
                // marks the layout as required.
                ValidationTests validate = (ValidationTests) parentField.getChildByName(ValidationTests.getValidateName());
                writeMandatoryAttribute(validate, layout);
            }
            initialized = true;
        }

        if (layout != null) {
            // Without drawn glyphs to copy from, a font is created from the layout's current text,
            // with null treated as "".
            if (!hasBoundValue(apsNode)) {
                layout.setFont(createFont(layout.getText() != null ? layout.getText() : ""));
            }

            layout.setMultiline(TypeHelper.unbox(getProperty("multiLine").getTag(), boolean.class).booleanValue());

            float rotate = 0.0f;
            if (parentField != null) {
                // The rotation comes from the parent field's rotate property and is used both for
                // placing the box and for the layout.
                rotate = TypeHelper.unbox(parentField.getProperty("rotate").getTag(), float.class).floatValue();
            }

            // The final argument is true when no appearance node was supplied.
            Rectangle absBounds = placeBox(rootNode, offset.copy(), parent.copy(), rotate, (apsNode == null)).getBounds();
            layout.setBounds(absBounds.getSize().toSizeF());
            layout.setPosition(absBounds.getLocation().toPointF());
            layout.setCanvas(apsNode);
            // Example: with no paragraph, or a line height of 0, and a font line spacing of 12,
            // lineSpacing becomes 12 and is kept for later renders.
            if (FloatHelper.isEqual(lineSpacing, 0.0F) && (layout.getFont() != null)) {
                lineSpacing = layout.getFont().getLineSpacing();
            }
            layout.setLineSpacing(lineSpacing);
            layout.setRotation(rotate);
            writeHorizontalAlignAttribute(par, layout);
            writeVerticalAlignAttribute(par, layout);
            // The layout is added as a record on every render, so rendering the same element twice
            // adds it twice.
            rootNode.addRecord(layout);
        }

        rootNode.addApsNode(canvas);

        // When no form field exists, the supplied appearance node is shown in its place.
        if ((layout == null) && (apsNode != null)) {
            rootNode.addApsNode(apsNode);
        }
    }


    @Override
    String[] getChildNames() {
        // Declares border, comb, extras and margin as the child kinds.
        return new String[]{BorderElement.elementName(), CombElement.getTagName(), Extras.elementName(), MarginElement.getNodeName()};
    }

}
