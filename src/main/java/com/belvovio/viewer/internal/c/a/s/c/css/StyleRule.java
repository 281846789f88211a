package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents an tree node with styling information.
 * Values are assigned as pieces to the corresponding declarations.
 */
public class StyleRule extends AtRule implements com.belvovio.viewer.internal.c.a.s.c.svgstyle.TitledElement {
    private ItemCollection selector;
    private DeclarationBlock declarations;

    /**
     * Initializes new instance of the class.
     *
     * @param context The style sheet context this media rule belongs to.
     * @param parent  The parent element.
     */
    public StyleRule(StyleContext context, com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 parent) {
        // The node type 1 matches the category CssNodeFactory uses for this rule.
        super(context, parent, (short) 1);
        // The selector and the declarations are both bound to this rule.
        selector = new ItemCollection(this);
        declarations = new ChildRule(this);
    }

    /**
     * Gets specified selector.
     *
     * @return Gets specified selector.
     */
    public final ItemCollection getSelector() {
        return selector;
    }

    /**
     * Gets or sets current data bind ted to the at-rule node.
     * The format should fit the style type and type of node.
     *
     * @return String reference to the local data bind ted to the at-rule.
     */
    @Override
    public String getLabel() {
        // The label is the selector text followed by the declaration text in braces, e.g. "p {
        // color: red; }".
        return StringUtil
                .format("{0} {{ {1} }}", new Object[]{getTitle(), getAttributes()});
    }

    /**
     * Gets or sets current data bind ted to the at-rule node.
     * The format should fit the style type and type of node.
     *
     * @param value String reference to the local data bind ted to the at-rule.
     */
    @Override
    public void setLabel(String value) {
        // The value is declaration text only, without the selector. It is merged into the existing
        // declarations, and ids already present are replaced. Empty text changes nothing.
        declarations.parseAndAdd(value);
    }

    /**
     * Gets title of the current element.
     *
     * @return Title of the current element.
     */
    @Override
    public final String getTitle() {
        // The title is the selector's string form.
        return selector.toString();
    }

    /**
     * Gets the declarations associated with this element.
     *
     * @return The attributes of this node.
     */
    @Override
    public final com.belvovio.viewer.internal.c.a.s.c.svgstyle.AttributeSet2 getAttributes() {
        return declarations;
    }
}
