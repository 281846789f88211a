/*
 * Describes one line's drawing settings: width, ARGB color string, double and bold flags and an x,
 * y position. isEqual compares two instances, isBlack and getColorRGB read the color string, and
 * setLineProperties copies color, width and the two flags from any object looked up by member
 * name. Overrides of setMember, getMember, setDoubleMember, getDoubleMember and callMethod make
 * the same fields and methods reachable by string name, with unmatched names passed to
 * BaseProcessor.
 */
package com.belvovio.viewer.internal.pdf.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class LineProperties extends BaseProcessor {
    /**
     * Line width
     */
    public double lineWidth;

    /**
     * Color as an ARGB hex string
     */
    public String color;


    /**
     * Double line flag
     */
    public boolean isDouble;


    /**
     * Bold line flag
     */
    public boolean isBold;

    /**
     * X coordinate of the line
     */
    public double x;

    /**
     * Y coordinate of the line
     **/
    public double y;

    /**
     * Skips init, so every field keeps its Java default: width, x and y 0, both flags false, color
     * null.
     */
    public LineProperties(EmptyOptions options) {

    }

    /**
     * Constructor
     */
    public LineProperties() {
        init(this);
    }

    /**
     * Defaults: width 0.5, x and y at -1, both flags off and color "00000000", which isBlack
     * counts as black, so a new instance reports IsBlack true.
     */
    protected static void init(LineProperties lp) {
        lp.lineWidth = 0.5d;
        lp.x = -1.0d;
        lp.y = -1.0d;
        lp.isDouble = false;
        lp.isBold = false;
        lp.color = "00000000";
    }

    /**
     * @param lp line properties to compare with
     * @return true if x, line width and color are equal
     */
    public boolean isEqual(LineProperties lp) {
        // Exact double equality on x and width; y, isDouble and isBold play no part, so lines at
        // different y compare equal. lp must not be null, since its fields are read directly.
        boolean b1 = (this.x == lp.x) && (this.lineWidth == lp.lineWidth);
        if (!b1) {
            return b1;
        }

        return ValueConverter.stringEquals(lp.color, this.color);
    }

    /**
     * @return bool - True if color is black
     */
    public boolean isBlack() {
        // Both "00000000" and "FF000000" count as black, so black matches with alpha "00" or "FF";
        // other alphas such as "80000000" do not.
        return (ValueConverter.stringEquals(this.color, "00000000") || ValueConverter.stringEquals(this.color, "FF000000"));
    }

    /**
     * @return the color without its alpha part
     */
    public String getColorRGB() {
        // Drops the first two characters: "FF000000" gives "000000".
        return Chars.substring(this.color, 2, null);
    }


    /**
     * Looks up color, isDouble, isBold and LineWidth on props through ValueConverter, with the
     * keys spelled exactly as here; x and y keep their values.
     */
    public void setLineProperties(Object props) {
        this.color = ValueConverter.asString(ValueConverter.getValue(props, "color", true));
        this.isDouble = ValueConverter.asBoolean((Boolean) ValueConverter.getValue(props, "isDouble", true));
        this.lineWidth = ValueConverter.getDouble(props, "LineWidth", true);
        this.isBold = ValueConverter.asBoolean((Boolean) ValueConverter.getValue(props, "isBold", true));
    }

    /**
     * Double-typed path for the three numeric members, using the same names setMember uses for
     * them, so either route updates the same field.
     */
    @Override
    public double setDoubleMember(String name, double val, boolean ignoreCase) {
        boolean notProcessed = true;

        if (name != null) {
            switch (name) {
                case "X":
                    this.x = val;
                    notProcessed = false;
                    return val;
                case "Y":
                    this.y = val;
                    notProcessed = false;
                    return val;
                case "LineWidth":
                    this.lineWidth = val;
                    notProcessed = false;
                    return val;
            }
        }
        if (notProcessed) {
            return super.setDoubleMember(name, val, ignoreCase);
        }
        throw null;
    }

    @Override
    public Object setMember(String name, Object val, boolean ignoreCase) {
        boolean notProcessed = true;

        if (name != null) {
            switch (name) {
                // Names here are capitalised ("Color", "X", "IsBold"), unlike the field names;
                // numbers go through ValueConverter.asDouble and flags are cast to Boolean first,
                // so a non-Boolean flag value throws ClassCastException.
                case "IsBold":
                    this.isBold = ValueConverter.asBoolean((Boolean) val);
                    notProcessed = false;
                    return val;
                case "IsDouble":
                    this.isDouble = ValueConverter.asBoolean((Boolean) val);
                    notProcessed = false;
                    return val;
                case "X":
                    this.x = ValueConverter.asDouble(val);
                    notProcessed = false;
                    return val;
                case "Y":
                    this.y = ValueConverter.asDouble(val);
                    notProcessed = false;
                    return val;
                case "Color":
                    this.color = ValueConverter.asString(val);
                    notProcessed = false;
                    return val;
                case "LineWidth":
                    this.lineWidth = ValueConverter.asDouble(val);
                    notProcessed = false;
                    return val;
            }
        }
        if (notProcessed) {
            return super.setMember(name, val, ignoreCase);
        }
        throw null;
    }

    @Override
    public Object getMember(String name, boolean flag1, boolean flag2, boolean flag3) {
        boolean notProcessed = true;

        if (name != null) {
            switch (name) {
                case "IsBold":
                    notProcessed = false;
                    return this.isBold;
                case "IsDouble":
                    notProcessed = false;
                    return this.isDouble;
                // IsBlack is derived from the color on each read, so it follows any color change;
                // setMember has no case for it.
                case "IsBlack":
                    notProcessed = false;
                    return this.isBlack();
                case "get_IsBlack":
                    notProcessed = false;
                    return new MethodReference(this, "get_IsBlack");
                case "X":
                    notProcessed = false;
                    return this.x;
                case "Y":
                    notProcessed = false;
                    return this.y;
                case "Color":
                    notProcessed = false;
                    return this.color;
                case "LineWidth":
                    notProcessed = false;
                    return this.lineWidth;
                // Method names yield a MethodReference, which callMethod later resolves to the
                // actual call.
                case "setLineProperties":
                    notProcessed = false;
                    return new MethodReference(this, "setLineProperties");
                case "getColorRGB":
                    notProcessed = false;
                    return new MethodReference(this, "getColorRGB");
                case "isEqual":
                    notProcessed = false;
                    return new MethodReference(this, "isEqual");
            }
        }
        if (notProcessed) {
            return super.getMember(name, flag1, flag2, flag3);
        }
        throw null;
    }

    @Override
    public double getDoubleMember(String name, boolean flag1, boolean flag2) {
        boolean notProcessed = true;

        if (name != null) {
            switch (name) {
                case "X":
                    notProcessed = false;
                    return this.x;
                case "Y":
                    notProcessed = false;
                    return this.y;
                case "LineWidth":
                    notProcessed = false;
                    return this.lineWidth;
            }
        }
        if (notProcessed) {
            return super.getDoubleMember(name, flag1, flag2);
        }
        throw null;
    }


    @Override
    public Object callMethod(String name, Object[] args) {
        boolean notProcessed = true;

        if (name != null) {
            switch (name) {
                case "get_IsBlack":
                    notProcessed = false;
                    return this.isBlack();
                case "setLineProperties":
                    notProcessed = false;
                    // setLineProperties returns nothing, so this case leaves the switch with break
                    // and the method returns null instead of passing to the base class.
                    this.setLineProperties(args[0]);
                    break;
                case "getColorRGB":
                    notProcessed = false;
                    return this.getColorRGB();
                case "isEqual":
                    notProcessed = false;
                    // args[0] is cast to LineProperties, so any other type throws
                    // ClassCastException.
                    return this.isEqual((LineProperties) args[0]);
            }
        }

        if (notProcessed) {
            return super.callMethod(name, args);
        }

        return null;
    }


    @Override
    public void collectMemberNames(ObjectList<String> props) {
        // Reports the seven property names that getMember answers, before the base class adds its
        // own; method names are not listed.
        props.add("Y");
        props.add("X");
        props.add("IsBold");
        props.add("IsDouble");
        props.add("IsBlack");
        props.add("Color");
        props.add("LineWidth");
        super.collectMemberNames(props);
    }
}
