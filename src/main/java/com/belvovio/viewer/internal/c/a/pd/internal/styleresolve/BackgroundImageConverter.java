/*
 * Converts background image values. It turns linear-gradient functions into LinearGradient objects
 * and leaves non-function values to ImageConverter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.EncodingTable;
import com.belvovio.viewer.internal.c.a.pd.internal.converters2.ImageConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.gradient.LinearGradient;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class BackgroundImageConverter extends ImageConverter {

    /**
     * Index 0 of this one-name table is the only case convertValue handles.
     */
    private static final NameIndex linearGradientName = new NameIndex("linear-gradient");

    public BackgroundImageConverter(int propertyId) {
        super(propertyId);
    }

    @Override
    protected ComputedValue convertValue(CSSValue unparsedValue, StyleNode node) {
        // Function names are lowercased before the lookup, so LINEAR-GRADIENT also matches. Any
        // other function is kept as an EncodingTable built from its CSS text rather than passed to
        // the base converter.
        if (TypeHelper.isInstance(unparsedValue, FunctionValue.class)) {
            FunctionValue functionValue = TypeHelper.asType(unparsedValue, FunctionValue.class);

            switch (linearGradientName.indexOf(StringHelper.toLowerInvariant(functionValue.getFunctionName()))) {
                case 0: {
                    return new LinearGradient(functionValue.getArguments());
                }
            }
            return EncodingTable.fromText(unparsedValue.getCSSText());
        }
        return super.convertValue(unparsedValue, node);
    }
}
