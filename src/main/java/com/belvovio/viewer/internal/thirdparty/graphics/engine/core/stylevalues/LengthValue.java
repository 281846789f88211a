/*
 * Extends a dimension with auto and none flags, which only the auto() and none() factories set and
 * which toString prints in place of the number. parse first matches three keyword objects by
 * reference for nodes of size 21, then falls back to fromNode, which maps the node's size to a
 * unit code and to the argument passed to measure.
 */
package com.belvovio.viewer.internal.thirdparty.graphics.engine.core.stylevalues;

import com.belvovio.viewer.internal.core.lib.system.engine.dimensions.Dimension2;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.thirdparty.graphics.engine.core.svgstyle.PrimitiveValue;
import com.belvovio.viewer.internal.thirdparty.graphics.engine.core.svgstyle.keywords.KeywordValues;

public class LengthValue extends Dimension2 {
    /**
     * Set only by auto(); toString checks it before none.
     */
    private boolean auto;
    private boolean none;

    public LengthValue(float value, int unit) {
        super(value, unit);
    }

    public final boolean isAuto() {
        return auto;
    }

    public final boolean isNone() {
        return none;
    }

    @Override
    public String toString() {
        if (isAuto()) {
            return "auto";
        }
        if (isNone()) {
            return "none";
        }
        return super.toString();
    }


    /**
     * Value and unit are both 0, so only the flag tells it apart from new LengthValue(0, 0).
     */
    public static LengthValue auto() {
        LengthValue lv = new LengthValue(0, 0);
        lv.auto = true;
        return lv;
    }

    public static LengthValue none() {
        LengthValue lv = new LengthValue(0, 0);
        lv.none = true;
        return lv;
    }

    /**
     * The unit code is the size minus 1 for sizes 2 to 17, and 17 to 19 for sizes 26 to 28; the
     * measure argument equals the size up to 10 and stays 10 above that, e.g. size 12 gives
     * measure((short) 10) with unit 11. Any other size uses measure((short) 1) with unit 0.
     */
    public static LengthValue fromNode(AbstractValue node) {
        switch (node.getSize()) {
            case 2 :
                return new LengthValue(node.measure((short) 2), 1);
            case 3 :
                return new LengthValue(node.measure((short) 3), 2);
            case 4 :
                return new LengthValue(node.measure((short) 4), 3);
            case 5 :
                return new LengthValue(node.measure((short) 5), 4);
            case 6 :
                return new LengthValue(node.measure((short) 6), 5);
            case 7 :
                return new LengthValue(node.measure((short) 7), 6);
            case 8 :
                return new LengthValue(node.measure((short) 8), 7);
            case 9 :
                return new LengthValue(node.measure((short) 9), 8);
            case 10 :
                return new LengthValue(node.measure((short) 10), 9);
            case 11 :
                return new LengthValue(node.measure((short) 10), 10);
            case 12 :
                return new LengthValue(node.measure((short) 10), 11);
            case 13 :
                return new LengthValue(node.measure((short) 10), 12);
            case 14 :
                return new LengthValue(node.measure((short) 10), 13);
            case 15 :
                return new LengthValue(node.measure((short) 10), 14);
            case 16 :
                return new LengthValue(node.measure((short) 10), 15);
            case 17 :
                return new LengthValue(node.measure((short) 10), 16);
            case 26 :
                return new LengthValue(node.measure((short) 10), 17);
            case 27 :
                return new LengthValue(node.measure((short) 10), 18);
            case 28 :
                return new LengthValue(node.measure((short) 10), 19);
            default :
                return new LengthValue(node.measure((short) 1), 0);
        }
    }

    public static LengthValue parse(Node2 node) {
        // Throws ClassCastException if node is not a PrimitiveValue; fromNode below further needs
        // an AbstractValue.
        PrimitiveValue sized = (PrimitiveValue)node;
        switch (sized.getSize()) {
            // Keywords are compared by identity, so only the shared KeywordValues instances match;
            // any other size-21 node falls through to fromNode, where 21 has no case and yields
            // measure((short) 1) with unit 0.
            case 21 :
                if (KeywordValues.auto == sized)
                    return auto();
                if (KeywordValues.infinite == sized)
                    return new LengthValue(Float.POSITIVE_INFINITY, 0);
                if (KeywordValues.none == sized)
                    return none();
                break;
        }
        return fromNode((AbstractValue)node);
    }
}
