/*
 * Converts a crop value: the initial marker, the auto keyword, an inset-rect( function, or a
 * type-38 node with four coordinates. Each coordinate is either auto or a value converted by the
 * NumericUnitParser base. Both rect forms walk the argument chain the same way, needing a type-0
 * node between coordinates and nothing after the fourth. They build an InsetRectValue or a
 * RectValue respectively, there are no defaults for missing coordinates, and any other shape
 * raises an error.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.values2.RectValue;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.c.a.cd.g.values2.InsetRectValue;
import com.belvovio.viewer.internal.markup.Code;

public class CropProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "crop";
    }

    @Override
    public Code getGrammar() {
        return Code.CROP;
    }

    @Override
    public Token convert(final PropertyValue value, final CssContext context) {
        switch (value.getType()) {
            case 12: {
                return CssValues.Predefined.initialValue;
            }
            case 35: {
                // The identifier is compared with Strings.startsWith against auto's describe text,
                // using mode 3; any other identifier is an error.
                if (Strings.startsWith(value.getRaw(), CssValues.Predefined.auto.describe(), (short) 3)) {
                    return CssValues.Predefined.auto;
                }
                throw identifierError(value.getRaw());
            }
            case 41: {
                // Only the inset-rect( function is accepted, and other function names raise a
                // token error before any argument is read.
                if (!Strings.startsWith(value.getText(), "inset-rect(", (short) 3)) {
                    throw tokenError(value);
                }
                // four comma-separated coordinates: top, right, bottom, left
                PropertyValue arg = value.getPrevious();
                if (arg == null) {
                    throw keywordError("rect");
                }
                // Coordinates are parsed in the order top, right, bottom, left, and each
                // parseCoordinate call may throw, so a bad value fails before the separator after
                // it is checked.
                final ValueToken top1 = this.parseCoordinate(arg, context);
                ValueToken right1 = null;
                ValueToken bottom1 = null;
                ValueToken left1 = null;
                arg = arg.getOperand();
                // Each coordinate must be followed by a type-0 node and then another node; with
                // three coordinates the third check finds arg null and fails, so fewer than four
                // coordinates are never accepted.
                if (arg != null && arg.getType() == 0) {
                    arg = arg.getOperand();
                    if (arg == null) {
                        throw keywordError("rect");
                    }
                    right1 = this.parseCoordinate(arg, context);
                    arg = arg.getOperand();
                    if (arg != null && arg.getType() == 0) {
                        arg = arg.getOperand();
                        if (arg == null) {
                            throw keywordError("rect");
                        }
                        bottom1 = this.parseCoordinate(arg, context);
                        arg = arg.getOperand();
                        if (arg != null && arg.getType() == 0) {
                            arg = arg.getOperand();
                            if (arg == null) {
                                throw keywordError("rect");
                            }
                            left1 = this.parseCoordinate(arg, context);
                            // A node after the fourth coordinate also fails.
                            if (arg.getOperand() != null) {
                                throw keywordError("rect");
                            }
                            return new InsetRectValue(top1, right1, bottom1, left1);
                        }
                        throw keywordError("rect");
                    }
                    else {
                        throw keywordError("rect");
                    }
                }
                else {
                    throw keywordError("rect");
                }
            }
            // Type-38 node: the same four-coordinate walk as for inset-rect(, but the result is a
            // RectValue.
            case 38: {
                PropertyValue arg = value.getPrevious();
                if (arg == null) {
                    throw keywordError("rect");
                }
                final ValueToken top = this.parseCoordinate(arg, context);
                ValueToken right = null;
                ValueToken bottom = null;
                ValueToken left = null;
                arg = arg.getOperand();
                if (arg != null && arg.getType() == 0) {
                    arg = arg.getOperand();
                    if (arg == null) {
                        throw keywordError("rect");
                    }
                    right = this.parseCoordinate(arg, context);
                    arg = arg.getOperand();
                    if (arg != null && arg.getType() == 0) {
                        arg = arg.getOperand();
                        if (arg == null) {
                            throw keywordError("rect");
                        }
                        bottom = this.parseCoordinate(arg, context);
                        arg = arg.getOperand();
                        if (arg != null && arg.getType() == 0) {
                            arg = arg.getOperand();
                            if (arg == null) {
                                throw keywordError("rect");
                            }
                            left = this.parseCoordinate(arg, context);
                            if (arg.getOperand() != null) {
                                throw keywordError("rect");
                            }
                            return new RectValue(top, right, bottom, left);
                        }
                        throw keywordError("rect");
                    }
                    else {
                        throw keywordError("rect");
                    }
                }
                else {
                    throw keywordError("rect");
                }
            }
            default: {
                // Types other than 12, 35, 41 and 38 are rejected.
                throw tokenError(value);
            }
        }
    }

    /**
     * Accepts an identifier only when it matches auto; any other node goes to the
     * NumericUnitParser conversion, and the result is cast to ValueToken for the rect
     * constructors.
     */
    ValueToken parseCoordinate(final PropertyValue value, final CssContext context) {
        if (value.getType() == 35) {
            if (Strings.startsWith(value.getRaw(), CssValues.Predefined.auto.describe(), (short) 3)) {
                return CssValues.Predefined.auto;
            }
            throw identifierError(value.getRaw());
        }
        else {
            return (ValueToken)super.convert(value, context);
        }
    }
}
