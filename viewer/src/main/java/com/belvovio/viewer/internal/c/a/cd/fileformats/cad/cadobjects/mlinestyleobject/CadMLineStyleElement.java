/*
 * Describes one line element of a multiline style: a linetype name, a color and an offset.
 * Accessor pairs map these to group codes 6, 62 and 49 through matching annotations. Unlike the
 * optional fields of the owning style, color and offset are plain primitives without sentinels, so
 * an element never reads as null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject;

import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Mline style element.
 */
public class CadMLineStyleElement {

    /**
     * Starts null; color and offset start at 0 because they are primitive fields.
     */
    private String elementLinetype;
    private short elementColor;
    private double elementOffset;

    @MemberName(value = "getElementLinetype")
    @CadValueMapping(code = 6, version = 0, dxfName = "")
    public final String getElementLinetype() {
        return elementLinetype;
    }

    @MemberName(value = "setElementLinetype")
    @CadValueMapping(code = 6, version = 0, dxfName = "")
    public final void setElementLinetype(String value) {
        elementLinetype = value;
    }

    @MemberName(value = "getElementColor")
    @CadAttributeMapping(code = 62, version = 0, dxfName = "")
    public final short getElementColor() {
        // Returns the raw short with no null mapping. An unset element reports color 0, whereas
        // CadMLineStyleObject reports an unset fill color as null.
        return elementColor;
    }

    @MemberName(value = "setElementColor")
    @CadAttributeMapping(code = 62, version = 0, dxfName = "")
    public final void setElementColor(short value) {
        elementColor = value;
    }

    @MemberName(value = "getElementOffset")
    @CadCodeMapping(code = 49, version = 0, dxfName = "")
    public final double getElementOffset() {
        // Returns the stored offset directly; an element whose offset was never set reads as 0.0.
        return elementOffset;
    }

    @MemberName(value = "setElementOffset")
    @CadCodeMapping(code = 49, version = 0, dxfName = "")
    public final void setElementOffset(double value) {
        elementOffset = value;
    }

    private static final String EMPTY_STRING = "";
}
