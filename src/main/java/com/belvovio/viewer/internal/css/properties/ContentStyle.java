/*
 * Parses the content property into either a single keyword or a ValueList of items. A lone none or
 * normal identifier is returned directly. Otherwise each term in the chain becomes a UrlValue, a
 * StringValue, a keyword from the static cache, or a function value for attr, counter or counters,
 * matched by name through contentFunctionNames. Function arguments are read from getParent and
 * checked for alternating separators, and malformed lists throw syntax, name or code errors from
 * the inherited factories.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.css.value2.CountersFunction;
import com.belvovio.viewer.internal.css.value2.CounterFunction;
import com.belvovio.viewer.internal.css.value2.StringValue;
import com.belvovio.viewer.internal.css.value2.UrlValue;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ContentStyle extends NameHandler {
    private static final StringKeyedCache<Node2> contentKeywords = new StringKeyedCache<>();
    /**
     * Order matters: the switch in parseValue treats index 0 as attr, 1 as counter and 2 as
     * counters, and each stored name includes its opening parenthesis.
     */
    private static final StringIndexMap contentFunctionNames;

    static {
        contentKeywords.put("normal", CssConstants.Values.normal);
        contentKeywords.put("none", CssConstants.Values.none);
        contentKeywords.put("open-quote", CssConstants.Values.openQuote);
        contentKeywords.put("close-quote", CssConstants.Values.closeQuote);
        contentKeywords.put("no-open-quote", CssConstants.Values.noOpenQuote);
        contentKeywords.put("no-close-quote", CssConstants.Values.noCloseQuote);
        contentFunctionNames = new StringIndexMap(new String[]{"attr(", "counter(", "counters("});
    }

    @Override
    public String getKeyword() {
        return "content";
    }

    @Override
    public int getCode() {
        return 83;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return contentKeywords;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        CssTerm firstarg;
        CssTerm delimiter;
        CssTerm extra;
        switch (term.getType()) {
            case 12:
                return CssConstants.Values.defaultMarker;
            case 35:
                // "none" and "normal" are only accepted as the whole value
                Node2 single = getNamedLookup().get(StringUtil.normalize(term.getStringValue()));
                // Any other known keyword, such as open-quote, falls through into the default
                // branch, where it is looked up again as the first list item and may be followed
                // by more terms.
                if (single != null && (single == CssConstants.Values.none || single == CssConstants.Values.normal)) {
                    return single;
                }
            default:
                ValueList list;
                // The loop walks only the top-level chain via getNext. Function arguments sit
                // under getParent and are read by the function cases below.
                for (list = new ValueList(); term != null; term = term.getNext()) {
                    switch (term.getType()) {
                        case 24:
                            list.add(new UrlValue(term.getStringValue()));
                            break;
                        case 35:
                            // Unknown identifiers throw a name error. Known ones, including none
                            // and normal when they are not the first term, are added to the list
                            // as the cached constants.
                            Node2 keyword = this.getNamedLookup().get(StringUtil.normalize(term.getStringValue()));
                            if (keyword == null) {
                                throw this.newNameError(term.getStringValue());
                            }

                            list.add(keyword);
                            break;
                        case 36:
                            list.add(new StringValue(term.getStringValue()));
                            break;
                        case 41:
                            // The function's source text is normalized before matching; a name not
                            // among the three falls out of this inner switch.
                            switch (contentFunctionNames.indexOf(StringUtil.normalize(term.getSourceText()))) {
                                case 0:
                                    // attr(name)
                                    if (term.getParent().getNext() != null) {
                                        throw this.newSyntaxError(term.getSourceText());
                                    }

                                    list.add(new StringValue(term.getParent().getStringValue(), (short) 22));
                                    // continue, not break, is required here: a break would only
                                    // leave the inner switch and reach the code error thrown after
                                    // it.
                                    continue;
                                case 1:
                                    // counter(name[, style])
                                    firstarg = term.getParent();
                                    // The counter name must be an identifier; a missing or
                                    // non-identifier first argument is a syntax error.
                                    if (firstarg == null) {
                                        throw this.newSyntaxError(term.getSourceText());
                                    }

                                    if (firstarg.getType() != 35) {
                                        throw this.newSyntaxError(term.getSourceText());
                                    }

                                    StringValue name = StringValue.ofStringTyped(firstarg.getStringValue());
                                    StringValue style = null;
                                    delimiter = firstarg.getNext();
                                    // When a second argument is present, a type-0 separator and
                                    // then an identifier style must follow, so counter(item,
                                    // upper-roman) yields a CounterFunction with both parts.
                                    if (delimiter != null) {
                                        if (delimiter.getType() != 0) {
                                            throw this.newSyntaxError(term.getSourceText());
                                        }

                                        extra = delimiter.getNext();
                                        if (extra.getType() != 35) {
                                            throw this.newSyntaxError(term.getSourceText());
                                        }

                                        style = StringValue.ofStringTyped(extra.getStringValue());
                                        CssTerm more = extra.getNext();
                                        // A third argument is always rejected. An identifier or
                                        // string throws a name error carrying its text; any other
                                        // type throws a code error built from the function term's
                                        // type.
                                        if (more != null) {
                                            if (more.getType() != 35 && more.getType() != 36) {
                                                throw this.newCodeError(term.getType());
                                            }

                                            throw this.newNameError(more.getStringValue());
                                        }
                                    }

                                    // style stays null when only the name was given, as in
                                    // counter(item).
                                    list.add(new CounterFunction(name, style));
                                    continue;
                                case 2:
                                    // counters(name, string[, style])
                                    firstarg = term.getParent();
                                    if (firstarg == null) {
                                        throw this.newSyntaxError(term.getSourceText());
                                    }

                                    if (firstarg.getType() != 35) {
                                        throw this.newSyntaxError(term.getSourceText());
                                    }

                                    name = StringValue.ofStringTyped(firstarg.getStringValue());
                                    // Unlike counter, the separator and a string second argument
                                    // are mandatory here.
                                    if ((delimiter = firstarg.getNext()) == null || delimiter.getType() != 0) {
                                        throw this.newSyntaxError(term.getSourceText());
                                    }

                                    extra = delimiter.getNext();
                                    if (extra == null || extra.getType() != 36) {
                                        throw this.newSyntaxError(term.getSourceText());
                                    }

                                    StringValue arg = StringValue.ofStringTyped(extra.getStringValue());
                                    StringValue delim = null;
                                    CssTerm argtoken = extra.getNext();
                                    // An optional third argument must again follow a separator and
                                    // be an identifier, and a fourth argument is rejected the same
                                    // way as in counter.
                                    if (argtoken != null) {
                                        if (argtoken.getType() != 0) {
                                            throw this.newSyntaxError(term.getSourceText());
                                        }

                                        CssTerm dtoken = argtoken.getNext();
                                        if (dtoken.getType() != 35) {
                                            throw this.newSyntaxError(term.getSourceText());
                                        }

                                        delim = StringValue.ofStringTyped(dtoken.getStringValue());
                                        CssTerm liststyletoken = dtoken.getNext();
                                        if (liststyletoken != null) {
                                            if (liststyletoken.getType() != 35 && liststyletoken.getType() != 36) {
                                                throw this.newCodeError(term.getType());
                                            }

                                            throw this.newNameError(liststyletoken.getStringValue());
                                        }
                                    }

                                    // The string argument is passed third and the optional
                                    // identifier second, so counters(item, ".", decimal) gives
                                    // item, then decimal, then the string; delim stays null when
                                    // no identifier follows.
                                    list.add(new CountersFunction(name, delim, arg));
                                    continue;
                            }

                            throw this.newCodeError(term.getType());
                        default:
                            // Any term type other than the four handled aborts the whole value
                            // with an unsupported-unit error rather than being skipped.
                            throw CssErrors.unsupportedUnit(term.getType());
                    }
                }

                // A ValueList is returned even for a single item, so callers get a list for
                // everything except the lone none, normal or type-12 results.
                return list;
        }
    }
}
