/*
 * Parses the clip property into one of three results: the shared defaultMarker for a type-12 term,
 * the auto constant for an identifier matching auto, or a RectValue built from the four
 * comma-separated edges of a rect function. Each edge goes through parseRectEdge, which accepts
 * auto or defers to the inherited numeric parsing, so one rect can mix the keyword and lengths.
 * Any other term type or malformed argument list ends in an error built by the inherited
 * factories.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.css.value2.RectValue;
import com.belvovio.viewer.internal.css.base.NumericHandler;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class Clip extends NumericHandler {
    @Override
    public String getKeyword() {
        return "clip";
    }

    @Override
    public int getCode() {
        return 71;
    }

    @Override
    public Node2 parseValue(CssTerm term, StylesheetContext context) {
        switch (term.getType()) {
            case 12:
                return CssConstants.Values.defaultMarker;
            case 35:
                // Only auto is accepted as a bare identifier; any other name throws a name error
                // carrying the term's text.
                if (StringUtil.matchesKeyword(term.getStringValue(), CssConstants.Values.auto.getLabel(), (short) 3)) {
                    return CssConstants.Values.auto;
                }

                throw newNameError(term.getStringValue());
            case 38:
                // rect(top, right, bottom, left)
                CssTerm first = term.getParent();
                if (first == null) {
                    throw this.newSyntaxError("rect");
                } else {
                    // For rect(1px, auto, 3px, 4px) this walks 1px, separator, auto, separator,
                    // 3px, separator, 4px, and yields a RectValue whose right edge is auto.
                    SizedValue top = this.parseRectEdge(first, context);
                    CssTerm next = first.getNext();
                    if (next != null && next.getType() == 0) {
                        first = next.getNext();
                        if (first == null) {
                            throw this.newSyntaxError("rect");
                        } else {
                            SizedValue right = this.parseRectEdge(first, context);
                            next = first.getNext();
                            if (next != null && next.getType() == 0) {
                                first = next.getNext();
                                if (first == null) {
                                    throw this.newSyntaxError("rect");
                                } else {
                                    SizedValue bottom = this.parseRectEdge(first, context);
                                    next = first.getNext();
                                    if (next != null && next.getType() == 0) {
                                        first = next.getNext();
                                        if (first == null) {
                                            throw this.newSyntaxError("rect");
                                        } else {
                                            SizedValue left = this.parseRectEdge(first, context);
                                            // A term after the fourth edge, such as a fifth value,
                                            // is rejected rather than ignored.
                                            if (first.getNext() != null) {
                                                throw this.newSyntaxError("rect");
                                            } else {
                                                return new RectValue(top, right, bottom, left);
                                            }
                                        }
                                    } else {
                                        throw this.newSyntaxError("rect");
                                    }
                                }
                            } else {
                                throw this.newSyntaxError("rect");
                            }
                        }
                    } else {
                        throw this.newSyntaxError("rect");
                    }
                }
            default:
                throw newTokenError(term);
        }
    }

    /**
     * Converts one rect argument. Identifiers must match auto, and every other term type goes to
     * the inherited numeric parse, whose result is cast to SizedValue.
     */
    private SizedValue parseRectEdge(CssTerm term, StylesheetContext ctx) {
        if (term.getType() == 35) {
            if (StringUtil.matchesKeyword(term.getStringValue(), CssConstants.Values.auto.getLabel(), (short) 3)) {
                return CssConstants.Values.auto;
            } else {
                throw newNameError(term.getStringValue());
            }
        } else {
            return (SizedValue) super.parseValue(term, ctx);
        }
    }
}
