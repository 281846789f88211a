package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Represents a container for marker types.
 */
public class CounterStyleRule
        extends AtRule
        implements com.belvovio.viewer.internal.c.a.s.c.svgstyle.TextStyle {
    private String name;
    private String type;
    private String prefix;
    private String suffix;
    private String fallback;
    private ItemList<String> glyphs;

    /**
     * Initializes new instance of the class.
     *
     * @param context The style sheet context this media rule belongs to.
     * @param parent  The parent element.
     */
    public CounterStyleRule(StyleContext context, com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 parent) {
        // The node type 11 matches the category CssNodeFactory uses for this rule.
        super(context, parent, (short) 11);
        // The glyph list starts empty rather than null, so getLabel can test its size.
        this.glyphs = new ItemList<String>();
    }

    /**
     * Gets or sets current data bind ted to the at-rule node.
     * The format should fit the style type and type of node.
     *
     * @return String reference to the local data bind ted to the at-rule.
     */
    @Override
    public String getLabel() {
        // Descriptors are written in a fixed order, each only when set. Name "x", type "cyclic"
        // and glyphs a, b give "@counter-style x { type: cyclic; glyphs: 'a' 'b';}".
        MutableString builder = new MutableString();
        builder.appendFormat("{0} {1} {{", "@counter-style", getName());
        if (!StringUtil.isEmpty(getType())) {
            builder.appendFormat(" type: {0};", getType());
        }
        if (getGlyphs().size() != 0) {
            builder.appendFormat(" glyphs: {0};", getGlyphsText());
        }
        if (!StringUtil.isEmpty(getPrefix())) {
            builder.appendFormat(" prefix: {0};", getPrefix());
        }
        if (!StringUtil.isEmpty(getSuffix())) {
            builder.appendFormat(" suffix: {0};", getSuffix());
        }
        if (!StringUtil.isEmpty(getFallback())) {
            builder.appendFormat(" fallback: {0};", getFallback());
        }
        builder.appendString("}");
        return builder.toString();
    }

    /**
     * Gets or sets current data bind ted to the at-rule node.
     * The format should fit the style type and type of node.
     *
     * @param value String reference to the local data bind ted to the at-rule.
     */
    @Override
    public void setLabel(String value) {
        // The label cannot be set. Use the individual setters and the glyph list instead.
        throw new com.belvovio.viewer.internal.lib.core.markup.errors.NotSupportedException2();
    }

    /**
     * Gets the name of the counter style rule.
     *
     * @return Name of the counter style rule.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the name of the counter style rule.
     *
     * @param value Name of the counter style rule.
     */
    public final void setName(String value) {
        name = value;
    }

    /**
     * Gets the type of the counter style rule.
     *
     * @return Type of the counter style rule.
     */
    public final String getType() {
        return type;
    }

    /**
     * Sets the type of the counter style rule.
     *
     * @param value Type of the counter style rule.
     */
    public final void setType(String value) {
        type = value;
    }

    /**
     * The glyphs of the current counter style as text, each quoted.
     *
     * @return Text of the glyphs.
     */
    public final String getGlyphsText() {
        // An empty list returns StringUtil.DEFAULT_FONT.
        if (glyphs.size() == 0) {
            return StringUtil.DEFAULT_FONT;
        }
        MutableString builder = new MutableString();
        EntryCollection items = glyphs.enumerateItems();
        // The size check above guarantees a first item. That item is written without a leading
        // space, and each later one gets one.
        items.hasNext();
        // Glyph text is placed between single quotes as is, with no escaping.
        builder.appendFormat("\'{0}\'", items.next());
        while (items.hasNext()) {
            builder.appendFormat(" \'{0}\'", items.next());
        }
        return builder.toString();
    }

    /**
     * Gets the glyphs of the current counter style.
     *
     * @return List of the glyphs.
     */
    public final ItemList<String> getGlyphs() {
        // This returns the live list, so changes to it appear in getLabel and getGlyphsText.
        return glyphs;
    }

    /**
     * Gets the prefix for a counter style.
     *
     * @return Prefix for the counter style.
     */
    public final String getPrefix() {
        return prefix;
    }

    /**
     * Sets the prefix for a counter style.
     *
     * @param value Prefix for the counter style.
     */
    public final void setPrefix(String value) {
        prefix = value;
    }

    /**
     * Gets the suffix for a counter style.
     *
     * @return Suffix for the counter style.
     */
    public final String getSuffix() {
        return suffix;
    }

    /**
     * Sets the suffix for a counter style.
     *
     * @param value Suffix for the counter style.
     */
    public final void setSuffix(String value) {
        suffix = value;
    }

    /**
     * Gets the fallback counter style for current style.
     *
     * @return Fallback for the counter style.
     */
    public final String getFallback() {
        return fallback;
    }

    /**
     * Sets the fallback counter style for current style.
     *
     * @param value Fallback for the counter style.
     */
    public final void setFallback(String value) {
        fallback = value;
    }
}
