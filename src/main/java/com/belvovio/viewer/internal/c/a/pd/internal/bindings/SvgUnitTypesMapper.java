/*
 * Publishes the three SVG unit-type constants 0, 1 and 2 as named number values, with no getters
 * or methods. Unlike the element mappers, it does not override getParentElementName.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;

public class SvgUnitTypesMapper extends ElementBinding2<Integer> {
    public SvgUnitTypesMapper(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "SVGUnitTypes";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // These constants use numberValue with doubles, not the wrapValue and toBits path the text
        // mappers use for theirs.
        registry.registerValue("SVG_UNIT_TYPE_UNKNOWN", numberValue(0.0));
        registry.registerValue("SVG_UNIT_TYPE_USERSPACEONUSE", numberValue(1.0));
        registry.registerValue("SVG_UNIT_TYPE_OBJECTBOUNDINGBOX", numberValue(2.0));
    }
}
