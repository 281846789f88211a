/*
 * Supplies AbstractValueParser with a LengthListBuilder and builds the list of SVGLength values
 * from it, reporting SVGLength as its type key.
 */
package com.belvovio.viewer.internal.svg.valueparsers;

import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.ValueBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders.LengthListBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.valuebuilders.UnitValueBuilder;

public class SvgLengthListParser extends AbstractValueParser {

    @Override
    public ValueBuilder<GenericList<SVGLength>> createResult(IBrowsingContext context) {
        return new LengthListBuilder(context);
    }

    /**
     * Because buildResult forwards here, both ways the base walk can end reach values.build().
     */
    protected GenericList<SVGLength> buildList(UnitValueBuilder<GenericList<SVGLength>> values) {
        return values.build();
    }

    @Override
    public TypeKey getType() {
        return TypeKey.ofNullable(SVGLength.class);
    }

    /**
     * Takes a raw UnitValueBuilder because the class extends the raw AbstractValueParser type.
     */
    @Override
    protected Object buildResult(UnitValueBuilder values) {
        return buildList(values);
    }
}
