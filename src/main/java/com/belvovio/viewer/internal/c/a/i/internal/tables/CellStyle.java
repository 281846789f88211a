/*
 * Holds the formatting of one table cell as a set of parameter objects, each built with the
 * numeric code it answers to, and fills them from a stream of nodes. A caller passes
 * readProperties the current node and the RenderState that supplies the nodes after it. The method
 * tests the node against each code in one fixed sequence, lets the matching parameter read it, and
 * advances. It then returns the first node it did not consume, so the caller can continue from
 * there. Getters return the live parameter objects and setters replace them, so the object a field
 * holds when reading starts is the one that receives the data.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tables;

import com.belvovio.viewer.internal.conversion.adapters.cad.internal.dxf.RenderState;
import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class CellStyle {
    /**
     * The code given to each parameter must equal the number readProperties compares against,
     * because the method picks the field by that number rather than by asking the parameter.
     */
    private StringParameter textStyleName = new StringParameter(7);
    private DoubleParameter textHeight = new DoubleParameter(140);
    private ShortParameter alignment = new ShortParameter(170);
    private ShortParameter textColor = new ShortParameter(62);
    private ShortParameter backgroundColor = new ShortParameter(63);
    private ShortParameter backgroundFillEnabled = new ShortParameter(283);
    private IntegerParameter dataType = new IntegerParameter(90);
    private IntegerParameter unitType = new IntegerParameter(91);
    /**
     * Border parameters come in threes per edge and get their codes in the constructor: lineweight
     * 27x, visibility 28x and color 6x, where x is 4 for top, 5 right, 6 bottom, 7 left, 8
     * horizontal inside and 9 vertical inside; the right edge, for example, uses 275, 285 and 65.
     */
    private ShortParameter topLineweight;
    private ShortParameter topVisibility;
    private ShortParameter topColor;
    private ShortParameter rightLineweight;
    private ShortParameter rightVisibility;
    private ShortParameter rightColor;
    private ShortParameter bottomLineweight;
    private ShortParameter bottomVisibility;
    private ShortParameter bottomColor;
    private ShortParameter leftLineweight;
    private ShortParameter leftVisibility;
    private ShortParameter leftColor;
    private ShortParameter horizontalInsideLineweight;
    private ShortParameter horizontalInsideVisibility;
    private ShortParameter horizontalInsideColor;
    private ShortParameter verticalInsideLineweight;
    private ShortParameter verticalInsideVisibility;
    private ShortParameter verticalInsideColor;
    /**
     * Cell text uses code 1, and readProperties tests it after the unit type and before any border
     * code.
     */
    private StringParameter text;

    /**
     * Every parameter starts non-null, so readProperties can call read on any field; a setter
     * given null leaves that field to throw a NullPointerException once its code turns up in the
     * stream.
     */
    public CellStyle() {
        this.text = new StringParameter(1);
        this.topLineweight = new ShortParameter(274);
        this.topVisibility = new ShortParameter(284);
        this.topColor = new ShortParameter(64);
        this.rightLineweight = new ShortParameter(275);
        this.rightVisibility = new ShortParameter(285);
        this.rightColor = new ShortParameter(65);
        this.bottomLineweight = new ShortParameter(276);
        this.bottomVisibility = new ShortParameter(286);
        this.bottomColor = new ShortParameter(66);
        this.leftLineweight = new ShortParameter(277);
        this.leftVisibility = new ShortParameter(287);
        this.leftColor = new ShortParameter(67);
        this.horizontalInsideLineweight = new ShortParameter(278);
        this.horizontalInsideVisibility = new ShortParameter(288);
        this.horizontalInsideColor = new ShortParameter(68);
        this.verticalInsideLineweight = new ShortParameter(279);
        this.verticalInsideVisibility = new ShortParameter(289);
        this.verticalInsideColor = new ShortParameter(69);
    }

    /**
     * Returns the stored object itself, not a copy, so changes made through it show up in this
     * style; every other getter here behaves the same way.
     */
    public final StringParameter getText() {
        return this.text;
    }

    /**
     * Replaces the whole parameter object, so a later readProperties call reads code 1 into the
     * new object and the old one no longer changes.
     */
    public final void setText(StringParameter value) {
        this.text = value;
    }

    public final StringParameter getTextStyleName() {
        return this.textStyleName;
    }

    public final void setTextStyleName(StringParameter value) {
        this.textStyleName = value;
    }

    public final DoubleParameter getTextHeight() {
        return this.textHeight;
    }

    public final void setTextHeight(DoubleParameter value) {
        this.textHeight = value;
    }

    public final ShortParameter getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(ShortParameter value) {
        this.alignment = value;
    }

    public final ShortParameter getTextColor() {
        return this.textColor;
    }

    public final void setTextColor(ShortParameter value) {
        this.textColor = value;
    }

    public final ShortParameter getBackgroundColor() {
        return this.backgroundColor;
    }

    public final void setBackgroundColor(ShortParameter value) {
        this.backgroundColor = value;
    }

    public final ShortParameter getBackgroundFillEnabled() {
        return this.backgroundFillEnabled;
    }

    public final void setBackgroundFillEnabled(ShortParameter value) {
        this.backgroundFillEnabled = value;
    }

    public final IntegerParameter getDataType() {
        return this.dataType;
    }

    public final void setDataType(IntegerParameter value) {
        this.dataType = value;
    }

    public final IntegerParameter getUnitType() {
        return this.unitType;
    }

    public final void setUnitType(IntegerParameter value) {
        this.unitType = value;
    }

    public final ShortParameter getTopLineweight() {
        return this.topLineweight;
    }

    public final void setTopLineweight(ShortParameter value) {
        this.topLineweight = value;
    }

    public final ShortParameter getTopVisibility() {
        return this.topVisibility;
    }

    public final void setTopVisibility(ShortParameter value) {
        this.topVisibility = value;
    }

    public final ShortParameter getTopColor() {
        return this.topColor;
    }

    public final void setTopColor(ShortParameter value) {
        this.topColor = value;
    }

    public final ShortParameter getRightLineweight() {
        return this.rightLineweight;
    }

    public final void setRightLineweight(ShortParameter value) {
        this.rightLineweight = value;
    }

    public final ShortParameter getRightVisibility() {
        return this.rightVisibility;
    }

    public final void setRightVisibility(ShortParameter value) {
        this.rightVisibility = value;
    }

    public final ShortParameter getRightColor() {
        return this.rightColor;
    }

    public final void setRightColor(ShortParameter value) {
        this.rightColor = value;
    }

    public final ShortParameter getBottomLineweight() {
        return this.bottomLineweight;
    }

    public final void setBottomLineweight(ShortParameter value) {
        this.bottomLineweight = value;
    }

    public final ShortParameter getBottomVisibility() {
        return this.bottomVisibility;
    }

    public final void setBottomVisibility(ShortParameter value) {
        this.bottomVisibility = value;
    }

    public final ShortParameter getBottomColor() {
        return this.bottomColor;
    }

    public final void setBottomColor(ShortParameter value) {
        this.bottomColor = value;
    }

    public final ShortParameter getLeftLineweight() {
        return this.leftLineweight;
    }

    public final void setLeftLineweight(ShortParameter value) {
        this.leftLineweight = value;
    }

    public final ShortParameter getLeftVisibility() {
        return this.leftVisibility;
    }

    public final void setLeftVisibility(ShortParameter value) {
        this.leftVisibility = value;
    }

    public final ShortParameter getLeftColor() {
        return this.leftColor;
    }

    public final void setLeftColor(ShortParameter value) {
        this.leftColor = value;
    }

    public final ShortParameter getHorizontalInsideLineweight() {
        return this.horizontalInsideLineweight;
    }

    public final void setHorizontalInsideLineweight(ShortParameter value) {
        this.horizontalInsideLineweight = value;
    }

    public final ShortParameter getHorizontalInsideVisibility() {
        return this.horizontalInsideVisibility;
    }

    public final void setHorizontalInsideVisibility(ShortParameter value) {
        this.horizontalInsideVisibility = value;
    }

    public final ShortParameter getHorizontalInsideColor() {
        return this.horizontalInsideColor;
    }

    public final void setHorizontalInsideColor(ShortParameter value) {
        this.horizontalInsideColor = value;
    }

    public final ShortParameter getVerticalInsideLineweight() {
        return this.verticalInsideLineweight;
    }

    public final void setVerticalInsideLineweight(ShortParameter value) {
        this.verticalInsideLineweight = value;
    }

    public final ShortParameter getVerticalInsideVisibility() {
        return this.verticalInsideVisibility;
    }

    public final void setVerticalInsideVisibility(ShortParameter value) {
        this.verticalInsideVisibility = value;
    }

    public final ShortParameter getVerticalInsideColor() {
        return this.verticalInsideColor;
    }

    public final void setVerticalInsideColor(ShortParameter value) {
        this.verticalInsideColor = value;
    }

    // Consumes the optional group codes in their fixed order and returns the first one not handled here.
    public final Variant readProperties(Variant node, RenderState state) {
        // Each test runs only once, so a code is consumed only if it arrives before every code
        // tested after it. With input 140, 7, 170 the method reads 140 and then sees 7. No
        // remaining test matches 7, so it returns that node with 7 and 170 unread.
        if (node.getHandle() == 7) {
            this.textStyleName.read(node);
            // Advancing only after a match keeps node as the first unconsumed entry; an absent
            // code leaves its parameter as it was and costs no read.
            node = state.next();
        }
        if (node.getHandle() == 140) {
            this.textHeight.read(node);
            node = state.next();
        }
        if (node.getHandle() == 170) {
            this.alignment.read(node);
            node = state.next();
        }
        // A repeated code is not read twice: a second 62 right after the first fails every later
        // test and is returned to the caller.
        if (node.getHandle() == 62) {
            this.textColor.read(node);
            node = state.next();
        }
        if (node.getHandle() == 63) {
            this.backgroundColor.read(node);
            node = state.next();
        }
        if (node.getHandle() == 283) {
            this.backgroundFillEnabled.read(node);
            node = state.next();
        }
        if (node.getHandle() == 90) {
            this.dataType.read(node);
            node = state.next();
        }
        if (node.getHandle() == 91) {
            this.unitType.read(node);
            node = state.next();
        }
        // Text sits between the unit type and the borders, so a stream giving code 1 after, say,
        // 274 reads the lineweight and then returns the text node unread.
        if (node.getHandle() == 1) {
            this.text.read(node);
            node = state.next();
        }
        // From here each edge is tested as lineweight, visibility, color; an edge that gives color
        // 64 before lineweight 274 has the color read and then returns at the 274 node.
        if (node.getHandle() == 274) {
            this.topLineweight.read(node);
            node = state.next();
        }
        if (node.getHandle() == 284) {
            this.topVisibility.read(node);
            node = state.next();
        }
        if (node.getHandle() == 64) {
            this.topColor.read(node);
            node = state.next();
        }
        if (node.getHandle() == 275) {
            this.rightLineweight.read(node);
            node = state.next();
        }
        if (node.getHandle() == 285) {
            this.rightVisibility.read(node);
            node = state.next();
        }
        if (node.getHandle() == 65) {
            this.rightColor.read(node);
            node = state.next();
        }
        if (node.getHandle() == 276) {
            this.bottomLineweight.read(node);
            node = state.next();
        }
        if (node.getHandle() == 286) {
            this.bottomVisibility.read(node);
            node = state.next();
        }
        if (node.getHandle() == 66) {
            this.bottomColor.read(node);
            node = state.next();
        }
        if (node.getHandle() == 277) {
            this.leftLineweight.read(node);
            node = state.next();
        }
        if (node.getHandle() == 287) {
            this.leftVisibility.read(node);
            node = state.next();
        }
        if (node.getHandle() == 67) {
            this.leftColor.read(node);
            node = state.next();
        }
        if (node.getHandle() == 278) {
            this.horizontalInsideLineweight.read(node);
            node = state.next();
        }
        if (node.getHandle() == 288) {
            this.horizontalInsideVisibility.read(node);
            node = state.next();
        }
        if (node.getHandle() == 68) {
            this.horizontalInsideColor.read(node);
            node = state.next();
        }
        if (node.getHandle() == 279) {
            this.verticalInsideLineweight.read(node);
            node = state.next();
        }
        if (node.getHandle() == 289) {
            this.verticalInsideVisibility.read(node);
            node = state.next();
        }
        if (node.getHandle() == 69) {
            this.verticalInsideColor.read(node);
            node = state.next();
        }
        // When no test matched, this is the node passed in and state has not been advanced.
        return node;
    }
}
