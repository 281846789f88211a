package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.StringResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.StringFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Represents the text layer.<br/>
 */
public abstract class TextItem2 implements TextDrawer {
    private PsdImageWriter owner;
    private PsdLayer container;
    private StringResource textData;

    public TextItem2(PsdLayer container, PsdImageWriter owner) {
        this.container = container;
        this.owner = owner;

        for (RecordHeader record : container.getRecords()) {
            if (TypeHelper.isInstance(record, StringResource.class)) {
                textData = (StringResource) record;
            }
        }
    }

    /**
     * Returns the name of the current text-field.
     *
     * @return The name of the current text-field
     */
    @Override
    public String getName() {
        String text = getText();
        if (text.length() > 0 && CharHelper.areEqual(text.charAt(text.length() - 1), '\u0000')) {
            text = StringUtils.substring(text, 0, text.length() - 1);
        }

        return text;
    }

    /**
     * Returns the text-field font.
     *
     * @return Font
     */
    @Override
    public abstract Font getFont();

    /**
     * Returns the text-field color.
     *
     * @return Color
     */
    @Override
    public abstract Color getColor();

    /**
     * Returns the text string for the text-field.<br/>
     * This property doesn't work for documents that have just images on layers.
     *
     * @return The text content, for the text-fileds. For raster image needs to use DrawText method
     */
    @Override
    public abstract String getText();

    /**
     * Sets the text string for the text-field.
     *
     * @param value The text for the text-field
     */
    public abstract void setContent(String value);

    public PsdImageWriter getOwner() {
        return owner;
    }

    public void setOwner(PsdImageWriter value) {
        owner = value;
    }

    public PsdLayer getContainer() {
        return container;
    }

    public void setContainer(PsdLayer value) {
        container = value;
    }

    public StringResource getTextData() {
        return textData;
    }

    public void setTextData(StringResource value) {
        textData = value;
    }

    public abstract StringFormat getStringFormat();

    /**
     * Used to draw text at raster image.
     *
     * @param text  The text will be written.
     * @param point The <c>Point</c> object that specified where text should to be placed.
     * @param size  The text size.
     * @param color The color of the text.
     */
    @Override
    public abstract void drawText(String text, Point point, float size, Color color);

    /**
     * Replaces the text of the editable-text with the specified string.
     *
     * @param text The text will be written.
     */
    @Override
    public void setText(String text) {
        drawText(text, new Point(-1, -1), getFont().getSize(), getColor());
    }

    /**
     * Draws the text of editable-text with the specified text size.
     *
     * @param text The text will be written.
     * @param size The text size.
     */
    @Override
    public void drawText(String text, float size) {
        drawText(text, new Point(-1, -1), size, getColor());
    }

    /**
     * Draws the text of the editable-text with the specified text color.
     *
     * @param text  The text will be written.
     * @param color The color of the text.
     */
    @Override
    public void drawText(String text, Color color) {
        drawText(text, new Point(-1, -1), getFont().getSize(), color);
    }

    /**
     * Draws the text of editable-text with the specified text size and color.
     *
     * @param text  The text will be written.
     * @param size  The text size.
     * @param color The color of the text.
     */
    @Override
    public void drawText(String text, float size, Color color) {
        drawText(text, new Point(-1, -1), size, color);
    }

    @Override
    public void drawText(String text, Point point, float size) {
        drawText(text, point, size, getColor());
    }

    /**
     * Draws the text of editable-text with the specified point (placing) and color.
     *
     * @param text  The text will be written.
     * @param point The <c>Point</c> object that specified where text should to be placed.
     * @param color The color of the text.
     */
    @Override
    public void drawText(String text, Point point, Color color) {
        drawText(text, point, getFont().getSize(), color);
    }

    /**
     * Draws the text of the editable-text with the point (placing).
     *
     * @param text  The text will be written.
     * @param point The <c>Point</c> object that specified where text should to be placed.
     */
    @Override
    public void drawText(String text, Point point) {
        drawText(text, point, getFont().getSize(), getColor());
    }

    protected void appendText(String text) {
        if (textData != null) {
            String data = text;
            if (data.length() % 2 == 1) {
                data = StringUtils.appendChar(data, '\u0000');
            }

            textData.setText(data);
        }

        container.setLayerName(text);
    }
}
