/*
 * Expands the border shorthand by flattening its value once and handing that list to border-top,
 * border-right, border-bottom and border-left in turn. No splitting into color, style or width
 * happens here.
 */
package com.belvovio.viewer.internal.css.property;

public class BorderShorthand extends com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser {
    public BorderShorthand() {
    }

    @Override
    public String getName() {
        return "border";
    }

    @Override
    public com.belvovio.viewer.internal.markup.Code getGrammar() {
        return com.belvovio.viewer.internal.markup.Code.BORDER;
    }

    @Override
    public void applyProperty(com.belvovio.viewer.internal.c.a.cd.g.css.CssContext context, com.belvovio.viewer.internal.css.parser.PropertySetter setter, com.belvovio.viewer.internal.css.parser.PropertyValue value, boolean important) {
        // The list is built once and reused for all four calls, so every side receives the same
        // tokens in the same order.
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList items = com.belvovio.viewer.internal.css.parser.ValueNode.flatten(value);
        this.setPropertyList(setter, "border-top", items, important);
        this.setPropertyList(setter, "border-right", items, important);
        this.setPropertyList(setter, "border-bottom", items, important);
        this.setPropertyList(setter, "border-left", items, important);
    }
}
