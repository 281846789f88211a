/*
 * Holds on/off text style switches plus a visible flag for a chart element, with every switch on
 * except small caps at the start. copyFrom takes each value from another instance, while
 * clearStyles turns off italic, underline, strikeout and small caps but leaves bold and visible
 * unchanged.
 */
package com.belvovio.viewer.internal.shapes;

public class StyleFlags {
    private ChartRootContext owner;
    boolean                  visible;
    private boolean          bold;
    private boolean          italic;
    private boolean          underline;
    private boolean          strikeout;
    private boolean          smallCaps;

    /**
     * Sets the same defaults as the owner constructor but leaves owner null.
     */
    private StyleFlags() {
        visible = true;
        bold = true;
        italic = true;
        underline = true;
        strikeout = true;
        smallCaps = false;
    }

    StyleFlags(ChartRootContext owner) {
        this.owner = owner;
        visible = true;
        bold = true;
        italic = true;
        underline = true;
        strikeout = true;
        smallCaps = false;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean value) {
        underline = value;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public void setStrikeout(boolean value) {
        strikeout = value;
    }

    public boolean isSmallCaps() {
        return smallCaps;
    }

    public void setSmallCaps(boolean value) {
        smallCaps = value;
    }

    /**
     * The owner is not copied, so the target keeps its own context.
     */
    void copyFrom(StyleFlags styleFlagsObj) {
        visible = styleFlagsObj.visible;
        setBold(styleFlagsObj.isBold());
        setItalic(styleFlagsObj.isItalic());
        setUnderline(styleFlagsObj.isUnderline());
        setStrikeout(styleFlagsObj.isStrikeout());
        setSmallCaps(styleFlagsObj.isSmallCaps());
    }

    void clearStyles() {
        setItalic(false);
        setUnderline(false);
        setStrikeout(false);
        setSmallCaps(false);
    }
}
