/*
 * Converts a parsed content declaration into a style token. A type-12 first node yields the
 * initial value, and a first identifier mapping to none or normal is returned as is. Otherwise
 * each node in the operand chain becomes one token in a TokenList: a URL, a quote keyword from the
 * table, a KeywordValue of raw text, or an attr/counter/counters function value. The keyword table
 * and the function-prefix index are filled once in the static initializer and read by convert, and
 * getKeywords hands the same table to the IdentifierValueParser base. A node that fits none of
 * these forms aborts conversion with an error instead of being skipped.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.values2.CounterValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.CountersValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.UrlValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.markup.Code;

public class ContentProperty extends IdentifierValueParser {
    /**
     * Shared by every instance and keyed by identifier text that convert first passes through
     * Strings.normalize.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    @Override
    public String getName() {
        return "content";
    }

    @Override
    public Code getGrammar() {
        return Code.CONTENT;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return ContentProperty.keywords;
    }

    @Override
    public Token convert(final PropertyValue value, final CssContext context) {
        final PropertyValue value2 = value;
        // Only the first node is checked for the early returns; every other first node falls
        // through to the loop below, which starts again from that same node.
        switch (value2.getType()) {
            case 12: {
                return CssValues.Predefined.initialValue;
            }
            case 35: {
                // "none" and "normal" are only valid as the sole value
                final Token keyword = ContentProperty.keywords.get(Strings.normalize(value
                        .getRaw()));
                if (keyword != null
                        && (keyword == CssValues.Predefined.none || keyword == CssValues.Predefined.normal)) {
                    return keyword;
                }
                break;
            }
        }
        // Walks the chain through getOperand and appends one token per node in source order, e.g.
        // open-quote followed by a url node gives [openQuote, UrlValue].
        final TokenList list = new TokenList();
        PropertyValue operand = value;
        while (operand != null) {
            final PropertyValue operand2 = operand;
            switch (operand2.getType()) {
                case 24: {
                    list.add(new UrlValue(operand.getRaw()));
                    break;
                }
                // Any identifier in the table is appended here, including none or normal when they
                // are not first; an unknown identifier fails the whole declaration.
                case 35: {
                    final Token keyword2 = ContentProperty.keywords.get(Strings.normalize(operand
                            .getRaw()));
                    if (keyword2 == null) {
                        throw identifierError(operand.getRaw());
                    }
                    list.add(keyword2);
                    break;
                }
                case 36: {
                    list.add(new KeywordValue(operand.getRaw()));
                    break;
                }
                // Function node: its name text picks the branch, and its arguments start at
                // getPrevious and are linked to each other through getOperand.
                case 41: {
                    // index into functionPrefixes: attr(, counter(, counters(
                    switch (ContentProperty.functionPrefixes
                            .indexOf(Strings.normalize(operand.getText()))) {
                        // attr( takes exactly one argument, and any further argument raises a
                        // keyword error; the argument's raw text is stored as a KeywordValue built
                        // with kind 24.
                        case 0: {
                            if (operand.getPrevious().getOperand() != null) {
                                throw keywordError(operand.getText());
                            }
                            list.add(new KeywordValue(operand.getPrevious().getRaw(), (short) 24));
                            break;
                        }
                        // counter( needs an identifier and may be followed by a type-0 node and a
                        // second identifier, e.g. counter(item) gives CounterValue(item, null).
                        case 1: {
                            final PropertyValue arg = operand.getPrevious();
                            if (arg == null) {
                                throw keywordError(operand.getText());
                            }
                            if (arg.getType() != 35) {
                                throw keywordError(operand.getText());
                            }
                            final KeywordValue attr = KeywordValue.ofKeywordVariant(arg.getRaw());
                            KeywordValue counter = null;
                            final PropertyValue sep = arg.getOperand();
                            if (sep != null) {
                                // After the first argument only a type-0 node may follow, and the
                                // next argument is read from it.
                                if (sep.getType() != 0) {
                                    throw keywordError(operand.getText());
                                }
                                final PropertyValue counterName = sep.getOperand();
                                if (counterName.getType() != 35) {
                                    throw keywordError(operand.getText());
                                }
                                counter = KeywordValue.ofKeywordVariant(counterName.getRaw());
                                final PropertyValue arg2 = counterName.getOperand();
                                if (arg2 != null) {
                                    // An extra trailing argument reports its own text if it is an
                                    // identifier or type-36 node, and otherwise reports the
                                    // function node's type.
                                    if (arg2.getType() == 35 || arg2.getType() == 36) {
                                        throw identifierError(arg2.getRaw());
                                    }
                                    throw unknownError(operand.getType());
                                }
                            }
                            list.add(new CounterValue(attr, counter));
                            break;
                        }
                        // counters( needs an identifier, a type-0 node and a type-36 node, and may
                        // end with another type-0 node and an identifier. The constructor receives
                        // (first, optional last, type-36 value), so counters(a, b) with b of type
                        // 36 gives CountersValue(a, null, b).
                        case 2: {
                            final PropertyValue arg = operand.getPrevious();
                            if (arg == null) {
                                throw keywordError(operand.getText());
                            }
                            if (arg.getType() != 35) {
                                throw keywordError(operand.getText());
                            }
                            final KeywordValue attr = KeywordValue.ofKeywordVariant(arg.getRaw());
                            KeywordValue separator = null;
                            KeywordValue counter2 = null;
                            PropertyValue sep = arg.getOperand();
                            if (sep == null || sep.getType() != 0) {
                                throw keywordError(operand.getText());
                            }
                            final PropertyValue counterName2 = sep.getOperand();
                            if (counterName2 == null || counterName2.getType() != 36) {
                                throw keywordError(operand.getText());
                            }
                            counter2 = KeywordValue.ofKeywordVariant(counterName2.getRaw());
                            sep = counterName2.getOperand();
                            if (sep != null) {
                                if (sep.getType() != 0) {
                                    throw keywordError(operand.getText());
                                }
                                final PropertyValue sepStr = sep.getOperand();
                                if (sepStr.getType() != 35) {
                                    throw keywordError(operand.getText());
                                }
                                separator = KeywordValue.ofKeywordVariant(sepStr.getRaw());
                                final PropertyValue arg3 = sepStr.getOperand();
                                if (arg3 != null) {
                                    if (arg3.getType() == 35 || arg3.getType() == 36) {
                                        throw identifierError(arg3.getRaw());
                                    }
                                    throw unknownError(operand.getType());
                                }
                            }
                            list.add(new CountersValue(attr, separator, counter2));
                            break;
                        }
                        // A function whose name matches none of the three prefixes fails.
                        default: {
                            throw unknownError(operand.getType());
                        }
                    }
                    break;
                }
                // Any other node type fails the whole declaration, so a partly built list is never
                // returned.
                default: {
                    throw CssErrors.unsupportedUnit(operand.getType());
                }
            }
            operand = operand.getOperand();
        }
        return list;
    }

    static {
        ContentProperty.keywords.put("normal", CssValues.Predefined.normal);
        ContentProperty.keywords.put("none", CssValues.Predefined.none);
        ContentProperty.keywords.put("open-quote", CssValues.Predefined.openQuote);
        ContentProperty.keywords.put("close-quote", CssValues.Predefined.closeQuote);
        ContentProperty.keywords.put("no-open-quote", CssValues.Predefined.noOpenQuote);
        ContentProperty.keywords.put("no-close-quote", CssValues.Predefined.noCloseQuote);
        // The order of these prefixes fixes the indices 0, 1 and 2 that convert switches on, so
        // reordering them changes which branch handles each function.
        functionPrefixes = new StringIndexMap("attr(", "counter(", "counters(");
    }

    /**
     * Assigned in the static block above, which Java allows because that block only assigns the
     * field and does not read it.
     */
    private static final StringIndexMap functionPrefixes;
}
