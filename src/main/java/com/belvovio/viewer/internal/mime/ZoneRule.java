package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * A {@link ZoneRuleBuilder} with name, font, spacing, indent and
 * border values.
 */

class ZoneRule extends ZoneRuleBuilder {
    /**
     * borders and spacing are owned instances. The setters copy into them and the getters return
     * them live, so changes made through a getter alter this rule.
     */
    private DateTime borders = new DateTime();
    private int spacingAfter;
    private int order;
    private String name;
    private int indent;
    private TimeSpan2 spacing = new TimeSpan2();
    private int spacingBefore;
    private String label;
    private String font;

    /**
     * Returns the borders value.
     */
    public final DateTime getBorders() {
        return borders;
    }

    /**
     * Copies {@code target} into the borders value.
     */
    final void setBorders(DateTime target) {
        // Copies the value, so later changes to target do not reach this rule.
        target.copyTo(borders);
    }

    /**
     * Returns the name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the name.
     */
    final void setName(String value) {
        name = value;
    }

    /**
     * Sets the label.
     */
    final void setLabel(String value) {
        label = value;
    }

    /**
     * Sets the order.
     */
    final void setOrder(int value) {
        order = value;
    }

    /**
     * Returns the spacing value.
     */
    public final TimeSpan2 getSpacing() {
        return spacing;
    }

    /**
     * Copies {@code target} into the spacing value.
     */
    final void setSpacing(TimeSpan2 target) {
        target.copyTo(spacing);
    }

    /**
     * Returns the font.
     */
    public final String getFont() {
        return font;
    }

    /**
     * Sets the font.
     */
    final void setFont(String value) {
        font = value;
    }

    /**
     * Returns the spacing before.
     */
    public final int getSpacingBefore() {
        return spacingBefore;
    }

    /**
     * Sets the spacing before.
     */
    final void setSpacingBefore(int value) {
        spacingBefore = value;
    }

    /**
     * Returns the spacing after.
     */
    public final int getSpacingAfter() {
        return spacingAfter;
    }

    /**
     * Sets the spacing after.
     */
    final void setSpacingAfter(int value) {
        spacingAfter = value;
    }

    /**
     * Returns the indent.
     */
    public final int getIndent() {
        return indent;
    }

    /**
     * Sets the indent.
     */
    final void setIndent(int value) {
        indent = value;
    }

    @Override
    public String toString() {
        // The arguments are spacing before, spacing after, indent, the base toString(), a copy of
        // spacing and the font, in that order.
        return StringHelper.format(XorStrings.decode(new byte[] { 120, -88, -112, -115, 119, -23, -84, -48, -1, -85, 36, 53, -118, 28, 91, 93, -123, -42, -122, 89, 47, -72, -111, -100, 106, -91, -68, -42, -20, -4, 53, 52, -98, 1, 23, 77, -125, -62, -47, 75, 46, -87, -116, -48, 122, -93, -87, -127, -1, -3, 36, 41, -41 }), new Object[]{Integer.valueOf(this.getSpacingBefore()), Integer.valueOf(this.getSpacingAfter()), Integer.valueOf(this.getIndent()), super.toString(), this.getSpacing().copy(), this.getFont()});
    }
}
