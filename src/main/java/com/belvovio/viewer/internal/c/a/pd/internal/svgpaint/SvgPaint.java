/*
 * Extends SvgColor with a paint type and a URI, adding the paint-type codes a fill or stroke can
 * take on top of the inherited color fields. As in SvgColor, each value is read through a public
 * DOM-named getter, while its field is written only by a private setter. So the DOM name uri leads
 * to getUri for reading and to setUriValue for writing, apart from the separate setUri operation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPaint")
public class SvgPaint extends SvgColor {
    @DOMNameAttribute(name = "SVG_PAINTTYPE_UNKNOWN")
    public static final int PaintTypeUnknown = 0;
    @DOMNameAttribute(name = "SVG_PAINTTYPE_RGBCOLOR")
    public static final int PaintTypeRgbColor = 1;
    @DOMNameAttribute(name = "SVG_PAINTTYPE_RGBCOLOR_ICCCOLOR")
    public static final int PaintTypeRgbColorIcc = 2;
    /**
     * Codes from 101 upward cover the none, current-color and URI forms, while 0 to 2 line up with
     * the ColorType values 0 to 2 in SvgColor.
     */
    @DOMNameAttribute(name = "SVG_PAINTTYPE_NONE")
    public static final int PaintTypeNone = 101;
    @DOMNameAttribute(name = "SVG_PAINTTYPE_CURRENTCOLOR")
    public static final int PaintTypeCurrentColor = 102;
    @DOMNameAttribute(name = "SVG_PAINTTYPE_URI_NONE")
    public static final int PaintTypeUriNone = 103;
    @DOMNameAttribute(name = "SVG_PAINTTYPE_URI_CURRENTCOLOR")
    public static final int PaintTypeUriCurrentColor = 104;
    @DOMNameAttribute(name = "SVG_PAINTTYPE_URI_RGBCOLOR")
    public static final int PaintTypeUriRgbColor = 105;
    @DOMNameAttribute(name = "SVG_PAINTTYPE_URI_RGBCOLOR_ICCCOLOR")
    public static final int PaintTypeUriRgbColorIcc = 106;
    @DOMNameAttribute(name = "SVG_PAINTTYPE_URI")
    public static final int PaintTypeUri = 107;

    /**
     * Starts at 0, which is PaintTypeUnknown, and is stored apart from the inherited colorType, so
     * the two codes can differ.
     */
    private int paintType;
    private String uri;

    @DOMNameAttribute(name = "paintType")
    public int getPaintType() {
        return paintType;
    }

    @DOMNameAttribute(name = "paintType")
    private void setPaintType(int paintType) {
        this.paintType = paintType;
    }

    @DOMNameAttribute(name = "uri")
    public String getUri() {
        return uri;
    }

    @DOMNameAttribute(name = "setUri")
    public void setUri(String uri) {

    }

    /**
     * Private writer behind the uri DOM name; the public setUri is registered under its own name,
     * setUri.
     */
    @DOMNameAttribute(name = "uri")
    private void setUriValue(String uri) {
        this.uri = uri;
    }

    @DOMNameAttribute(name = "setPaint")
    public void setPaint(int paintType, String uri, String rgbColor, String iccColor) {

    }
}
