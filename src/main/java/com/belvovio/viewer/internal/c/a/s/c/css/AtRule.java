package com.belvovio.viewer.internal.c.a.s.c.css;

/**
 * Base class for CSS rule nodes.
 */
public abstract class AtRule extends com.belvovio.viewer.internal.c.a.s.c.svgstyle.ElementBase {
    /**
     * Initializes a new instance for the class and sets the correct Node type.
     *
     * @param context  The style sheet context this element belongs to.
     * @param parent   The parent element.
     * @param nodeType The type for current implementation
     */
    protected AtRule(StyleContext context, com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 parent, short
            nodeType) {
        // The node type is passed through unchanged. Each subclass supplies its own fixed code.
        super(context, parent, nodeType);
    }
}
