/*
 * Parses one SVGNumber directly from the root node of the parser's code table. A root of type 24
 * or 17 has its value text parsed as a float with the invariant culture and wrapped in a new
 * SVGNumber. A missing root, or any other type, is a syntax error.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.TypedEvaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.ValueBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar.PathDataParser;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComponentValue;

public class SVGNumberConverter extends TypedEvaluator {
    @Override
    public ValueBuilder<SVGNumber> createResult(IBrowsingContext context) {
        // parseSVGNumber creates its SVGNumber directly and does not call this method.
        return null;
    }

    public SVGNumber parseSVGNumber(IBrowsingContext context, PathDataParser p) {
        ComponentValue tokens = p.getCodeTable();
        if (tokens.getRoot() == null) {
            throw DomExceptions.syntaxError();
        }
        switch (tokens.getRoot().getType()) {
            // Both kinds go through the float parser, so an integer root such as 7 becomes 7.0f.
            case 24:
            case 17: {
                return new SVGNumber(FloatHelper.parse(tokens.getRoot().getValueText(), CultureInfo2.getInvariantCulture()));
            }
            default: {
                throw DomExceptions.syntaxError();
            }
        }
    }

    @Override
    public Object evaluate(IBrowsingContext context, PathDataParser parser) {
        return parseSVGNumber(context, parser);
    }
}
