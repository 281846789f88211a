/*
 * Keeps one color as an ARGB hex string together with three flags, isBlack, isWhite and
 * isTransparent, derived from that string. Construction and both setters go through setColor,
 * which assigns the string and recomputes every flag; setColorInt first turns an int into hex text
 * with Measure.toHex. Static factories build the black, white and transparent colors from the hex
 * constants. The setMember, getMember and callMethod overrides expose fields and methods by string
 * name, and any name not matched goes to BaseProcessor.
 */
package com.belvovio.viewer.internal.pdf.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;

public class ColorValue extends BaseProcessor {
    /**
     * ARGB constants in int and hex form; the create factories use only the hex strings.
     */
    public static int blackArgb = 0xFF000000;
    public static int whiteArgb = 0xFFFFFFFF;
    public static String blackHex = "FF000000";
    public static String whiteHex = "FFFFFFFF";
    public static String transparentHex = "00FFFFFF";

    public boolean isTransparent;
    public String colorARGB;
    public boolean isBlack;
    public boolean isWhite;

    /**
     * Skips init: colorARGB stays null and all three flags false until a setter runs.
     */
    public ColorValue(EmptyOptions options) {

    }

    public ColorValue(String clr, Object val) {
        init(this, clr, val);
    }

    protected static void init(ColorValue cv, String clr, Object val) {
        cv.isTransparent = false;

        // A non-null string wins and val is ignored; only when clr is null is val converted with
        // ValueConverter.asInt and hex-encoded. setColor already assigns colorARGB and returns its
        // argument, so this assignment stores the same value again.
        if (clr != null)
            cv.colorARGB = cv.setColor(clr);
        else
            cv.colorARGB = cv.setColorInt(ValueConverter.asInt(val));
    }


    public static ColorValue createBlack() {
        return new ColorValue(ValueConverter.asString(ColorValue.blackHex), null);
    }

    public static ColorValue createWhite() {
        return new ColorValue(ValueConverter.asString(ColorValue.whiteHex), null);
    }

    /**
     * transparentHex begins with "00" and is neither exact black nor exact white, so setColor sets
     * isTransparent on the result while isBlack and isWhite stay false.
     */
    public static ColorValue createTransparent() {
        return new ColorValue(ValueConverter.asString(ColorValue.transparentHex), null);
    }

    /**
     * @return the color as an ARGB hex string
     */
    public String getARGBString() {
        return this.colorARGB;
    }

    /**
     * @return the color without its alpha part
     */
    public String getRGBString() {
        // Drops the first two characters, the alpha pair, and keeps the rest: "FF336699" gives
        // "336699".
        return Chars.substring(this.colorARGB, 2, null);
    }

    /**
     * @return whether the color is black
     */
    public boolean isBlack() {
        return isBlack;
    }

    /**
     * @return whether the color is white
     */
    public boolean isWhite() {
        return isWhite;
    }


    /**
     * @param color ARGB hex string
     * @return the given color
     */
    public String setColor(String color) {
        // The flags come from exact string matches: "FF000000" sets isBlack, "FFFFFFFF" sets
        // isWhite, and a leading "00" sets isTransparent. Every flag is set or cleared here, so
        // none is left over from an earlier color.
        this.colorARGB = color;
        this.isTransparent = false;

        if (ValueConverter.stringEquals(this.colorARGB, "FF000000")) {
            this.isBlack = true;
            this.isWhite = false;
        } else {
            this.isBlack = false;
            if (ValueConverter.stringEquals(this.colorARGB, "FFFFFFFF")) {
                this.isWhite = true;
            } else {
                // Only reached for colors that are neither exact black nor exact white. Example:
                // "00FFFFFF" is not "FFFFFFFF", so its first two characters "00" are tested here
                // and isTransparent becomes true.
                String alpha = Chars.substring(this.colorARGB, 0, Integer.valueOf(2));
                if (ValueConverter.stringEquals(alpha, "00")) {
                    this.isTransparent = true;
                }
                this.isWhite = false;
            }
        }

        return color;
    }

