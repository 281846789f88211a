/*
 * Reads a list of longs from the parser's offset table into a LongListBuilder. Items of type 24
 * are parsed as longs directly, while items of type 17 are parsed as floats first and then
 * converted with ValueConverter.toLong. A value whose own type is 17 or 24 yields a one-element
 * list; otherwise each child item is read in order, types 6 and 62 are skipped, and any other type
 * is a syntax error.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.c.a.pd.internal.componentvalues.ComponentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.componentvalues.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.TypedEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.ValueBuilder;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders.LongListBuilder;

public class SvgLongListParser extends TypedEvaluator {


    @Override
    public ValueBuilder<Enumerable<Long>> createResult(IBrowsingContext context) {
        return new LongListBuilder(context);
    }

    public Enumerable<Long> parseLongs(IBrowsingContext context, PathDataParser parser) {
        ComponentValue value = parser.getOffsetTable();

        // Type 0 with no children is rejected as a syntax error before any builder exists.
        if (value.getType() == 0 && value.getChildren() == null) {
            throw DomExceptions.syntaxError();
        }

        LongListBuilder builder = (LongListBuilder) createResult(context);

        // Single-number values are checked before the item loop and read from the first item's
        // text value; each of these two branches returns at once with one element.
        if (value.getType() == 17) {
            float val = FloatHelper.parse(value.getFirstItem().getTextValue(), CultureInfo2.invariant());
            builder.addValue(ValueConverter.toLong(val));
            return builder.getValues();
        }

        if (value.getType() == 24) {
            long val = LongHelper.parse(value.getFirstItem().getTextValue(), CultureInfo2.invariant());
            builder.addValue(val);
            return builder.getValues();
        }

        int size = value.getSize();
        for (int i = 0; i < size; i++) {
            ComponentItem item = value.getItem(i);

            switch (item.getType()) {
                case 6:
                    break;
                case 62:
                    break;
                case 17:
                    // The text goes through float parsing with the invariant culture before
                    // conversion to long, so it may hold a fraction even though the list stores
                    // longs.
                    float val = FloatHelper.parse(item.getText(), CultureInfo2.invariant());
                    builder.addValue(ValueConverter.toLong(val));
                    break;
                case 24:
                    long v = LongHelper.parse(item.getText(), CultureInfo2.invariant());
                    builder.addValue(v);
                    break;
                // An unexpected item type aborts the parse, and the values added so far are not
                // returned.
                default:
                    throw DomExceptions.syntaxError();
            }
        }

        return builder.getValues();
    }

    @Override
    public TypeKey getType() {
        return TypeKey.ofNullable(Long.class);
    }

    @Override
    public Object evaluate(IBrowsingContext context, PathDataParser parser) {
        return parseLongs(context, parser);
    }
}
