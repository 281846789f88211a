/*
 * Reads one integer from the root node of the parser's link table. The root must exist and be of
 * type 24; its value text is parsed with the invariant culture and passed through a LongBuilder,
 * and anything else is a syntax error.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders.LongBuilder;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.TypedEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.ValueBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComponentValue;

public class LongConverter extends TypedEvaluator {
    @Override
    public ValueBuilder<Long> createResult(IBrowsingContext context) {
        return new LongBuilder(context);
    }

    public Long parseLong(IBrowsingContext context, PathDataParser p) {
        ComponentValue tokens = p.getLinkTable();
        if (tokens.getRoot() == null) {
            throw DomExceptions.syntaxError();
        }
        LongBuilder builder = (LongBuilder) createResult(context);
        // No cursor is used here, so only the root node is inspected and no other nodes are read.
        switch (tokens.getRoot().getType()) {
            case 24: {
                // Unlike the cursor-based converters, which pass a mode value, this parses with
                // the invariant culture.
                builder.setValue(LongHelper.parse(tokens.getRoot().getValueText(), CultureInfo2.getInvariantCulture()));
                return builder.getValue();
            }
            default: {
                throw DomExceptions.syntaxError();
            }
        }
    }

    @Override
    public Object evaluate(IBrowsingContext context, PathDataParser p) {
        return parseLong(context, p);
    }
}