    /**
     * @param color ARGB value
     * @return the color as an ARGB hex string
     */
    public String setColorInt(int color) {
        // Passes 8 as the second argument to Measure.toHex, then routes the text through setColor
        // so the flags follow the same exact string matches as a string color; setColor returns
        // cstr, so colorARGB ends up equal to it.
        String cstr = Measure.toHex(color, Integer.valueOf(8));
        this.colorARGB = this.setColor(cstr);
        return colorARGB;
    }

    @Override
    public Object setMember(String name, Object val, boolean ignoreCase) {
        boolean notProcessed = true;

        if (name != null) {
            switch (name) {
                // Unlike setColor, these cases write single fields directly: setting "colorARGB"
                // here leaves isBlack, isWhite and isTransparent untouched, so they can disagree
                // with the string until they are set too or setColor runs. The switch matches
                // names exactly whatever ignoreCase says, so "IsBlack" or "IsWhite" are not
                // handled here and go to the base class.
                case "IsTransparent":
                    this.isTransparent = ValueConverter.asBoolean((Boolean) val);
                    notProcessed = false;
                    return val;
                case "colorARGB":
                    this.colorARGB = ValueConverter.asString(val);
                    notProcessed = false;
                    return val;
                case "isBlack":
                    this.isBlack = ValueConverter.asBoolean((Boolean) val);
                    notProcessed = false;
                    return val;
                case "isWhite":
                    this.isWhite = ValueConverter.asBoolean((Boolean) val);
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
                // Both spellings are served: "IsBlack" and "IsWhite" go through the accessors,
                // "isBlack" and "isWhite" read the fields, giving the same value. Method names
                // return a MethodReference instead of a result, and get_IsBlack and get_IsWhite
                // map to the isBlack and isWhite accessors.
                case "IsBlack":
                    notProcessed = false;
                    return this.isBlack();
                case "IsWhite":
                    notProcessed = false;
                    return this.isWhite();
                case "get_IsBlack":
                    notProcessed = false;
                    return new MethodReference(this, "get_IsBlack");
                case "get_IsWhite":
                    notProcessed = false;
                    return new MethodReference(this, "get_IsWhite");
                case "getARGBString":
                    notProcessed = false;
                    return new MethodReference(this, "getARGBString");
                case "getRGBString":
                    notProcessed = false;
                    return new MethodReference(this, "getRGBString");
                case "setColorInt":
                    notProcessed = false;
                    return new MethodReference(this, "setColorInt");
                case "setColor":
                    notProcessed = false;
                    return new MethodReference(this, "setColor");
                case "IsTransparent":
                    notProcessed = false;
                    return this.isTransparent;
                case "colorARGB":
                    notProcessed = false;
                    return this.colorARGB;
                case "isBlack":
                    notProcessed = false;
                    return this.isBlack;
                case "isWhite":
                    notProcessed = false;
                    return this.isWhite;
            }
        }
        if (notProcessed) {
            return super.getMember(name, flag1, flag2, flag3);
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
                case "get_IsWhite":
                    notProcessed = false;
                    return this.isWhite();
                case "getARGBString":
                    notProcessed = false;
                    return this.getARGBString();
                case "getRGBString":
                    notProcessed = false;
                    return this.getRGBString();
                case "setColorInt":
                    notProcessed = false;
                    // The setters read only args[0], so args must hold at least one element; the
                    // value is converted before the call.
                    return this.setColorInt(ValueConverter.asInt(args[0]));
                case "setColor":
                    notProcessed = false;
                    return this.setColor(ValueConverter.asString(args[0]));
            }
        }

        if (notProcessed) {
            return super.callMethod(name, args);
        }

        throw null;
    }


    @Override
    public void collectMemberNames(ObjectList<String> props) {
        // Reports the six property names that getMember answers, not the method names, before the
        // base class adds its own.
        props.add("isWhite");
        props.add("isBlack");
        props.add("colorARGB");
        props.add("IsTransparent");
        props.add("IsWhite");
        props.add("IsBlack");
        super.collectMemberNames(props);
    }
}
