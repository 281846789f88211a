package com.belvovio.viewer.internal.cad.watermark2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;

/**
 * Mutable holder passed to createText(). buildEntities() reuses one instance and changes only the
 * handle and point for each text.
 */
public class WatermarkTextParams {

    private String handle;
    private Cad3DPoint point;
    private String softOwner;
    private String layerName;
    private String text;
    /**
     * buildEntities() sets this to 65 for every text.
     */
    private short colorId;

    /**
     * The text entity descriptor.
     */
    final String getHandle() {
        return handle;
    }

    /**
     * The text entity descriptor.
     */
    final void setHandle(String value) {
        handle = value;
    }

    /**
     * The text location coordinate.
     */
    final Cad3DPoint getPoint() {
        return point;
    }

    /**
     * The text location coordinate.
     */
    final void setPoint(Cad3DPoint value) {
        point = value;
    }

    /**
     * The softOwner handle.
     */
    final String getSoftOwner() {
        return softOwner;
    }

    /**
     * The softOwner handle.
     */
    final void setSoftOwner(String value) {
        softOwner = value;
    }

    /**
     * The name of the layer that the text is added to.
     */
    final String getLayerName() {
        return layerName;
    }

    /**
     * The name of the layer that the text is added to.
     */
    final void setLayerName(String value) {
        layerName = value;
    }

    /**
     * The text itself.
     */
    final String getText() {
        return text;
    }

    /**
     * The text itself.
     */
    final void setText(String value) {
        text = value;
    }

    /**
     * The text colorId.
     */
    final short getColorId() {
        return colorId;
    }

    /**
     * The text colorId.
     */
    final void setColorId(short value) {
        colorId = value;
    }

    /**
     * Creates text parameters with font and text.
     *
     * @param font the font name
     * @param text the watermark text
     */
    static WatermarkTextParams create(String font, String text) {
        WatermarkTextParams properties = new WatermarkTextParams();
        // The literals around the font and the text are MText inline formatting codes. The braces
        // confine the font override to this text.
        properties.setText(F.a(new String[]{"{\\f", font, "|b1|i0|c204|p34;", text, "}"}));
        return properties;
    }
}
