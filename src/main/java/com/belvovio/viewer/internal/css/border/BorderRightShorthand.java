/*
 * Splits one border-right declaration into three longhand declarations for color, style and width.
 * applyShorthand takes the keyword tables from the color, style and width parsers the resolver
 * holds. It flattens the value nodes and sorts each node into one or more per-longhand lists, by
 * node type and, for keyword nodes, by table membership. Each list then goes to addSubProperty on
 * the declaration sink. A longhand that receives no node gets a single "initial" node, so all
 * three longhands are written on every call. The class holds no instance state.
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
 * CSS border-right shorthand, split into its color, style and width properties.
 */
public class BorderRightShorthand extends ShorthandProperty {

    @Override
    public String getName() {
        return "border-right";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_RIGHT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyShorthand(StyleResolver resolver, DeclarationSink declarations, ValueNode values, boolean isImportant) {
        // The tables are read from the resolver on each call and are not cached. The casts require
        // the items under the border-top color, style and width keys to be a CssValueParser, a
        // CssValueParser and a KeywordLengthProperty; any other registered type throws
        // ClassCastException here.
        KeywordMap<CssValue> colorKeywords =
                ((CssValueParser)resolver.getItemByKey(PropertyId.BORDER_TOP_COLOR)).getKeywords();
        KeywordMap<CssValue> styleKeywords =
                ((CssValueParser)resolver.getItemByKey(PropertyId.BORDER_TOP_STYLE)).getKeywords();
        KeywordMap<CssValue> lengthKeywords =
                ((KeywordLengthProperty)resolver.getItemByKey(PropertyId.BORDER_TOP_WIDTH)).getKeywords();

        ObjectList<ValueNode> colorValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> styleValues = new ObjectList<ValueNode>();
        ObjectList<ValueNode> lengthValues = new ObjectList<ValueNode>();

        // Type 12 goes to all three lists, 13-23 to the width, 27 to the color;
        // type 35 is looked up in each keyword table.
        for (ValueNode next : ValueUtils.flatten(values)) {
            // One node can land in several lists, so the three lists are built independently and
            // are not a partition of the input.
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
                    // Lowercasing makes keyword matching case-insensitive: a token written
                    // "Dotted" is looked up as "dotted". A keyword found in more than one table is
                    // added to every matching list.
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
                default:
                    // Node types without a case are dropped without an error, so unrecognised
                    // tokens never reach any longhand.
                    continue;
            }
        }

        // For example, if the only token is found in the style table alone, color and width each
        // end up holding one "initial" node.
        if (colorValues.isEmpty()) {
            colorValues.addItem(ValueUtils.createNode(null, "initial"));
        }
        if (styleValues.isEmpty()) {
            styleValues.addItem(ValueUtils.createNode(null, "initial"));
        }
        if (lengthValues.isEmpty()) {
            lengthValues.addItem(ValueUtils.createNode(null, "initial"));
        }

        // Each call passes the whole list, which may hold several nodes, and the calls run in
        // color, style, width order.
        addSubProperty(declarations, "border-right-color", colorValues, isImportant);
        addSubProperty(declarations, "border-right-style", styleValues, isImportant);
        addSubProperty(declarations, "border-right-width", lengthValues, isImportant);
    }
}
