/*
 * Reads a list of floats from the parser's offset table into a FloatListBuilder. A value whose own
 * type is 17 or 24 is taken as a single number; otherwise each child item is parsed in order, with
 * types 6 and 62 skipped and any other type rejected with a syntax error.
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
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders.FloatListBuilder;

public class SvgFloatListParser extends TypedEvaluator {

    @Override
    public ValueBuilder<Enumerable<Float>> createResult(IBrowsingContext context) {
        return new FloatListBuilder(context);
    }

    public Enumerable<Float> parseFloats(IBrowsingContext context, PathDataParser parser) {
        ComponentValue value = parser.getOffsetTable();

        // A value of type 0 with no children is rejected before any builder is made.
        if (value.getType() == 0 && value.getChildren() == null) {
            throw DomExceptions.syntaxError();
        }

        FloatListBuilder builder = (FloatListBuilder) createResult(context);

        // A single-number value is read from its first item's text value rather than by looping
        // over items, giving a one-element list.
        if (value.getType() == 17 || value.getType() == 24) {
            // Parsing uses the invariant culture, while the cursor-based parsers here use
            // MimeTypes.DEFAULT_CULTURE.
            float val = FloatHelper.parse(value.getFirstItem().getTextValue(), CultureInfo2.invariant());
            builder.addValue(val);
            return builder.getValues();
        }


        int size = value.getSize();
        for (int i = 0; i < size; i++) {
            ComponentItem item = value.getItem(i);

            switch (item.getType()) {
                // Types 6 and 62 add nothing and are passed over, so they can sit between numbers
                // without ending the list.
                case 6:
                    break;
                case 62:
                    break;
                case 17:
                case 24:
                    float val = FloatHelper.parse(item.getText(), CultureInfo2.invariant());
                    builder.addValue(val);
                    break;
                // Any other item type fails the whole parse, and the values added so far are not
                // returned.
                default:
                    throw DomExceptions.syntaxError();
            }
        }

        return builder.getValues();
    }

    @Override
    public TypeKey getType() {
        return TypeKey.ofNullable(Float.class);
    }

    @Override
    public Object evaluate(IBrowsingContext context, PathDataParser parser) {
        return parseFloats(context, parser);
    }
}
