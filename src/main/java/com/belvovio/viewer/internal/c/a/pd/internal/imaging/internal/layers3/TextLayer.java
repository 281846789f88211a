package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ColorBalanceBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.CharacterEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.StringFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Represents the text layer.
 */
public class TextLayer extends TextItem2 {
    private final ColorBalanceBlock layer;

    public TextLayer(PsdLayer container, PsdImageWriter owner, ColorBalanceBlock layerData) {
        super(container, owner);
        layer = layerData;
    }

    /**
     * Returns the text-field font.
     *
     * @return Font
     */
    @Override
    public Font getFont() {
        Font result = null;
        // Gives null when either array is empty. The TextItem2 overloads that call
        // getFont().getSize() then get no font.
        if (layer.getLayers().length > 0 && layer.getToneRanges().length > 0) {
            result = new Font(layer.getLayers()[0].getOffset(), layer.getToneRanges()[0].getValue());
        }

        return result;
    }

    /**
     * Returns the text-field color.
     *
     * @return Color
     */
    @Override
    public Color getColor() {
        // Epsilon is alpha and beta, gamma, delta are red, green, blue. This matches the setters
        // in drawText.
        return Color.fromArgb(layer.getEpsilon(), layer.getBeta(), layer.getGamma(), layer.getDelta());
    }

    /**
     * Returns the text content for the text-field.<br/>
     * This property doesn't work for documents that have just images on layers.
     *
     * @return The text content, for the text-fileds. For raster image needs to use DrawText method
     */
    @Override
    public String getText() {
        return getTextContent();
    }

    /**
     * Sets the text content for the text-field.
     *
     * @param value The text content, for the text-fileds. For raster image needs to use DrawText method
     */
    @Override
    public void setContent(String value) {
        writeText(value);
    }

    public double[] getMatrix() {
        if (layer != null) {
            return layer.getCoefficients();
        }

        return null;
    }

    /**
     * Returns the name of the current text-field.
     *
     * @return The name of the current text-field
     */
    @Override
    public String getName() {
        return getTextContent();
    }

    /**
     * Returns the text-field string format.
     *
     * @return Not implemented yet, always null
     */
    @Override
    public StringFormat getStringFormat() {
        return null;
    }

    /**
     * Used to draw text  on raster image/
     *
     * @param text  The text will be written.
     * @param point The <c>Point</c> object that specified where text should to be placed.
     * @param size  The text size.
     * @param color The color of the text.
     */
    @Override
    public void drawText(String text, Point point, float size, Color color) {
        final PsdLayer container = getContainer();
        // The layer moves only when the point differs from its top-left corner. The TextItem2
        // overloads pass (-1, -1).
        boolean isEqualCoordinates = (point.getY() == container.getTop() && point.getX() == container.getLeft());

        if (!isEqualCoordinates) {
            // Width and height are read before top and left change, so bottom and right can be
            // rebuilt at the same size.
            int height = container.getHeight();
            int width = container.getWidth();

            container.setTop(point.getY());
            container.setLeft(point.getX());
            container.setBottom(container.getTop() + height);
            container.setRight(container.getLeft() + width);
            if (layer != null) {
                layer.getCoefficients()[4] = Base64Codec.toLittleEndian(container.getLeft());
                layer.getCoefficients()[5] = Base64Codec.toLittleEndian(container.getTop());
            }
        }

        // Sets the text resource (padded to an even length) and the layer name before the colour
        // and size are stored.
        appendText(text);
        // Each channel is masked to 0 to 255 before it is stored as a short.
        layer.setBeta((short) (color.getR() & 0xff));
        layer.setGamma((short) (color.getG() & 0xff));
        layer.setDelta((short) (color.getB() & 0xff));
        layer.setEpsilon((short) (color.getA() & 0xff));
        if (layer.getToneRanges().length > 0) {
            // The size is truncated to a short. It is only stored when a tone range exists.
            layer.getToneRanges()[0].setValue((short) size);
        }

        writeText(text);

        final ContainerElement element = TypeHelper.cast(container, ContainerElement.class);
        container.setModified(true);
        // The loader is cleared only when the container is a ContainerElement that has one.
        if (element != null && element.getDataLoader() != null) {
            element.setDataLoader((RasterImage) null);
        }
    }

    private String getTextContent() {
        TextBuilder sb = new TextBuilder();
        // The count comes from the layer, not from the entries array, so it must not exceed that
        // array's length.
        short characterCount = layer.getCharacterCount();
        for (int i = 0; i < characterCount; i++) {
            sb.append(layer.getCharacterEntries()[i].getCharacter());
        }

        return sb.toString();
    }

    private void writeText(String value) {
        final int length = value.length();
        // One entry per UTF-16 char. An empty string stores an empty array, and null throws.
        final CharacterEntry[] entries = new CharacterEntry[length];
        for (int i = 0; i < length; i++) {
            CharacterEntry item = new CharacterEntry();
            item.setCharacter(value.charAt(i));
            entries[i] = item;
        }

        layer.setCharacterEntries(entries);
    }
}
