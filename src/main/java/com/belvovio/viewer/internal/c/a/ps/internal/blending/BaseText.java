package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.StringFormat2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.resources.TextResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.LayerInfoWriter;

/**
 * Psd abstract text
 */
public abstract class BaseText implements TextElement2 {
    /**
     * An container of the photoshop text.
     */
    private LayerInfoWriter container;

    /**
     * A photoshop layer that contains textInfo
     */
    private PsdLayer shape;

    /**
     * A photoshop representation of the current text.
     */
    private TextResource textInfo;

    /**
     * Initializes a new instance of the {@link BaseText} class.
     *
     * @param layerShape The photoshop layer that represents text shape.
     * @param container  The container of this text.
     */
    public BaseText(PsdLayer layerShape, LayerInfoWriter container) {
        // layerShape and its resources must be non-null.
        this.shape = layerShape;
        this.container = container;
        // If the layer has several TextResource entries the last one wins. With none, textInfo
        // stays null and writeText does nothing.
        for (ImageResource resource : layerShape.getResources()) {
            if (TypeHelper.isInstance(resource, TextResource.class)) {
                this.textInfo = (TextResource) resource;
            }
        }
    }

    /**
     * Text from the shape resource.
     *
     * @return Returns the text.
     */
    @Override
    public String getText() {
        // Inner text must be non-empty: charAt(length - 1) throws StringIndexOutOfBoundsException
        // on an empty string.
        String innerText = this.getInnerText();
        // Only one trailing '\0' is removed, e.g. "ab\0" becomes "ab". This undoes the padding
        // writeText adds.
        if (CharHelper.areEqual(innerText.charAt(innerText.length() - 1), '\0')) {
            innerText = StringFormatter.substring(innerText, 0, innerText.length() - 1);
        }
        return innerText;
    }

    /**
     * Returns font of the text of the current instance of this element.
     *
     * @return Returns the text from inside text frame.
     */
    @Override
    public abstract Font2 getFont();

    /**
     * Returns color of the text of the current instance of this element.
     *
     * @return Returns the color of the text from inside text frame.
     */
    @Override
    public abstract Color2 getTextColor();

    /**
     * get Inner text
     *
     * @return Returns the text from inside text frame.
     */
    @Override
    public abstract String getInnerText();

    /**
     * Sets inner text.
     *
     * @param value The value of text from inside text frame.
     */
    public abstract void setInnerText(String value);

    /**
     * Gets the container of this text.
     *
     * @return Returns the container of this text.
     */
    public final LayerInfoWriter getContainer() {
        return container;
    }

    /**
     * Sets the container of this text.
     */
    public final void setContainer(LayerInfoWriter value) {
        container = value;
    }

    /**
     * Gets the photoshop layer that represent the underlying text shape.
     *
     * @return The photoshop layer that represent the underlying text shape.
     */
    public final PsdLayer getShape() {
        return shape;
    }

    /**
     * Sets the photoshop layer that represent the underlying text shape.
     */
    public final void setShape(PsdLayer value) {
        shape = value;
    }

    /**
     * Gets the photoshop textInfo block that contains the text information.
     *
     * @return The photoshop textInfo block that contains the text information.
     */
    public final TextResource getTextInfo() {
        return textInfo;
    }

    /**
     * Sets the photoshop textInfo block that contains the text information.
     */
    public final void setTextInfo(TextResource value) {
        textInfo = value;
    }

    /**
     * Gets the string format of the text
     */
    public abstract StringFormat2 getStringFormat();

    /**
     * Updates the text with the new position (leftTop) , text itself and font.
     *
     * @param text              Text that is updated to.
     * @param leftTopCoordinate LeftTop position of updated text.
     * @param fontSize          Font size of updated text.
     * @param color             Font color of updated text.
     */
    @Override
    public abstract void updateText(String text, Point2 leftTopCoordinate, float fontSize,
                                    Color2 color);

    /**
     * Updates the text.
     *
     * @param text Text that is updated to.
     */
    @Override
    public final void updateText(String text) {
        // (-1, -1) is passed as the left-top, and each subclass decides what that point means.
        // getFont() must be non-null here because its size is read.
        updateText(text, new Point2(-1, -1), getFont().getSize(), getTextColor());
    }

    /**
     * Updates the text with the new font
     *
     * @param text     Text that is updated to.
     * @param fontSize Font size of updated text.
     */
    @Override
    public final void updateText(String text, float fontSize) {
        // Keeps the current color and, unlike the overload above, needs no font.
        updateText(text, new Point2(-1, -1), fontSize, getTextColor());
    }

    /**
     * Updates the text with the new color_.
     *
     * @param text  Text that is updated to.
     * @param color Font color of updated text.
     */
    @Override
    public final void updateText(String text, Color2 color) {
        // Needs a non-null getFont(), which subclasses may return null from.
        updateText(text, new Point2(-1, -1), getFont().getSize(), color);
    }

    /**
     * Updates the text with the new font size and color_.
     *
     * @param text     Text that is updated to.
     * @param fontSize Font size of updated text.
     * @param color    Color of updated text.
     */
    @Override
    public final void updateText(String text, float fontSize, Color2 color) {
        updateText(text, new Point2(-1, -1), fontSize, color);
    }

    /**
     * Updates the text with the new position (leftTop) , text itself and font.
     *
     * @param text              Text that is updated to.
     * @param leftTopCoordinate LeftTop position of updated text.
     * @param fontSize          Font size of updated text.
     */
    @Override
    public final void updateText(String text, Point2 leftTopCoordinate, float fontSize) {
        // The color is read before the update, so the current color is kept.
        updateText(text, leftTopCoordinate, fontSize, getTextColor());
    }

    /**
     * Updates the text with the new position (leftTop) , text itself and color_.
     *
     * @param text              Text that is updated to.
     * @param leftTopCoordinate LeftTop position of updated text.
     * @param color             Color of updated text.
     */
    @Override
    public final void updateText(String text, Point2 leftTopCoordinate, Color2 color) {
        updateText(text, leftTopCoordinate, getFont().getSize(), color);
    }

    /**
     * Updates the text with the new position (leftTop).
     *
     * @param text              Text that is updated to.
     * @param leftTopCoordinate LeftTop position of updated text.
     */
    @Override
    public final void updateText(String text, Point2 leftTopCoordinate) {
        // Keeps the current font size and color, both read before updateText changes them.
        updateText(text, leftTopCoordinate, getFont().getSize(), getTextColor());
    }

    protected final void writeText(String value) {
        // Without a TextResource on the layer, this is a no-op.
        if (getTextInfo() != null) {
            String valueToWrite = value;
            // Odd lengths get a '\0' appended so the stored text always has even length, e.g.
            // "abc" becomes "abc\0" (4 chars).
            if (valueToWrite.length() % 2 == 1) {
                valueToWrite = StringFormatter.appendChar(valueToWrite, ('\0'));
            }
            getTextInfo().setText(valueToWrite);
        }
    }
}
