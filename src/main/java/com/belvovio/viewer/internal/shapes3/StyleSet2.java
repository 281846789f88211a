/*
 * Groups a base fill format and six line-format layers under a parent. The getters hand these out
 * through their interfaces. getShapeId builds a combined version from the parent worksheet's root
 * node and all seven members, getEffective always throws, and the style is found lazily from the
 * parent's ancestors.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.exceptions.ImageFormatException;

class StyleSet2 implements ShapeInfo, ParagraphSource {

    private final Copyable Parent;

    private final FillFormat3 Base;

    private final LineFormat4 Layer1;

    private final LineFormat4 Layer2;

    private final LineFormat4 Layer3;

    private final LineFormat4 Layer4;

    private final LineFormat4 Layer5;

    private final LineFormat4 Layer6;

    /**
     * No null checks are made, but getShapeId dereferences the parent and all seven members.
     */
    StyleSet2(Copyable parent, FillFormat3 base, LineFormat4 layer1, LineFormat4 layer2, LineFormat4 layer3, LineFormat4 layer4, LineFormat4 layer5, LineFormat4 layer6) {
        Parent = parent;
        Base = base;
        Layer1 = layer1;
        Layer2 = layer2;
        Layer3 = layer3;
        Layer4 = layer4;
        Layer5 = layer5;
        Layer6 = layer6;
    }

    @Override
    public final ChartAxis getBase() {
        return Base;
    }

    @Override
    public final ILineFormat getLayer1() {
        return Layer1;
    }

    @Override
    public final ILineFormat getLayer2() {
        return Layer2;
    }

    @Override
    public final ILineFormat getLayer3() {
        return Layer3;
    }

    @Override
    public final ILineFormat getLayer4() {
        return Layer4;
    }

    @Override
    public final ILineFormat getLayer5() {
        return Layer5;
    }

    @Override
    public final ILineFormat getLayer6() {
        return Layer6;
    }

    @Override
    public final FontSourceAlt getEffective() {
        // This type never supplies an effective format. Every call throws an ImageFormatException.
        throw new ImageFormatException("Impl classes don't need GetEffective() method.");
    }

    // Sums the versions with unsigned 32-bit wrap-around.
    @Override
    public final long getShapeId() {
        // The parent must be a TableCell. For example, part ids of 0xFFFFFFFF and 2 add up to
        // 0x100000001, which the mask reduces to 1.
        long value = ((TableCell) Parent).getWorksheet().getRootNode().getShapeId() & 0xffffffffL;
        value = value + (Base.getShapeId() & 0xffffffffL) & 0xffffffffL;
        value = value + (Layer1.getShapeId() & 0xffffffffL) & 0xffffffffL;
        value = value + (Layer2.getShapeId() & 0xffffffffL) & 0xffffffffL;
        value = value + (Layer3.getShapeId() & 0xffffffffL) & 0xffffffffL;
        value = value + (Layer4.getShapeId() & 0xffffffffL) & 0xffffffffL;
        value = value + (Layer5.getShapeId() & 0xffffffffL) & 0xffffffffL;
        value = value + (Layer6.getShapeId() & 0xffffffffL) & 0xffffffffL;
        return value;
    }

    @Override
    public final Copyable copy() {
        // Returns the parent that was passed to the constructor, not a new object.
        return Parent;
    }

    private ColorSchemeInfo Style;

    @Override
    public final ColorSchemeInfo getStyle() {
        // The style is cached only once one is found. A null result repeats the ancestor search on
        // the next call.
        if (Style == null) {
            ColorSchemeInfo[] _Style = new ColorSchemeInfo[]{Style};
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, Parent, _Style);
            Style = _Style[0];
        }

        return Style;
    }
}
