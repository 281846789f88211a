package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.lib.core.markup.errors.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents an @font-face rule.
 * Values are assigned as pieces to the corresponding declarations.
 */
public class FontFaceRule
        extends AtRule
        implements com.belvovio.viewer.internal.lib.core.markup.dom.fontface.AttributeHolder {
    private DeclarationBlock declarations;

    /**
     * Initializes new instance of the class.
     *
     * @param context The style sheet context this media rule belongs to.
     * @param parent  The parent element.
     */
    public FontFaceRule(StyleContext context, com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 parent) {
        // The node type 5 matches the category CssNodeFactory uses for this rule.
        super(context, parent, (short) 5);
        // The declaration block is bound to this rule. getAttributes returns this same block, so
        // edits made through it show in getLabel.
        declarations = new ChildRule(this);
    }

    /**
     * Gets or sets current data bind ted to the at-rule node.
     * The format should fit the style type and type of node.
     *
     * @return String reference to the local data bind ted to the at-rule.
     */
    @Override
    public String getLabel() {
        // "{{" and "}}" are escaped literal braces, giving "@font-face { <declarations> }".
        return StringUtil.format("@font-face {{ {0} }}",
                declarations.toCssText());
    }

    /**
     * Gets or sets current data bind ted to the at-rule node.
     * The format should fit the style type and type of node.
     *
     * @param value String reference to the local data bind ted to the at-rule.
     */
    @Override
    public void setLabel(String value) {
        // The label cannot be set. Change the declarations through getAttributes instead.
        throw new NotSupportedException2();
    }

    /**
     * Gets collection of all settings for current rule.
     *
     * @return Collection of all settings for current rule.
     */
    @Override
    public final com.belvovio.viewer.internal.c.a.s.c.svgstyle.AttributeSet2 getAttributes() {
        return declarations;
    }
}
