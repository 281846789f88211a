/*
 * Contract for an object that attaches to a ShapeFill2 and exposes fill and line colors,
 * visibility, image bytes and a ResourceTable style.
 */
package com.belvovio.viewer.internal.layout7;

import java.awt.Color;

interface ColorSettings
{
    void attach(final ShapeFill2 shapeFill);

    Color getFillColor();

    void setFillColor(final Color fillColor);

    byte[] getImageBytes() throws Exception;

    Color getLineColor();

    void setLineColor(final Color lineColor);

    boolean isVisible();

    void setVisible15(final boolean visible);

    ResourceTable getStyle();
}
