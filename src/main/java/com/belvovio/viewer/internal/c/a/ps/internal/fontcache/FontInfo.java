package com.belvovio.viewer.internal.c.a.ps.internal.fontcache;

import com.belvovio.viewer.internal.drawing7.CacheAwareAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.fontstyles.FontStyleParser;
import com.belvovio.viewer.internal.c.a.ps.internal.fonttables.NameTable;
import com.belvovio.viewer.internal.c.a.ps.p.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.p.PublicApi;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Represents the information about the font.
 */
@PublicApi
public final class FontInfo implements Serializable {
    private String fullName;
    private String postScriptName;
    private String familyName;
    private String subfamilyName;
    /**
     * Style bits combined with OR; 0 when neither the subfamily name nor the PostScript name
     * yields a style.
     */
    private int styleFlags;

    /**
     * Initializes a new instance of the {@code FontInfo} class.
     */
    public FontInfo() {
    }

    /**
     * Initializes a new instance of the {@code FontInfo} class.
     *
     * @param nameTable The name table of the font.
     */
    public FontInfo(NameTable nameTable) {
        // nameTable must be non-null because it is read straight away. The values are taken once
        // here, so later changes go only through the setters.
        fullName = nameTable.getFullName();
        postScriptName = nameTable.getPostScriptName();
        familyName = nameTable.getFamilyName();
        // The raw subfamily name is kept as given, even when the style flags end up coming from
        // the PostScript name.
        String subfamilyName = nameTable.getSubfamilyName();
        this.subfamilyName = subfamilyName;
        if (!StringFormatter.b(subfamilyName)) {
            HashMap<String, Integer> styles
                    = FontStyleParser.getStyleMap();

            // An exact match in the style map wins over every other rule, so a multi-word name
            // listed there is never parsed word by word.
            if (styles.containsKey(subfamilyName)) {
                styleFlags = styles.get(subfamilyName);
            } else if (!subfamilyName.contains(" ")) {
                // A name without spaces is tried as a CacheAwareAllocator constant. Any
                // RuntimeException from that parse falls through to the PostScript name's style
                // suffix.
                try {
                    styleFlags = (int) EnumBase.parse(CacheAwareAllocator.class, subfamilyName);
                } catch (RuntimeException ignored) {
                    // postScriptName must be non-null here. Without a '-' there is no suffix to
                    // read, so the flags are 0.
                    if (postScriptName.contains("-")) {
                        styleFlags = FontStyleParser.parsePostScriptSuffix(
                                StringFormatter.a(postScriptName, '-')[1]);
                    } else {
                        styleFlags = 0;
                    }
                }
            } else {
                // Only subfamily names that contain a space reach this branch.
                deriveStyleFlags();
            }
        } else {
            if (StringFormatter.i(postScriptName, "-")) {
                // If no subfamily name is found but the PostScript name has a style suffix, parse it
                // Otherwise the style flags are 0
                styleFlags = FontStyleParser.parsePostScriptSuffix(
                        StringFormatter.a(postScriptName, '-')[1]);
            } else {
                styleFlags = 0;
            }
        }
    }

    /**
     * Gets the full name of the font.
     *
     * @return String representation of the font's full name.
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Sets the font's full name.
     *
     * @param value String representation of the font's full name.
     */
    public void setFullName(String value) {
        fullName = value;
    }

    /**
     * Gets the font's PostScript name.
     *
     * @return The font's PostScript name.
     */
    public String getPostScriptName() {
        return postScriptName;
    }

    /**
     * Sets the font's PostScript name.
     *
     * @param value The font's PostScript name to set.
     */
    public void setPostScriptName(String value) {
        postScriptName = value;
    }

    /**
     * Gets the family name of the font (e.g. Arial).
     *
     * @return The family name of the font.
     */
    public String getFamilyName() {
        return familyName;
    }

    /**
     * Sets the family name of the font (e.g. Arial).
     *
     * @param value The family name to set.
     */
    public void setFamilyName(String value) {
        familyName = value;
    }

    /**
     * Gets the subfamily name of the font (e.g. Italic).
     *
     * @return The subfamily name of the font.
     */
    public String getSubfamilyName() {
        return subfamilyName;
    }

    /**
     * Sets the subfamily name of the font (e.g. Italic).
     *
     * @param value The subfamily name to set.
     */
    public void setSubfamilyName(String value) {
        subfamilyName = value;
    }

    /**
     * Gets the style flags of the font.
     *
     * @return The collection of style flags composes the font style.
     */
    public int getStyleFlags() {
        return styleFlags;
    }

    /**
     * Sets the style flags of the font.
     *
     * @param value The style flags.
     */
    public void setStyleFlags(int value) {
        styleFlags = value;
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        // The style flags are not part of this text.
        return StringFormatter.a("FullFontName: {0}; PostScriptName: {1}; FamilyName: {2}; SubfamilyName: {3};", new Object[]{getFullName(), getPostScriptName(), getFamilyName(), getSubfamilyName()});
    }

    /**
     * Creates a shallow copy.
     *
     * @return A shallow copy.
     */
    public FontInfo copy() {
        // Every field is a String or an int, so setters called later on either object never affect
        // the other.
        FontInfo clone = new FontInfo();
        clone.setFullName(getFullName());
        clone.setPostScriptName(getPostScriptName());
        clone.setFamilyName(getFamilyName());
        clone.setSubfamilyName(getSubfamilyName());
        clone.setStyleFlags(getStyleFlags());
        return clone;
    }

    /**
     * Derives the styles from subfamilyName if it contains white spaces.
     * Handles the names like "Bold Oblique" by splitting them with single space and turning them into proper style flags.
     */
    private void deriveStyleFlags() {
        String styleName = subfamilyName;
        if (StringFormatter.i(styleName, " ")) {
            String[] styles = StringFormatter.a(styleName, ' ');
            // The first word assigns styleFlags and each later word is ORed in, so any earlier
            // value is replaced. Example: "Bold Oblique" gives the flags of "Bold" OR the flags of
            // "Oblique".
            for (int i = 0, l = styles.length; i < l; i++) {
                if (i == 0) {
                    styleFlags = FontStyleParser.parseStyleWord(styles[i]);
                } else {
                    styleFlags = styleFlags | FontStyleParser.parseStyleWord(styles[i]);
                }
            }
        }
    }
}
