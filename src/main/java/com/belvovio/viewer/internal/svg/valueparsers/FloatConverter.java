/*
 * Parses a single float, either from the parser's ref table or from raw text wrapped by
 * createReader, using a FloatBuilder. Integer and number tokens set the value, a prefixed integer
 * token scales it, and token kind 39 divides by one hundred unless the caller passed ONE. ONE is
 * also what parseString2, the two-argument parseFloat and evaluateText pass. Unlike the angle and
 * boolean converters, there is no check against the name table's last index.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders.FloatBuilder;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.TypedEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.ValueBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cursor.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComponentValue;

public class FloatConverter extends TypedEvaluator {
    /**
     * These are flag values for hundredthsAllowed; passing ONE makes a kind 39 token a syntax
     * error.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;

    @Override
    public ValueBuilder<Float> createResult(IBrowsingContext context) {
        return new FloatBuilder(context);
    }

    public Float parseString2(IBrowsingContext context, String value) {
        return parseString(context, value, ONE);
    }

    public Float parseString(IBrowsingContext context, String value, int hundredthsAllowed) {
        return parseFloat(context, createReader(value), hundredthsAllowed);
    }

    public Float parseFloat(IBrowsingContext context, PathDataParser p) {
        return parseFloat(context, p, ONE);
    }

    /**
     * For example, with a flag other than ONE, an integer token 50 followed by a kind 39 token
     * calls setValue(50) and then divideByHundred.
     */
    public Float parseFloat(IBrowsingContext context, PathDataParser p, int hundredthsAllowed) {
        ComponentValue tokens = p.getRefTable();
        if (tokens == null) {
            throw DomExceptions.syntaxError();
        }
        FloatBuilder builder = (FloatBuilder) createResult(context);
        Cursor cursor = Cursor.create(tokens);
        do {
            // 15: integer after a one-character prefix, 17: number, 24: integer
            switch (cursor.current().getKind()) {
                case 15: {
                    builder.scaleValue(LongHelper.parse(StringHelper.substring(cursor.current().getText(), 1), MimeTypes.MODE_TWO));
                    break;
                }
                case 17: {
                    builder.setValue(FloatHelper.parse(cursor.current().getText(), MimeTypes.MODE_TWO));
                    break;
                }
                case 24: {
                    builder.setValue((float) LongHelper.parse(cursor.current().getText(), MimeTypes.MODE_TWO));
                    break;
                }
                case 39: {
                    // Any value other than ONE, TWO included, permits the division.
                    if (hundredthsAllowed == ONE) {
                        throw DomExceptions.syntaxError();
                    }
                    builder.divideByHundred();
                    break;
                }
                default: {
                    throw DomExceptions.syntaxError();
                }
            }
        } while (cursor.moveNext());
        return builder.getValue();
    }

    @Override
    public Object evaluate(IBrowsingContext context, PathDataParser p) {
        return parseFloat(context, p);
    }

    /**
     * The text entry point always ends up with ONE, so a kind 39 token in text is rejected.
     */
    @Override
    public Object evaluateText(IBrowsingContext context, String source) {
        return parseString2(context, source);
    }
}
