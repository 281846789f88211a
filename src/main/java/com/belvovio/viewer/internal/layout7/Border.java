/*
 * Reads one border, either a CSS side or an inside border, from a set of style declarations into a
 * record of style code, width, weight, spacing, color and hidden state. That record is then used
 * to rank borders, to copy into BorderInfo, and to format a line. The loadBorder overloads pick
 * property names for a side code, resolve overrides and fallbacks, and hand single values to
 * readBorder. readBorder calls readStyle, readWidth and readSpacing in turn and may then scale the
 * width. A shared NONE instance stands for a side whose style property is absent, and
 * selectDominant returns a loaded border only when four sides agree.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.IndexMap;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class Border {
    /**
     * Maps each accepted style keyword to a numeric code, and several keywords share a code: SOLID
     * and SINGLE both give 1, and NONE and HIDDEN both give 0.
     */
    private static IndexMap<CssValue> styleIndex;
    /**
     * Shared default border that keeps the constructor state, so isDefault is true and the style
     * name is empty.
     */
    private static Border NONE;
    private int style;
    private double width;
    /**
     * Starts equal to width, but adjustWidth never divides it, so compareWith and applyStyle see
     * the unscaled value.
     */
    private double weight;
    /**
     * Read from the plain width property, or medium when that is absent, even when an override
     * width supplied width.
     */
    private double spacing;
    private DrColor2 color;
    private boolean hidden;
    /**
     * Cleared by a hidden or none style or by an accepted border. It stays true for an unknown
     * style, for a zero width that is dropped, and for a multi-valued property.
     */
    private boolean isDefault;
    /**
     * Normalized keyword text for a nonzero style, and "none" for style 0 after a read. applyStyle
     * and compareWith switch on this name rather than on the code.
     */
    private String styleName;
    /**
     * A name's position in this list is the key in the switches of applyStyle and toStyleCode, so
     * reordering the names changes both mappings.
     */
    private static final NameIndex styleNames;

    static {
        Border.NONE = new Border();
        (Border.styleIndex = new IndexMap<CssValue>()).put(CssValue.NONE, 0);
        Border.styleIndex.put(CssValue.HIDDEN, 0);
        Border.styleIndex.put(CssValue.DOTTED, 6);
        Border.styleIndex.put(CssValue.DASHED, 22);
        Border.styleIndex.put(CssValue.GROOVE, 3);
        Border.styleIndex.put(CssValue.DOT_DASH, 24);
        Border.styleIndex.put(CssValue.DOT_DOT_DASH, 25);
        Border.styleIndex.put(CssValue.SOLID, 1);
        Border.styleIndex.put(CssValue.THREE_D_EMBOSS, 27);
        Border.styleIndex.put(CssValue.THREE_D_ENGRAVE, 26);
        Border.styleIndex.put(CssValue.SINGLE, 1);
        Border.styleIndex.put(CssValue.THICK, 2);
        Border.styleIndex.put(CssValue.DOUBLE, 5);
        Border.styleIndex.put(CssValue.TRIPLE, 6);
        Border.styleIndex.put(CssValue.THIN_THICK_SMALL, 7);
        Border.styleIndex.put(CssValue.THICK_THIN_SMALL, 8);
        Border.styleIndex.put(CssValue.THIN_THICK_MEDIUM, 9);
        Border.styleIndex.put(CssValue.THICK_THIN_MEDIUM, 10);
        Border.styleIndex.put(CssValue.THIN_THICK_LARGE, 11);
        Border.styleIndex.put(CssValue.THICK_THIN_LARGE, 12);
        Border.styleIndex.put(CssValue.WAVE, 13);
        Border.styleIndex.put(CssValue.DOUBLE_WAVE, 14);
        Border.styleIndex.put(CssValue.DASH_SMALL, 15);
        Border.styleIndex.put(CssValue.DASH_DOT_STROKED, 16);
        Border.styleIndex.put(CssValue.EMBOSS_3D, 17);
        Border.styleIndex.put(CssValue.ENGRAVE_3D, 18);
        Border.styleIndex.put(CssValue.OUTSET, 19);
        Border.styleIndex.put(CssValue.INSET, 20);
        Border.styleIndex.put(CssValue.RIDGE, 21);
        Border.styleIndex.put(CssValue.DASH_DOT, 22);
        Border.styleIndex.put(CssValue.DOUBLE_DASH, 23);
        Border.styleIndex.put(CssValue.FIXED_DOT, 24);
        Border.styleIndex.put(CssValue.FIXED_DASH, 25);
        styleNames = new NameIndex("solid", "groove", "ridge", "inset", "outset", "double", "dotted", "dashed");
    }

    private Border() {
        this.style = 0;
        this.width = 0.0;
        this.weight = 0.0;
        this.color = DrColor2.EMPTY;
        this.hidden = false;
        this.styleName = "";
        this.isDefault = true;
    }

    /**
     * Drops zero-width borders: a width that converts to 0 resets the style to 0 and leaves the
     * border default.
     */
    static Border loadBorder(final StyleDeclarations styles, final int border, final boolean isRecolorMirror) {
        return loadBorder(styles, border, false, isRecolorMirror);
    }

    /**
     * Keeps a styled border even when its width converts to zero, and never swaps emboss and
     * engrave.
     */
    static Border loadBorder(final StyleDeclarations styles, final int border) {
        return loadBorder(styles, border, true, false);
    }

    // Returns the shared border when all four sides are set with one style, otherwise the empty border.
    static Border selectDominant(final StyleDeclarations styles) {
        final Border upper = loadBorder(styles, 1, false, false);
        final Border right = loadBorder(styles, 2, false, false);
        final Border lower = loadBorder(styles, 3, false, false);
        final Border left = loadBorder(styles, 0, false, false);
        // A missing style property yields NONE, and a dropped or multi-valued side stays default,
        // so either case forces NONE. All-hidden or all-none sides still pass, because both have
        // style 0.
        boolean isSimpleCase = !upper.isDefault && !right.isDefault && !lower.isDefault && !left.isDefault;
        if (isSimpleCase && upper.style == lower.style && right.style == lower.style && left.style == lower.style) {
            // Code 3 loads the border-top properties, so the top side's instance is returned.
            return lower;
        }
        return Border.NONE;
    }

    /**
     * Code 5 loads the vertical inside border and code 4 the horizontal one, with no override
     * names and zero widths dropped. Any other code returns null rather than NONE.
     */
    static Border loadInsideBorder(final StyleDeclarations styles, final int border) {
        String style = null;
        String width = null;
        String color = null;
        switch (border) {
            case 5:
                style = "-aw-border-insidev-style";
                width = "-aw-border-insidev-width";
                color = "-aw-border-insidev-color";
                break;
            case 4:
                style = "-aw-border-insideh-style";
                width = "-aw-border-insideh-width";
                color = "-aw-border-insideh-color";
                break;
            default:
                return null;
        }
        return loadBorder(styles, style, width, color, null, null, false, false);
    }

    static Border getNone() {
        return Border.NONE;
    }

    /**
     * Ranks borders for conflicts: hidden beats everything and ties with hidden, then any style
     * beats style 0, then the larger weight wins, then differing styles are ranked by name.
     */
    final int compareWith(final Border other) {
        if (this.hidden && !other.hidden) {
            return 1;
        }
        if (this.hidden && other.hidden) {
            return 0;
        }
        if (!this.hidden && other.hidden) {
            return -1;
        }
        if (!this.isNoStyle() && other.isNoStyle()) {
            return 1;
        }
        if (this.isNoStyle() && other.isNoStyle()) {
            return 0;
        }
        if (this.isNoStyle() && !other.isNoStyle()) {
            return -1;
        }
        if (this.weight > other.weight) {
            return 1;
        }
        if (this.weight < other.weight) {
            return -1;
        }
        // The name ranking runs only when the codes differ, so solid against double compares 9
        // with 10 through ArchiveUtil.compare. Two names outside the known eight both rank 0 and
        // tie.
        if (this.style != other.style) {
            int thisStyle = toStyleCode(this.styleName);
            final int otherStyle = toStyleCode(other.styleName);
            if (thisStyle != otherStyle) {
                return ArchiveUtil.compare(thisStyle, otherStyle);
            }
        }
        return 0;
    }

    /**
     * Weight, spacing and the hidden flag are not passed on, so a hidden border arrives here as
     * style 0.
     */
    final void writeTo(final BorderInfo info) {
        info.setStyle(this.style);
        info.setWidth(this.width);
        info.setColor(this.color);
    }

    final void applyStyle(final LineFormatAdapter2 line) {
        if (this.hidden) {
            line.changeVisible(false);
            return;
        }
        // Solid, groove, ridge, inset and outset draw plain lines. Double sets start cap 1, dotted
        // sets dash style 2, and dashed sets dash style 1. Any other name, including "none" and
        // the empty name of an unread border, hides the line.
        switch (Border.styleNames.indexOf(this.styleName)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                line.setStartCap(0);
                line.setDashStyle(0);
                break;
            }
            case 5: {
                line.setStartCap(1);
                line.setDashStyle(0);
                break;
            }
            case 6: {
                line.setStartCap(0);
                line.setDashStyle(2);
                break;
            }
            case 7: {
                line.setStartCap(0);
                line.setDashStyle(1);
                break;
            }
            default: {
                line.changeVisible(false);
                return;
            }
        }
        line.changeVisible(true);
        line.setWeight(this.weight);
        line.setNativeFill(this.color);
        line.setCompoundStyle(1);
    }

    /**
     * Side codes map to property names: 3 is top, 0 bottom, 1 left and 2 right, each with an -aw-
     * override pair. Any other code returns null.
     */
    private static Border loadBorder(final StyleDeclarations styles, final int border, final boolean isNoBorderWhenNone, final boolean isRecolorMirror) {
        Border result = null;
        switch (border) {
            case 3: {
                result = loadBorder(styles, "border-top-style", "border-top-width", "border-top-color", "-aw-border-top-style", "-aw-border-top-width", isNoBorderWhenNone, isRecolorMirror);
                break;
            }
            case 0: {
                result = loadBorder(styles, "border-bottom-style", "border-bottom-width", "border-bottom-color", "-aw-border-bottom-style", "-aw-border-bottom-width", isNoBorderWhenNone, isRecolorMirror);
                break;
            }
            case 1: {
                result = loadBorder(styles, "border-left-style", "border-left-width", "border-left-color", "-aw-border-left-style", "-aw-border-left-width", isNoBorderWhenNone, isRecolorMirror);
                break;
            }
            case 2: {
                result = loadBorder(styles, "border-right-style", "border-right-width", "border-right-color", "-aw-border-right-style", "-aw-border-right-width", isNoBorderWhenNone, isRecolorMirror);
                break;
            }
        }
        return result;
    }

    /**
     * Gives compareWith's rank: double 10, solid 9, dashed 8, dotted 7, ridge 6, outset 5, groove
     * 4, inset 3, and 0 otherwise.
     */
    private static int toStyleCode(final String name) {
        switch (Border.styleNames.indexOf(StringUtil.normalize(name))) {
            case 0: {
                return 9;
            }
            case 1: {
                return 4;
            }
            case 2: {
                return 6;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 5;
            }
            case 5: {
                return 10;
            }
            case 6: {
                return 7;
            }
            case 7: {
                return 8;
            }
            default: {
                return 0;
            }
        }
    }

    private static Border loadBorder(final StyleDeclarations styles, final String style, final String width, final String color, final String mhtmlStyle, final String mhtmlWidth, final boolean isNoBorderWhenNone, final boolean isRecolorMirror) {
        CssDeclaration styleEntry;
        // Without the plain style property nothing is read, even when an override style exists.
        if ((styleEntry = styles.getEntry(style)) == null) {
            return Border.NONE;
        }
        final CssDeclaration widthEntry = styles.getEntry(width);
        final CssDeclaration colorEntry = styles.getEntry(color);
        final CssDeclaration mhtmlWidthEntry = StringUtils.hasText(mhtmlWidth) ? styles.getEntry(mhtmlWidth) : null;
        final CssDeclaration mhtmlStyleEntry = StringUtils.hasText(mhtmlStyle) ? styles.getEntry(mhtmlStyle) : null;
        final CssValueContainer defaultWidth = (widthEntry != null) ? widthEntry.getValue() : new CssValueContainer(CssValue.MEDIUM);
        final CssValueContainer resolvedWidth = (mhtmlWidthEntry != null) ? mhtmlWidthEntry.getValue() : defaultWidth;
        final CssValueContainer resolvedStyle = (mhtmlStyleEntry != null) ? mhtmlStyleEntry.getValue() : styleEntry.getValue();
        final CssValueContainer resolvedColor = (colorEntry != null) ? colorEntry.getValue() : new CssValueContainer(new ColorValue(DrColor2.EMPTY));
        final Border el = new Border();
        // Spacing comes from the plain width, and scaling is requested only when no override width
        // was found.
        el.readBorder(resolvedStyle, resolvedWidth, resolvedColor, defaultWidth, mhtmlWidthEntry == null, isNoBorderWhenNone, isRecolorMirror);
        return el;
    }

    private void readBorder(final CssValueContainer style, final CssValueContainer width, final CssValueContainer color, final CssValueContainer spacing, final boolean scale, final boolean isNeedCreate, final boolean isRecolorMirror) {
        // If any container holds several values, the border stays in its default state.
        if (style.getValueCount() == 1 && width.getValueCount() == 1 && color.getValueCount() == 1) {
            if (style.getCssValue().is(CssValue.HIDDEN)) {
                this.hidden = true;
                this.isDefault = false;
                return;
            }
            if (style.getCssValue().is(CssValue.NONE)) {
                this.isDefault = false;
                return;
            }
            this.readStyle(style.getCssValue(), isRecolorMirror);
            this.readWidth(width.getCssValue());
            this.readSpacing(spacing.getCssValue());
            // An unrecognized keyword gives code 0 and is dropped here. A zero width is dropped
            // too unless the caller keeps it. isDefault stays true in both cases.
            if (this.style == 0 || (DoubleComparer.isZero(this.width) && !isNeedCreate)) {
                this.style = 0;
                this.width = 0.0;
                return;
            }
            if (scale) {
                this.adjustWidth();
            }
            this.isDefault = false;
            // Kind 2 is read as a ColorValue and auto becomes the automatic color. Any other value
            // leaves the empty color.
            if (color.getCssValue().getKind() == 2) {
                this.color = ((ColorValue) color.getCssValue()).getColor();
            }
            else if (color.getCssValue().is(CssValue.AUTO)) {
                this.color = DrColor2.AUTOMATIC;
            }
        }
    }

    private void readWidth(final CssValue width) {
        final double converted = toWidth(width);
        this.weight = converted;
        this.width = converted;
    }

    private void readSpacing(final CssValue spacing) {
        this.spacing = toWidth(spacing);
    }

    /**
     * Divides only width by BorderInfo.scaleFor's factor when that factor exceeds 1. For example,
     * a factor of 3 turns 4.5 into 1.5 while weight keeps 4.5.
     */
    private void adjustWidth() {
        final float scale = BorderInfo.scaleFor(this.style, 1.0f);
        if (scale > 1.0f) {
            this.width /= scale;
        }
    }

    private void readStyle(final CssValue value, final boolean isRecolorMirror) {
        int index;
        // A keyword missing from styleIndex becomes style 0, which readBorder then discards.
        if (IndexMap.isNotFound(index = Border.styleIndex.indexOf(value))) {
            index = 0;
        }
        this.style = index;
        if (isRecolorMirror) {
            // Mirroring swaps the emboss and engrave styles.
            switch (this.style) {
                case 26: {
                    this.style = 27;
                    break;
                }
                case 27: {
                    this.style = 26;
                    break;
                }
            }
        }
        // The cast relies on every value with a nonzero code being a StringValue. The name keeps
        // the original keyword even after mirroring swaps the code.
        this.styleName = ((this.style != 0) ? StringUtil.normalize(((StringValue) value).getText()) : "none");
    }

    final int getStyle() {
        return this.style;
    }

    final double getWidth() {
        return this.width;
    }

    final double getWeight() {
        return this.weight;
    }

    final double getSpacing() {
        return this.spacing;
    }

    final DrColor2 getColor() {
        return this.color;
    }

    private boolean isNoStyle() {
        return this.style == 0;
    }

    final boolean isDefaultBorder() {
        return this.isDefault;
    }

    final boolean isVisible() {
        return !this.isDefault && !this.hidden && !this.isNoStyle();
    }

    /**
     * Keywords map to thin 1.5, medium 3.0 and thick 4.5, and other values go through
     * CssValueConverter.toFontSize. NaN becomes 0, so an unparsable width counts as zero.
     */
    private static double toWidth(final CssValue value) {
        double result;
        if (value.is(CssValue.THIN)) {
            result = 1.5;
        }
        else if (value.is(CssValue.MEDIUM)) {
            result = 3.0;
        }
        else if (value.is(CssValue.THICK)) {
            result = 4.5;
        }
        else if (DoubleComparer.isNaN(result = CssValueConverter.toFontSize(value))) {
            result = 0.0;
        }
        return result;
    }
}
