/*
 * Parses the src value by walking the term chain and turning each term into a list entry. A type 0
 * term becomes a KeywordValue, and types 24 and 36 become a UrlValue of their string. A type 41
 * term becomes a FunctionValue named from its source text. If that term has a parent chain, the
 * names in the chain are joined with spaces into one StringValue that is passed as the function's
 * argument. Any other type throws an unsupported-unit error.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.css.base.BaseHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.css.svgstyle.Node;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.css.value2.FunctionValue;
import com.belvovio.viewer.internal.css.value2.KeywordValue;
import com.belvovio.viewer.internal.css.value2.StringValue;
import com.belvovio.viewer.internal.css.value2.UrlValue;

/**
 * Implements the 'src' handler.
 */
public class SrcProperty extends BaseHandler {
    /**
     * Get the name of the property: 'src'.
     */
    @Override
    public String getKeyword() {
        return "src";
    }

    /**
     * Get the source property key code: 298.
     */
    @Override
    public int getCode() {
        return 298;
    }

    /**
     * Parse the list of urls and expressions.
     */
    @Override
    public Node parseValue(CssTerm term, StylesheetContext context) {
        ValueList list = new ValueList();

        while (term != null) {
            switch (term.getType()) {
                case 0:
                    list.add(new KeywordValue(term));
                    break;
                case 24:
                case 36:
                    list.add(new UrlValue(term.getStringValue()));
                    break;
                case 41: {
                    StringValue parameters = null;

                    // Only a term with a parent chain gets an argument. Every term in that chain
                    // must be of type 35 or 36, and any other type stops parsing with an error.
                    if (term.getParent() != null) {
                        String family = StringUtil.DEFAULT_FONT;
                        CssTerm child = term.getParent();

                        while (child != null) {
                            switch (child.getType()) {
                                case 35:
                                case 36:
                                    // Adds a separating space only when family already holds text,
                                    // so the joined names never start with a space.
                                    if (family.length() != 0) {
                                        family = StringUtil.concat(family, " ");
                                    }

                                    family = StringUtil.concat(family, child.getStringValue());
                                    child = child.getNext();
                                    // Continues with the next sibling and so skips the throw
                                    // below. The loop ends when getNext returns null.
                                    continue;
                            }

                            throw CssErrors.unsupportedUnit(term.getType());
                        }

                        parameters = new StringValue(family);
                    }

                    // The function name is the source text without its last character; for
                    // example, the text 'abc(' gives 'abc'.
                    String name = term.getSourceText();

                    if (parameters != null) {
                        list.add(new FunctionValue(
                                StringUtil.substring(name, 0, name.length() - 1), parameters));
                    } else {
                        list.add(new FunctionValue(
                                StringUtil.substring(name, 0, name.length() - 1)));
                    }

                    break;
                }
                default:
                    throw CssErrors.unsupportedUnit(term.getType());
            }

            // Moves to the next term in the chain. The list keeps the terms in their original
            // order.
            term = term.getNext();
        }

        return list;
    }
}
