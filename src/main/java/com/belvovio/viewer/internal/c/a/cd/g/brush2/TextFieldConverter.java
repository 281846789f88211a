/*
 * Converts text field nodes, held as TextItem, to and from keyed values. writeAttributes and
 * writeStyle each pass getter results to the context's writer under fixed keys. readAttributes
 * reads all nine of those keys back from one reader and calls the matching setter only when a key
 * is found, so absent keys leave the node as it was. createNode supplies the empty TextItem to
 * fill, and matches picks the elements this converter handles.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.components.rendering.cad.core.drawing.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.c.a.cd.g.path.BaseElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextItem;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * parser for TextField elements.
 *
 */
class TextFieldConverter extends ControlSerializer {
    /**
     * Gets the type name associated with the control.
     *
     * @return a string
     */
    @Override
    protected String getTypeName() {
        // Fixed name for this control; matches selects elements by a TextItem type test, not by
        // this name.
        return "TextField";
    }

    /**
     * Returns true if the specified element is of this control type.
     *
     * @param e an element
     * @return True if element correspond to the conversion.
     */
    @Override
    public boolean matches(Element2 e) {
        return TypeHelper.isInstanceOf(e, TextItem.class);
    }

    /**
     * Stores the element attributes.
     *
     * @param node an element
     * @param context a context
     */
    @Override
    protected void writeAttributes(BaseElement node, WriteContext context) {
        // The node is expected to be a TextItem, since matches and createNode both work with that
        // type.
        TextItem textBrush = TypeHelper.castTo(node, TextItem.class);
        // Each key is paired with one getter, IsRichText with getUseAlternate, for example, and
        // readAttributes looks up the same strings, so a renamed key must change in both places.
        context.getWriter().write("IsRichText", textBrush.getUseAlternate());
        // Written as an integer because readAttributes reads MaxLength back into an int array.
        context.getWriter().writeInteger("MaxLength", textBrush.getSpacing());
        context.getWriter().write("FontColor", textBrush.getAlignment());
        context.getWriter().write("IsMultiline", textBrush.isWrap());
        context.getWriter().write("LineHeight", textBrush.getLineHeight());
    }

    /**
     * Stores the element data.
     *
     * @param node an element
     * @param context a writecontext
     */
    @Override
    protected void writeStyle(BaseElement node, WriteContext context) {
        // These four keys are read back by readAttributes after the five attribute keys.
        TextItem textBrush = TypeHelper.castTo(node, TextItem.class);
        context.getWriter().write("Size", textBrush.getPadding());
        context.getWriter().write("Value", textBrush.getText());
        context.getWriter().write("PlainText", textBrush.getDisplayText());
        context.getWriter().write("DefaultFont", textBrush.getFont());
    }

    /**
     * Loads element data.
     *
     * @param node an element
     * @param reader some reader.
     */
    @Override
    protected void readAttributes(BaseElement node, DateTime reader) {
        TextItem textBrush = TypeHelper.castTo(node, TextItem.class);
        {
            // A one-element array acts as an out parameter: tryGet reports whether the key was
            // found and leaves the parsed value in element zero.
            boolean parseResult = false;
            boolean[] parseResultTemp_0 = new boolean[] { false };
            boolean parseResultTemp_1 = reader.tryGet("IsRichText", parseResultTemp_0);
            parseResult = parseResultTemp_0[0];
            // The setter runs only when the key was found, so a missing IsRichText keeps the
            // node's current flag instead of forcing false.
            if (parseResultTemp_1) {
                textBrush.setUseAlternate(parseResult);
            }
        }

        {
            int parseResult = 0;
            int[] parseResultTemp_0 = new int[] { 0 };
            boolean parseResultTemp_1 = reader.tryGet("MaxLength", parseResultTemp_0);
            parseResult = parseResultTemp_0[0];
            if (parseResultTemp_1) {
                textBrush.setSpacing(parseResult);
            }
        }

        {
            Color2 parseResult = null;
            Color2[] parseResultTemp_0 = new Color2[] { null };
            boolean parseResultTemp_1 = reader.tryGet("FontColor", parseResultTemp_0);
            parseResult = parseResultTemp_0[0];
            if (parseResultTemp_1) {
                textBrush.setAlignment(parseResult);
            }
        }

        {
            boolean parseResult = false;
            boolean[] parseResultTemp_0 = new boolean[] { false };
            boolean parseResultTemp_1 = reader.tryGet("IsMultiline", parseResultTemp_0);
            parseResult = parseResultTemp_0[0];
            if (parseResultTemp_1) {
                (textBrush).setWrap(parseResult);
            }
        }

        {
            float parseResult = 0;
            float[] parseResultTemp_0 = new float[] { 0.0F };
            boolean parseResultTemp_1 = reader.tryGet("LineHeight", parseResultTemp_0);
            parseResult = parseResultTemp_0[0];
            if (parseResultTemp_1) {
                textBrush.setLineHeight(parseResult);
            }
        }

        {
            // Unlike the other blocks, which are seeded with null or zero, Size starts from a
            // fresh FloatDimension that the reader may replace in element zero.
            FloatDimension parseResult = new FloatDimension();
            FloatDimension[] parseResultTemp_0 = new FloatDimension[] { parseResult };
            boolean parseResultTemp_1 = reader.tryGet("Size", parseResultTemp_0);
            // copy the value read back into the original instance
            parseResultTemp_0[0].copyTo(parseResult);
            // The copy above runs whether or not Size was found, but padding is set only on
            // success, so an unread size never reaches the node.
            if (parseResultTemp_1) {
                textBrush.setPadding(parseResult);
            }
        }

        {
            String parseResult = null;
            String[] parseResultTemp_0 = new String[] { null };
            // Value and PlainText go through tryGetString, not the generic tryGet used for the
            // other keys.
            boolean parseResultTemp_1 = reader.tryGetString("Value", parseResultTemp_0);
            parseResult = parseResultTemp_0[0];
            if (parseResultTemp_1) {
                textBrush.setText(parseResult);
            }
        }

        {
            String parseResult = null;
            String[] parseResultTemp_0 = new String[] { null };
            boolean parseResultTemp_1 = reader.tryGetString("PlainText", parseResultTemp_0);
            parseResult = parseResultTemp_0[0];
            if (parseResultTemp_1) {
                (textBrush).setDisplayText(parseResult);
            }
        }

        {
            TextMeasure parseResult = null;
            TextMeasure[] parseResultTemp_0 = new TextMeasure[] { null };
            // DefaultFont is read as a TextMeasure, the value writeStyle writes from getFont.
            boolean parseResultTemp_1 = reader.tryGet("DefaultFont", parseResultTemp_0);
            parseResult = parseResultTemp_0[0];
            if (parseResultTemp_1) {
                textBrush.setFont(parseResult);
            }
        }
    }

    /**
     * Creates an instance of the correspondance node.
     *
     * @return an element base
     */
    @Override
    protected BaseElement createNode() {
        // A new TextItem for readAttributes to fill; keys that are not found leave the values it
        // starts with.
        return new TextItem();
    }
}
