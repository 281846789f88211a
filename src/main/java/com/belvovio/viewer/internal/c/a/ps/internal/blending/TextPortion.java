package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.StringFormat2;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.psd.resources.ColorStop;
import com.belvovio.viewer.internal.psd.resources.WarpResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.LayerInfoWriter;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;

/**
 * Part of text (word)
 */
public class TextPortion extends BaseText {
    /**
     * The resource that holds the data of this text portion.
     */
    private WarpResource textPart;

    /**
     * Initializes a new instance of the {@link TextPortion} class.
     *
     * @param layerShape The photoshop layer that represents text shape.
     * @param container  The container of this text.
     * @param warpInfo   The warp information of text portion
     */
    public TextPortion(PsdLayer layerShape, LayerInfoWriter container, WarpResource warpInfo) {
        // warpInfo supplies the font, color and characters. getFont, getTextColor and the text
        // accessors all dereference it.
        super(layerShape, container);
        this.textPart = warpInfo;
    }

    @Override
    public Font2 getFont() {
        Font2 result = null;
        // Returns null when there are no font infos or no text styles. Only the first of each is
        // used.
        if (this.textPart.getFontInfos().length > 0 && this.textPart.getTextStyles().length > 0) {
            result =
                    new Font2(this.textPart.getFontInfos()[0].getFamilyName(),
                            this.textPart.getTextStyles()[0].getSize());
        }
        return result;
    }

    @Override
    public Color2 getTextColor() {
        // Reads back the four fields updateText writes the channels into: R in MinX, G in MinY, B
        // in MaxX, A in MaxY.
        return Color2.fromRgba(this.textPart.getMaxY(), this.textPart.getMinX(),
                this.textPart.getMinY(), this.textPart.getMaxX());
    }

    @Override
    public String getInnerText() {
        return collectText();
    }

    @Override
    public void setInnerText(String value) {
        setRunText(value);
    }

    @Override
    public String getText() {
        // This overrides the base version, so no trailing '\0' is stripped here.
        return collectText();
    }

    @Override
    public StringFormat2 getStringFormat() {
        return null;
    }

    /**
     * Updates the text with the new position (leftTop) , text itself and font.
     *
     * @param text              Text that is updated to.
     * @param leftTopCoordinate LeftTop position of updated text.
     * @param fontSize          Font size of updated text.
     * @param color             Color of updated text.
     */
    @Override
    public void updateText(String text, Point2 leftTopCoordinate, float fontSize, Color2 color) {
        boolean coordinateWasChanged = false;
        // The shape moves only when the requested left-top differs from its current one.
        if (leftTopCoordinate.getY() != getShape().getTop()
                || leftTopCoordinate.getX() != getShape().getLeft()) {
            coordinateWasChanged = true;
        }
        if (coordinateWasChanged) {
            // Size is captured before top and left change, because bottom and right are rebuilt
            // from the new corner plus this size.
            int layerHeight = getShape().getHeight();
            int layerWidth = getShape().getWidth();

            getShape().setTop(leftTopCoordinate.getY());
            getShape().setLeft(leftTopCoordinate.getX());
            getShape().setBottom(getShape().getTop() + layerHeight);
            getShape().setRight(getShape().getLeft() + layerWidth);

            if (this.textPart != null) {
                // Transform entries 4 and 5 hold the translation; they follow the new left-top.
                this.textPart.getTransform()[4] = DoubleBytes
                        .toDouble(getShape().getLeft());
                this.textPart.getTransform()[5] = DoubleBytes
                        .toDouble(getShape().getTop());
            }
        }
        // textInfo receives the text padded to even length, while the characters below are stored
        // unpadded.
        writeText(text);
        // Each color channel is narrowed to short.
        this.textPart.setMinX((short) color.getR());
        this.textPart.setMinY((short) color.getG());
        this.textPart.setMaxX((short) color.getB());
        this.textPart.setMaxY((short) color.getA());
        // set the font size
        if (this.textPart.getTextStyles().length > 0) {
            // The size is converted to fixed point. Without text styles, the font size is left as
            // is.
            this.textPart.getTextStyles()[0].setSize(TypeHelper.toFixedPoint(fontSize));
        }

        this.setRunText(text);

        PsdTextLayer ptl = TypeHelper.tryCast(getShape(), PsdTextLayer.class);
        getShape().setModified(true);
        if (ptl != null && ptl.getResources3() != null) {
            // The cast selects the RasterImage3 overload for the null argument.
            ptl.setResources((RasterImage3) null);
        }
    }


    /**
     * Join all symbols to string
     *
     * @return Returns text from part of txt.
     */
    private String collectText() {
        String result = "";
        CharBuffer2 sb = new CharBuffer2();
        short symbolContainer = this.textPart.getColorStopCount();
        // Reads getColorStopCount entries, one character each. The count must not exceed the stop
        // array length.
        for (int i = 0; i < symbolContainer; i++) {
            sb.append(this.textPart.getColorStops()[i].getValue());
        }
        result = sb.toString();
        return result;
    }

    /**
     * Takes a string value and write the meaning in the character of the photoshop text.
     *
     * @param text Photoshop text.
     */
    private void setRunText(String text) {
        int length = text.length();
        // One stop per character replaces the previous array; an empty string leaves no stops.
        ColorStop[] stops = new ColorStop[length];
        for (int i = 0; i < length; i++) {
            ColorStop valuePt = new ColorStop();
            valuePt.setValue(text.charAt(i));
            stops[i] = valuePt;
        }
        this.textPart.setColorStops(stops);
    }
}
