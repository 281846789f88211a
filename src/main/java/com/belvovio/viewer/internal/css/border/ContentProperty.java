/*
 * Parses and computes the content property, turning a declaration into a list of generated-content
 * items: keywords, strings, urls, attribute references and counter references. parseValue checks
 * the token chain and builds a ValueList, storing attr() entries as items of value type 24.
 * computeValue later resolves that list for a specific element and its counter scopes. It replaces
 * attribute references with attribute text and counter references with formatted numbers. Non-list
 * values, such as normal, none or inherit, skip this step and fall back to the KeywordProperty
 * computation.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.components.html.engine.internal.cascade.CounterScope;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.components.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.components.html.engine.internal.dom.Element;
import com.belvovio.viewer.internal.components.html.engine.internal.dom.Node;
import com.belvovio.viewer.internal.components.html.engine.internal.model.CounterStyle;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.components.html.engine.internal.parser.ParseErrors;
import com.belvovio.viewer.internal.components.html.engine.internal.parser.Token;
import com.belvovio.viewer.internal.components.html.engine.internal.propertybase.KeywordProperty;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.components.html.engine.internal.values.CounterReference;
import com.belvovio.viewer.internal.components.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.components.html.engine.internal.values.StyleContext;
import com.belvovio.viewer.internal.components.html.engine.internal.values.ValueItem;
import com.belvovio.viewer.internal.components.html.engine.internal.values.ValueList;
import com.belvovio.viewer.internal.components.html.engine.internal.values.constants.Keywords;
import com.belvovio.viewer.internal.components.html.engine.internal.valuetypes.CounterValue;
import com.belvovio.viewer.internal.components.html.engine.internal.valuetypes.CountersValue;
import com.belvovio.viewer.internal.components.html.engine.internal.valuetypes.PrimitiveValue;
import com.belvovio.viewer.internal.components.html.engine.internal.valuetypes.StyleInfo;
import com.belvovio.viewer.internal.components.html.engine.internal.valuetypes.UrlValue;
import com.belvovio.viewer.internal.sync.Disposable;
import java.util.Iterator;

public class ContentProperty extends KeywordProperty {
    /**
     * Holds every identifier allowed in content. parseValue also uses it to reject unknown
     * identifiers inside a list.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap();
    /**
     * Lowercased function names are matched by position: 0 is attr, 1 is counter and 2 is
     * counters. Any other name gives index -1 or another unmatched value and ends in
     * unexpectedToken.
     */
    private static final StringIndex functionPrefixes = new StringIndex("attr(", "counter(", "counters(");

    public ContentProperty() {
    }

    @Override
    public String getName() {
        return "content";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.CONTENT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    @Override
    public CssValue parseValue(Token token, StyleResolver resolver) {
        String functionName;
        // If the first token is type 12, none or normal, the result is that single value and later
        // tokens are never examined. Any other first token, including other keywords, falls
        // through to the list loop, which starts again from that same token.
        switch(token.getType()) {
            case 12:
                return Keywords.INHERIT;
            case 35:
                functionName = StringHelper.toLowerInvariant(token.getText());
                CssValue keywordValue = keywords.get(functionName);
                if (keywordValue == Keywords.NONE || keywordValue == Keywords.NORMAL) {
                    return keywordValue;
                }

                break;
            default:
                break;
        }

        ValueList contentList = new ValueList();
        // Each token in the chain becomes one list item, in source order. The first invalid token
        // aborts the parse with an exception, so no partial list is ever returned.
        for (Token valueToken = token; valueToken != null; valueToken = valueToken.getNext()) {
            Token comma;
            Token nextToken;
            PrimitiveValue nameToken;
            Object function;
            switch (valueToken.getType()) {
                case 24:
                    // Type 24 tokens become url items and type 36 tokens become plain primitive
                    // items. Type 35 tokens must be found in the keyword map, or invalidValue is
                    // thrown.
                    contentList.add(new UrlValue(valueToken.getText()));
                    break;
                case 35:
                    functionName = StringHelper.toLowerInvariant(valueToken.getText());
                    CssValue keyword = keywords.get(functionName);
                    if (keyword != null) {
                        contentList.add(keyword);
                        break;
                    }

                    throw invalidValue(valueToken.getText());
                case 36:
                    contentList.add(new PrimitiveValue(valueToken.getText()));
                    break;
                case 41:
                    // The function name keeps its original case for error messages and is
                    // lowercased only for matching.
                    String functionText = valueToken.getFunctionName();
                    functionName = StringHelper.toLowerInvariant(functionText);
                    switch (functionPrefixes.indexOf(functionName)) {
                        case 0:
                            // attr() with more than one argument token is rejected. The single
                            // argument's text is stored with value type 24, which is how
                            // computeValue later recognizes an attribute lookup.
                            if (valueToken.getArguments().getNext() != null) {
                                throw invalidFunction(functionText);
                            }

                            contentList.add(new PrimitiveValue(valueToken.getArguments().getText(), (short) 24));
                            continue;
                        case 1:
                            // counter() needs a type-35 name. It may be followed by a type-0 token
                            // and a second type-35 identifier, which is passed to CounterValue as
                            // its second part. For counter(item), the second part stays null.
                            nextToken = valueToken.getArguments();
                            if (nextToken == null) {
                                throw invalidFunction(functionText);
                            }

                            if (nextToken.getType() != 35) {
                                throw invalidFunction(functionText);
                            }

                            nameToken = PrimitiveValue.createIdentifier(nextToken.getText());
                            function = null;
                            comma = nextToken.getNext();
                            if (comma != null) {
                                if (comma.getType() != 0) {
                                    throw invalidFunction(functionText);
                                }

                                nextToken = comma.getNext();
                                if (nextToken.getType() != 35) {
                                    throw invalidFunction(functionText);
                                }

                                function = PrimitiveValue.createIdentifier(nextToken.getText());
                                nextToken = nextToken.getNext();
                                // Nothing may follow the second identifier. A type 35 or 36 token
                                // there raises invalidValue with its text, and any other type
                                // raises unexpectedToken.
                                if (nextToken != null) {
                                    if (nextToken.getType() != 35 && nextToken.getType() != 36) {
                                        throw unexpectedToken(valueToken.getType());
                                    }

                                    throw invalidValue(nextToken.getText());
                                }
                            }

                            contentList.add(new CounterValue(nameToken, (PrimitiveValue) function));
                            continue;
                        case 2:
                            // counters() needs a type-35 name, a type-0 token and then a mandatory
                            // type-36 token, which becomes the third CountersValue argument. An
                            // optional type-0 token plus a type-35 identifier may follow, with the
                            // same trailing-token rules as counter().
                            nextToken = valueToken.getArguments();
                            if (nextToken == null) {
                                throw invalidFunction(functionText);
                            }

                            if (nextToken.getType() != 35) {
                                throw invalidFunction(functionText);
                            }

                            nameToken = PrimitiveValue.createIdentifier(nextToken.getText());
                            comma = nextToken.getNext();
                            if (comma == null || comma.getType() != 0) {
                                throw invalidFunction(functionText);
                            }

                            nextToken = comma.getNext();
                            if (nextToken == null || nextToken.getType() != 36) {
                                throw invalidFunction(functionText);
                            }

                            PrimitiveValue methodToken = PrimitiveValue.createIdentifier(nextToken.getText());
                            function = null;
                            comma = nextToken.getNext();
                            if (comma != null) {
                                if (comma.getType() != 0) {
                                    throw invalidFunction(functionText);
                                }

                                nextToken = comma.getNext();
                                if (nextToken.getType() != 35) {
                                    throw invalidFunction(functionText);
                                }

                                function = PrimitiveValue.createIdentifier(nextToken.getText());
                                nextToken = nextToken.getNext();
                                if (nextToken != null) {
                                    if (nextToken.getType() != 35 && nextToken.getType() != 36) {
                                        throw unexpectedToken(valueToken.getType());
                                    }

                                    throw invalidValue(nextToken.getText());
                                }
                            }

                            contentList.add(new CountersValue(nameToken, (PrimitiveValue) function, methodToken));
                            continue;
                        default:
                            // Any unrecognized function name is rejected here. The outer default
                            // rejects any token type not handled above.
                            throw unexpectedToken(valueToken.getType());
                    }
                default:
                    throw ParseErrors.unsupportedToken(valueToken.getType());
            }
        }

        return contentList;
    }

    @Override
    public CssValue computeValue(StyleContext context, StyleResolver resolver, String pseudoName, StyleInfo styleInfo, CssValue defaultValue, int depth) {
        // Only a ValueList gets item-by-item treatment here. The parsed list is only read, and
        // each result goes into a new list.
        ValueList list = TypeHelper.as(defaultValue, ValueList.class);
        if (list != null) {
            ValueList computedList = new ValueList();
            Iterator iterator = list.iterator();

            try {
                while(iterator.hasNext()) {
                    ValueItem valueItem = (ValueItem)iterator.next();
                    // Attribute items need an Element context. If the context is not an Element,
                    // the method returns one empty string value at once instead of a list. A
                    // missing attribute yields an empty string item rather than being skipped.
                    if (valueItem.getValueType() == 24) {
                        Element styleSheet = TypeHelper.as(context, Element.class);
                        if (styleSheet == null) {
                            return PrimitiveValue.createString(StringHelper.EMPTY);
                        }

                        String styleText = styleSheet.getAttribute(valueItem.getStringValue());
                        if (styleText == null) {
                            styleText = StringHelper.EMPTY;
                        }

                        computedList.add(new PrimitiveValue(styleText, (short) 24));
                    } else if (valueItem.getValueType() == 25) {
                        int refIndex;
                        // Value type 25 covers both counter forms. A CounterValue yields only the
                        // value from the current scope, formatted by the counter style looked up
                        // under its style name.
                        if (TypeHelper.is(valueItem, CounterValue.class)) {
                            CounterReference equivalentValue = valueItem.getCounterReference();
                            refIndex = context.getCounterScope().getCounterValue(equivalentValue.getCounterName(), pseudoName);
                            CounterStyle counter = resolver.getCounterStyles().lookup(equivalentValue.getStyleName());
                            computedList.add(new PrimitiveValue(counter.getFormatter().format(refIndex), (short) 25));
                        } else {
                            // The current scope's value is formatted first and placed in the
                            // builder. The loop below then prepends the values of enclosing
                            // scopes.
                            CounterReference counterContent = valueItem.getCounterReference();
                            CounterStyle counterList = resolver.getCounterStyles().lookup(counterContent.getStyleName());
                            TextBuilder builder = new TextBuilder();
                            refIndex = context.getCounterScope().getCounterValue(counterContent.getCounterName(), pseudoName);
                            builder.insert(0, counterList.getFormatter().format(refIndex));

                            // Walk up to the root, prepending each enclosing counter value with the separator
                            CounterScope refStyleInfo = ((CounterScope)context.getCounterScope()).findScope(counterContent.getCounterName());
                            Node parentNode;
                            // Each pass moves to the parent of the current scope's owner node.
                            // When that parent's scope has the counter, the separator and then its
                            // formatted value are prepended, and the search continues from the
                            // scope that owns the counter. For counters(item, ".") with an outer
                            // value 1 and an inner value 2, the builder goes from "2" to ".2" to
                            // "1.2". The walk ends after the node named html is visited, and each
                            // parent reached must be a StyleContext.
                            do {
                                parentNode = refStyleInfo.getOwnerNode().getParentNode();
                                refStyleInfo = (CounterScope) TypeHelper.as(parentNode, StyleContext.class).getCounterScope();
                                // tryGetCounterValue reports its value through this one-element
                                // array. refIndex is read back whether or not the lookup succeeds,
                                // but it is formatted only on success.
                                int[] refStyleInfoI = new int[]{refIndex};
                                boolean styleMatchFound = refStyleInfo.tryGetCounterValue(counterContent.getCounterName(), refStyleInfoI);
                                refIndex = refStyleInfoI[0];
                                if (styleMatchFound) {
                                    builder.insert(0, counterContent.getSeparator());
                                    builder.insert(0, counterList.getFormatter().format(refIndex));
                                    refStyleInfo = refStyleInfo.findScope(counterContent.getCounterName());
                                }
                            } while (!"html".equals(parentNode.getNodeName()));

                            computedList.add(new PrimitiveValue(builder.toString(), (short) 25));
                        }
                    } else if (valueItem.getValueType() == 21) {
                        // Type 21 items with a null or empty string are dropped, and items of any
                        // other unhandled type pass through unchanged.
                        if (!StringHelper.isNullOrEmpty(valueItem.getStringValue())) {
                            computedList.add(valueItem);
                        }
                    } else {
                        computedList.add(valueItem);
                    }
                }
            } finally {
                // The dispose call sits in finally, so it runs on the early empty-string return
                // and when an exception is thrown, as well as at normal loop end.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }

            return computedList;
        } else {
            return super.computeValue(context, resolver, pseudoName, styleInfo, defaultValue, depth);
        }
    }

    static {
        // Keys are lowercase to match the lowercased lookups in parseValue. Only none and normal
        // become standalone results there, and the quote keywords are always list items.
        keywords.add("normal", Keywords.NORMAL);
        keywords.add("none", Keywords.NONE);
        keywords.add("open-quote", Keywords.OPEN_QUOTE);
        keywords.add("close-quote", Keywords.CLOSE_QUOTE);
        keywords.add("no-open-quote", Keywords.NO_OPEN_QUOTE);
        keywords.add("no-close-quote", Keywords.NO_CLOSE_QUOTE);
    }
}
