/*
 * Text layer item backed by a FontSourceBase. Font, color, transform and characters are read from
 * it, and drawing writes position, text, color and size back into it and into the layer. The text
 * is held as an array of TextField entries, one per character; reads stop at the stored char count
 * and writes replace the whole array.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.bundled.engine.imaging.internal.layereffects.FontSourceBase;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.layereffects.TextField;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.StringFormat2;

public class TextItem2 extends AbstractTextItem {
    private final FontSourceBase textData;

    public TextItem2(PsdLayer node, PsdImageWriter transform, FontSourceBase data) {
        super(node, transform);
        this.textData = data;
    }

    @Override
    public Font2 getFont() {
        // Null when there is no font or no style run; otherwise the first font's name with the
        // first run's size.
        Font2 result = null;
        if (textData.getFonts().length > 0 && textData.getStyleRuns().length > 0) {
            result = new Font2(textData.getFonts()[0].getName(), textData.getStyleRuns()[0].getFontSize());
        }

        return result;
    }

    @Override
    public Color2 getColor() {
        return Color2.fromArgb(textData.getColorAlpha(), textData.getColorRed(), textData.getColorGreen(), textData.getColorBlue());
    }

    @Override
    public String getValue() {
        return readText();
    }

    @Override
    public void setText(String value) {
        setTextBuffer(value);
    }

    public double[] getTransform() {
        if (textData != null) {
            return textData.getTransform();
        }
        return null;
    }

    /**
     * Overrides the base getText, so no trailing NUL is removed here.
     */
    @Override
    public String getText() {
        return readText();
    }

    @Override
    public StringFormat2 getFormat() {
        return null;
    }

    @Override
    public void drawTextAtSizedWithFormat(String textContent, Point2 position, float size, Color2 color) {
        final PsdLayer layer = this.getNode();
        // The base overloads without a point pass (-1, -1), so unless the layer already sits there
        // they also move it to (-1, -1).
        final boolean isPositionChanged = position.getY() != layer.getTop() || position.getX() != layer.getLeft();
        if (isPositionChanged) {
            // Despite the names, the saved height is added to top and the saved width to left, so
            // the layer keeps its size. For example, top 10, left 20, height 30 and width 40 moved
            // to x 5, y 6 gives bottom 36 and right 45.
            int layerWidth = layer.getHeight();
            int layerHeight = layer.getWidth();

            layer.setTop(position.getY());
            layer.setLeft(position.getX());
            layer.setBottom(layer.getTop() + layerWidth);
            layer.setRight(layer.getLeft() + layerHeight);

            if (this.textData != null) {
                // The translation entries of the text transform follow the new left and top.
                this.textData.getTransform()[4] = Convert2.toDouble(Integer.valueOf(layer.getLeft()));
                this.textData.getTransform()[5] = Convert2.toDouble(Integer.valueOf(layer.getTop()));
            }
        }

        storeText(textContent);
        // Color channels are masked to 0..255, and the size is truncated to an integer before
        // narrowing to short.
        textData.setColorRed((short) (color.getR() & 0xff));
        textData.setColorGreen((short) (color.getG() & 0xff));
        textData.setColorBlue((short) (color.getB() & 0xff));
        textData.setColorAlpha((short) (color.getA() & 0xff));

        if (textData.getStyleRuns().length > 0) {
            textData.getStyleRuns()[0].setFontSize((short) (int) size);
        }

        // storeText already updated the text resource and the layer name; this replaces the
        // character array that the getters read.
        setTextBuffer(textContent);

        // The layer is marked changed and, if it is a TextItem, its cached image is cleared.
        final TextItem textItem = TypeHelper.tryCast(layer, TextItem.class);
        layer.setChanged(true);
        if (textItem != null && textItem.getCachedImage() != null) {
            textItem.setCachedImage((RasterImage3) null);
        }
    }

    private String readText() {
        TextBuilder result = new TextBuilder();

        // Reads getCharCount entries, not the array length.
        short length = textData.getCharCount();

        for (int i = 0; i < length; i++) {
            result.append(textData.getChars()[i].getChar());
        }

        return result.toString();
    }

    private void setTextBuffer(String value) {
            int length = value.length();
            TextField[] textFields = new TextField[length];
            for (int i = 0; i < length; i++) {
                TextField textField = new TextField();
                textField.setChar(value.charAt(i));
                textFields[i] = textField;
            }

            textData.setChars(textFields);
    }
}
