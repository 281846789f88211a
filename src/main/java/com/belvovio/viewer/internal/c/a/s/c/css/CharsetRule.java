package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.lib.core.markup.errors.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents a @charset at-rule that defines the character set used within the corresponding style sheet.
 */
public class CharsetRule
        extends AtRule
        implements com.belvovio.viewer.internal.c.a.s.c.svgstyle.Editable {
    private String charset;

    /**
     * Initializes new instance of the class.
     *
     * @param context The style sheet context this media rule belongs to.
     * @param parent  The parent element.
     */
    public CharsetRule(StyleContext context, com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 parent) {
        super(context, parent, (short) 2);
        // The charset starts as StringUtil.DEFAULT_FONT rather than null.
        this.charset = StringUtil.DEFAULT_FONT;
    }

    /**
     * Gets or sets current data bind ted to the at-rule node.
     * The format should fit the style type and type of node.
     *
     * @return String reference to the local data bind ted to the at-rule.
     */
    @Override
    public String getLabel() {
        // The charset is inserted unescaped between double quotes. A charset of "utf-8" gives
        // @charset "utf-8";.
        return StringUtil.format("@charset \"{0}\";", charset);
    }

    /**
     * Gets or sets current data bind ted to the at-rule node.
     * The format should fit the style type and type of node.
     *
     * @param value String reference to the local data bind ted to the at-rule.
     */
    @Override
    public void setLabel(String value) {
        // The label cannot be set. setValue is the only way to change the charset.
        throw new NotSupportedException2();
    }

    /**
     * Sets the character set that is used within the corresponding style sheet.
     *
     * @param value Character set of the style sheet.
     */
    @Override
    public final void setValue(String value) {
        charset = value;
    }
}
