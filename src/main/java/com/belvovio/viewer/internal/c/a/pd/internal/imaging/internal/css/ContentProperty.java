/*
 * Parses and resolves the content property. parseValue turns the expression chain either into one
 * standalone keyword (inherit, none, normal) or into a list of keywords, strings, identifiers,
 * attr() references and counter()/counters() values, throwing on anything else. resolveContent
 * later walks such a list for a concrete owner: attr() entries become the owner's attribute text,
 * counters are formatted through the resolver's counter registry and the cascade, empty type-21
 * entries are dropped, and everything else passes through. Both methods depend on the static
 * keyword map and function-prefix table filled in the static block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssCounter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssCounters;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssKeyword;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssString;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssFunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssNumericValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.CascadeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.CounterStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

import java.util.Iterator;

public class ContentProperty extends IdentifierValueParser {
    /**
     * Shared map filled once in the static block with six keywords; parseValue looks names up here
     * after normalizing them.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();
    /**
     * Its positions 0, 1 and 2 select the attr, counter and counters branches in parseValue, so
     * they follow the order given to the constructor in the static block.
     */
    private static final KeywordTable functionPrefixes;

    @Override
    public String getName() {
        return "content";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.CONTENT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return NamedColors.Keywords.normal;
    }

    @Override
    public KeywordMap<CssValue> getValueCache() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssNode expression, StyleResolver parser) {
        final CssValue result;
        // Only the first node is checked here: type 12 returns inherit at once, but a type-12 node
        // later in the chain reaches the loop's default branch and throws.
        switch (expression.getType()) {
            case 12:
                return NamedColors.Keywords.inherit;
            case 35:
                // "none" and "normal" stand alone; other keywords are parsed as a list below
                result = keywords.get(StringUtils.normalize(expression.getText()));
                // A leading none or normal is returned even if more nodes follow; the trailing
                // nodes are never examined.
                if ((result == NamedColors.Keywords.none) || (result == NamedColors.Keywords.normal)) {
                    return result;
                }
        }

        // The loop starts again from the first node, so a leading keyword that is not standalone
        // is looked up a second time and added as the first entry. A none or normal that appears
        // after the first node is added as an ordinary list entry, because the standalone check
        // only covers the first node.
        final CssValueList valueList = new CssValueList();
        for (; expression != null; expression = expression.getNext()) {
            switch (expression.getType()) {
                case 35: {
                    final CssValue keyword = keywords.get(
                            StringUtils.normalize(expression.getText()));
                    // Identifiers that are not among the six registered keywords throw, so unknown
                    // names never reach the list.
                    if (keyword == null) {
                        throw unexpectedText(expression.getText());
                    }

                    valueList.add(keyword);
                }
                break;
                // Type-24 nodes become CssString entries and type-36 nodes become CssKeyword
                // entries, both taking the node's raw text.
                case 24: {
                    valueList.add(new CssString(expression.getText()));
                }
                break;
                case 36: {
                    valueList.add(new CssKeyword(expression.getText()));
                }
                break;
                case 41: {
                    // The function name is normalized before lookup; any name outside the
                    // three-entry table falls to the default branch below and throws.
                    switch (functionPrefixes.indexOf(
                            StringUtils.normalize(expression.getFunctionName()))) {
                        case 0: { // attr(
                            // attr accepts exactly one argument. Its text is wrapped in a
                            // CssKeyword carrying tag 24, the same type that resolveContent tests
                            // for when it substitutes attribute text.
                            if (expression.getArguments().getNext() != null) {
                                throw unexpectedFunction(expression.getFunctionName());
                            }

                            valueList.add(
                                    new CssKeyword(expression.getArguments().getText(), (short) 24));
                            break;
                        }
                        case 1: { // counter(
                            // counter needs an identifier (type 35) as its first argument.
                            // Optionally a type-0 node may follow, and after it a type-35 style
                            // name; any node after the style makes parsing fail.
                            final CssNode ident = expression.getArguments();
                            if (ident == null) {
                                throw unexpectedFunction(expression.getFunctionName());
                            }
                            if (ident.getType() != 35) {
                                throw unexpectedFunction(expression.getFunctionName());
                            }

                            CssKeyword style = null;
                            final CssKeyword identifier = CssKeyword.of(ident.getText());
                            final CssNode styleDeclaration = ident.getNext();
                            if (styleDeclaration != null) {
                                if (styleDeclaration.getType() != 0) {
                                    throw unexpectedFunction(expression.getFunctionName());
                                }

                                final CssNode styleId = styleDeclaration.getNext();
                                if (styleId.getType() != 35) {
                                    throw unexpectedFunction(expression.getFunctionName());
                                }

                                style = CssKeyword.of(styleId.getText());
                                final CssNode trailing = styleId.getNext();
                                // A trailing node always throws: types 35 and 36 report their text
                                // through unexpectedText, and any other type reports the function
                                // node's own type.
                                if (trailing != null) {
                                    if ((trailing.getType() != 35)
                                            && (trailing.getType() != 36)) {
                                        throw unexpectedType(expression.getType());
                                    }

                                    throw unexpectedText(trailing.getText());
                                }
                            }

                            // style is still null when only the identifier was given.
                            valueList.add(new CssCounter(identifier, style));
                            break;
                        }
                        case 2: { // counters(
                            // counters needs, in this order, an identifier (type 35), a type-0
                            // node and a type-36 node. These may be followed by another type-0
                            // node and a type-35 node, with nothing after them.
                            final CssNode ident = expression.getArguments();
                            if (ident == null) {
                                throw unexpectedFunction(expression.getFunctionName());
                            }
                            if (ident.getType() != 35) {
                                throw unexpectedFunction(expression.getFunctionName());
                            }

                            final CssKeyword identifier = CssKeyword.of(ident.getText());
                            final CssNode separator = ident.getNext();
                            if (separator == null || separator.getType() != 0) {
                                throw unexpectedFunction(expression.getFunctionName());
                            }

                            final CssNode styleDeclaration = separator.getNext();
                            if (styleDeclaration == null || styleDeclaration.getType() != 36) {
                                throw unexpectedFunction(expression.getFunctionName());
                            }

                            // The required type-36 node is stored as style, and the optional
                            // type-35 node at the end is stored as separation.
                            final CssKeyword style = CssKeyword.of(styleDeclaration.getText());
                            CssKeyword separation = null;
                            final CssNode styleId = styleDeclaration.getNext();
                            if (styleId != null) {
                                if (styleId.getType() != 0) {
                                    throw unexpectedFunction(expression.getFunctionName());
                                }

                                final CssNode trailing = styleId.getNext();
                                if (trailing.getType() != 35) {
                                    throw unexpectedFunction(expression.getFunctionName());
                                }

                                separation = CssKeyword.of(trailing.getText());
                                final CssNode tail = trailing.getNext();
                                if (tail != null) {
                                    if ((tail.getType() != 35)
                                            && (tail.getType() != 36)) {
                                        throw unexpectedType(expression.getType());
                                    }

                                    throw unexpectedText(tail.getText());
                                }
                            }

                            // The constructor receives identifier, separation, style in that
                            // order; separation is null when the optional pair was absent.
                            valueList.add(new CssCounters(identifier, separation, style));
                            break;
                        }
                        default:
                            // The error carries the function node's own type, not its name.
                            throw unexpectedType(expression.getType());
                    }
                }
                break;
                default:
                    // Catches every node type not handled above, including type 12 past the first
                    // position.
                    throw CssErrors.unexpectedType(expression.getType());
            }
        }

        return valueList;
    }

    @Override
    public CssValue resolveContent(CssValueContext owner, StyleResolver parser,
                                   String propertyName, CssMode mode, CssValue value, int x) {
        final CssValueList valueList;
        // Only list values are resolved here; the standalone keywords from parseValue go to the
        // base implementation at the end.
        if ((valueList = TypeHelper.<CssValueList> castTo(value, CssValueList.class)) != null) {
            final CssValueList result = new CssValueList();
            Iterator iterator = valueList.iterator();
            try {
                while (iterator.hasNext()) {
                    // Each entry is treated as a CssNumericValue, so its type tag, value and
                    // function can be read in the same way for every kind of entry.
                    final CssNumericValue content = (CssNumericValue)iterator.next();

                    if (content.getType() == 24) {
                        // attr(): take the attribute value from the owning element
                        Element2 owner2;
                        if ((owner2 = TypeHelper.<Element2> castTo(owner, Element2.class)) != null) {
                            String text = owner2.getAttribute(content.getValue());
                            // A missing attribute yields empty text, so the attr() entry still
                            // produces a type-24 entry in the result.
                            if (text == null) {
                                text = StringUtils.EMPTY;
                            }

                            result.add(new CssKeyword(text, (short) 24));
                        } else {
                            // If the owner is not an element, the whole call returns one empty
                            // keyword and drops any entries resolved so far; the finally block
                            // still disposes the iterator.
                            return CssKeyword.empty(StringUtils.EMPTY);
                        }
                    } else if (content.getType() == 25) {
                        // Tag 25 covers both counter and counters entries; the CssCounter instance
                        // check tells them apart.
                        if (TypeHelper.isInstance(content, CssCounter.class)) {
                            final CssFunctionValue counter = content.getFunction();
                            // The number comes from the owner's cascade for this counter id and
                            // property, and is formatted with the numbering of the style looked up
                            // by name. The text is stored under tag 25.
                            final int childIndex
                                = owner.getCascade().indexOf(counter.getId(), propertyName);
                            final CounterStyle style
                                = parser.getCounterRegistry().getStyle(counter.getName());
                            result.add(new CssKeyword(style.getNumbering().format(childIndex),
                                (short) 25));
                        } else { /* CssCounters */
                            final CssFunctionValue counter = content.getFunction();
                            final CounterStyle style
                                = parser.getCounterRegistry().getStyle(counter.getName());
                            final TextBuilder builder = new TextBuilder();
                            // A one-element array lets matches hand a value back through
                            // childIndex[0], which is then formatted for that ancestor.
                            final int[] childIndex
                                = new int[] {owner.getCascade().indexOf(counter.getId(), propertyName)};
                            // The owner's own number is inserted first, and each matching ancestor
                            // prepends its separator and number in front of it. With separator "."
                            // and values 3 for the owner, then 2 and 1 for the ancestors, the text
                            // grows ".3", "2.3", "1.2.3".
                            builder.insert(0, style.getNumbering().format(childIndex[0]));

                            // walk up to the root element, prepending each enclosing counter value
                            CascadeNode ancestor
                                = ((CascadeNode)owner.getCascade()).getAncestor(counter.getId());
                            Node2 parentNode;
                            // Each pass moves to the node obtained from the current ancestor's
                            // children and switches to that node's cascade. The loop runs at least
                            // once and stops after it has processed a node whose tag is "html".
                            do {
                                parentNode = ancestor.getChildren().next();
                                ancestor = (CascadeNode) TypeHelper.<CssValueContext> castTo(parentNode,
                                    CssValueContext.class).getCascade();
                                if (ancestor.matches(counter.getId(), childIndex)) {
                                    builder.insert(0, counter.getSeparator());
                                    builder.insert(0, style.getNumbering().format(childIndex[0]));
                                    // After a match the walk jumps to the next ancestor registered
                                    // for this counter id, so the next match belongs to an outer
                                    // level.
                                    ancestor = ancestor.getAncestor(counter.getId());
                                }
                            } while (!"html".equals(parentNode.getTagName()));

                            result.add(new CssKeyword(builder.toString(), (short) 25));
                        }
                    } else if (content.getType() == 21) {
                        // Type-21 entries with an empty value are dropped; non-empty ones are kept
                        // unchanged.
                        if (!StringUtils.isEmpty(content.getValue())) {
                            result.add(content);
                        }
                    } else {
                        result.add(content);
                    }
                }
            } finally {
                // The iterator is disposed on every exit path: normal completion, the early return
                // for a non-element owner, or an exception.
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }

            return result;
        }

        // Non-list values, such as the inherit, none and normal keywords, are handled by the base
        // class.
        return super.resolveContent(owner, parser, propertyName, mode, value, x);
    }

    static {
        keywords.put("normal", NamedColors.Keywords.normal);
        keywords.put("none", NamedColors.Keywords.none);
        keywords.put("open-quote", NamedColors.Keywords.openQuote);
        keywords.put("close-quote", NamedColors.Keywords.closeQuote);
        keywords.put("no-open-quote", NamedColors.Keywords.noOpenQuote);
        keywords.put("no-close-quote", NamedColors.Keywords.noCloseQuote);
        // The order "attr(", "counter(", "counters(" fixes the indexes 0, 1 and 2 that parseValue
        // switches on.
        functionPrefixes = new KeywordTable("attr(", "counter(", "counters(");
    }
}
