/*
 * Splits one border-top declaration into three longhand declarations for color, style and width.
 * applyShorthand reads the keyword tables of the color, style and width parsers held by the
 * resolver. It sorts each flattened value node into per-longhand lists by node type and, for
 * keyword nodes, by which tables contain the keyword. Each list is then passed to addSubProperty.
 * Any longhand left without a value gets one "initial" node, so all three declarations are always
 * written. The class holds no instance state.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.rendering.html.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.core.rendering.html.internal.parser.DeclarationSink;
import com.belvovio.viewer.internal.core.rendering.html.internal.parser.ValueNode;
import com.belvovio.viewer.internal.core.rendering.html.internal.parser.ValueUtils;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.core.rendering.html.internal.properties.KeywordLengthProperty;
import com.belvovio.viewer.internal.core.rendering.html.internal.properties.ShorthandProperty;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.rendering.html.internal.values.CssValue;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * CSS border-top shorthand, split into its color, style and width properties.
 */
public class BorderTopShorthand extends ShorthandProperty {

    @Override
    public String getName() {
        return "border-top";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_TOP;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyShorthand(StyleResolver resolver, DeclarationSink declarations, ValueNode values,
                               boolean isImportant) {
        // The tables are fetched from the resolver on each call. Each cast throws
        // ClassCastException if the item registered under that key is not of the expected parser
        // type.
        KeywordMap<CssValue> colorKeywords =
                ((CssValueParser) resolver.getItemByKey(PropertyId.BORDER_TOP_COLOR)).getKeywords();
        KeywordMap<CssValue> styleKeywords =
                ((CssValueParser) resolver.getItemByKey(PropertyId.BORDER_TOP_STYLE)).getKeywords();
        KeywordMap<CssValue> lengthKeywords =
                ((KeywordLengthProperty) resolver.getItemByKey(PropertyId.BORDER_TOP_WIDTH)).getKeywords();

        ObjectList<ValueNode> colorValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> styleValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> lengthValues = new ObjectList<ValueNode>();
        // Type 12 goes to all three lists, 13-23 to the width, 27 to the color;
        // type 35 is looked up in each keyword table.
        for (ValueNode next : ValueUtils.flatten(values)) {
            // This switch has no default branch, so node types not listed fall through without
            // being added to any list.
            switch (next.getType()) {
                case 12:
                    colorValues.addItem(next);
                    styleValues.addItem(next);
                    lengthValues.addItem(next);
                    break;
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    lengthValues.addItem(next);
                    break;
                case 27:
                    colorValues.addItem(next);
                    break;
                case 35:
                    // Lowercasing makes the lookup case-insensitive, and a keyword present in
                    // several tables is added to each matching list.
                    String keyword = StringHelper.toLowerInvariant(next.getText());
                    if (colorKeywords.get(keyword) != null) {
                        colorValues.addItem(next);
                    }
                    if (styleKeywords.get(keyword) != null) {
                        styleValues.addItem(next);
                    }
                    if (lengthKeywords.get(keyword) != null) {
                        lengthValues.addItem(next);
                    }
                    break;
            }
        }
        // The three checks are independent. For example, if only a width token is given, color and
        // style each receive one "initial" node.
        if (colorValues.isEmpty()) {
            colorValues.addItem(ValueUtils.createNode(null, "initial"));
        }
        if (styleValues.isEmpty()) {
            styleValues.addItem(ValueUtils.createNode(null, "initial"));
        }
        if (lengthValues.isEmpty()) {
            lengthValues.addItem(ValueUtils.createNode(null, "initial"));
        }

        // addSubProperty receives the full list for each longhand, which may hold more than one
        // node, in color, style, width order.
        addSubProperty(declarations, "border-top-color", colorValues, isImportant);
        addSubProperty(declarations, "border-top-style", styleValues, isImportant);
        addSubProperty(declarations, "border-top-width", lengthValues, isImportant);
    }
}
