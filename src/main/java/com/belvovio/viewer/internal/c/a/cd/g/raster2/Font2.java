/*
 * Describes a font by family name, size, measurement unit, character set and style bits. All
 * public constructors and the create factory go through initialize, which rejects a null name or a
 * bad size before any field is set. The private no-argument constructor skips initialize and
 * leaves every field at its default. Equality compares all five fields but treats sizes as equal
 * within FloatComparer's tolerance. hashCode leaves size out, so two fonts that compare equal with
 * slightly different sizes still share a hash.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

@MarkerAttribute
public final class Font2 {
    private int charSet;
    private String name;
    private float size;
    /**
     * Bit mask where bit 1 is bold and bit 2 is italic, the same values FontStyle registers for
     * Bold and Italic.
     */
    private int style;
    private SampleMode units;

    private Font2() {
    }

    /**
     * Uses char set 1, point units and style 0, so isBold and isItalic both return false.
     */
    public Font2(String name, float fontSize) {
        initialize(name, fontSize, 1, SampleMode.Point, 0);
    }

    /**
     * The two-argument constructor validates and sets point units, then the second initialize call
     * overwrites units with the requested value; the other fields are written again unchanged.
     */
    public static Font2 create(String name, float fontSize, SampleMode units) {
        Font2 font = new Font2(name, fontSize);
        font.initialize(name, fontSize, 1, units, 0);
        return font;
    }

    /**
     * initialize takes char set before unit and style last, so the arguments are passed in a
     * different order here to land in the right fields.
     */
    public Font2(String name, float fontSize, int fontStyle, SampleMode graphicsUnit, int gdiCharSet) {
        initialize(name, fontSize, gdiCharSet, graphicsUnit, fontStyle);
    }

    /**
     * Character set is fixed at 1 for this overload.
     */
    public Font2(String familyName, float emSize, int style, SampleMode unit) {
        initialize(familyName, emSize, 1, unit, style);
    }

    public boolean isBold() {
        return (style & 1) != 0;
    }

    public int getCharSet() {
        return charSet;
    }

    public boolean isItalic() {
        return (style & 2) != 0;
    }

    public String getName() {
        return name;
    }

    public int getStyle() {
        return style;
    }

    public float getSize() {
        return size;
    }

    public SampleMode getUnits() {
        return units;
    }

    /**
     * A non-Font2 or null argument makes tryCast return null, so the result is false. Size uses
     * nearlyEqual rather than ==, so small float rounding differences do not break equality.
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        Font2 font = TypeHelper.tryCast(obj, Font2.class);

        if (font == null)
            return false;
        return font.charSet == charSet
                && Strings.equals(font.name, name)
                && com.belvovio.viewer.internal.core.api.cad.support.conversion.FloatComparer.nearlyEqual(
                    font.size, size
                )
                && font.style == style
                && font.units == units;
    }

    /**
     * Size is left out, consistent with equals allowing nearly equal sizes.
     */
    public int hashCode() {
        return charSet * 0x01010101 ^ style * 0x0FFFFFFF ^ units.ordinal() * 0x1FFFFFFF ^
                name.hashCode();
    }

    public String toString() {
        // Placeholders {0} to {4} take name, size, units, char set and style, in that order.
        return Strings.format(
                Binder.getInvariantCulture(),
                "[Font details: Name={0}, Size={1}, Units={2}, CharSet={3}, Style={4}", (Object[]) new Object[]{
                    name,
                    size,
                    units,
                    charSet,
                    style
                });

    }

    /**
     * Both checks run before any assignment, so a failing call leaves the object unchanged. Sizes
     * such as 0f, -1f, NaN and infinity are rejected, while 0.5f is accepted.
     */
    private void initialize(
            String familyName, float emSize, int gdiCharSet, SampleMode unit, int fontStyle) {

        if (familyName == null)
            throw new ArgumentNullException2("name");

        if (FloatUtils.isNaN(emSize) || FloatUtils.isInfinite(emSize) || emSize <= 0.0F)
            throw new ArgumentOutOfRangeException2(
                    "emSize", "The font size is incorrect. Must be valid positive number and not infinity."
                );

        this.charSet = gdiCharSet;
        this.units = unit;
        this.style = fontStyle;
        this.size = emSize;
        this.name = familyName;

    }

}
