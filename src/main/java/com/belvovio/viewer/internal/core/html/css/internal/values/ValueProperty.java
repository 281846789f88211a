/*
 * Holds either a single length or a keyword set, chosen by isKeyword from the base class. A
 * keyword value is converted from its text by the ValueSet3b handler found in TypeRegistry. Any
 * other value is cast to PrimitiveValue and converted by CssLength.fromValue. isBasic and
 * isComplex always return opposite answers.
 */
package com.belvovio.viewer.internal.core.html.css.internal.values;

import com.belvovio.viewer.internal.css.keywords.TypeRegistry;
import com.belvovio.viewer.internal.valueset.ValueSet3b;
import com.belvovio.viewer.internal.core.html.css.internal.paint.CrossPaintContext;
import com.belvovio.viewer.internal.core.html.css.internal.primitives.PrimitiveValue;
import com.belvovio.viewer.internal.core.html.css.internal.units.BitsPerPixel;

public class ValueProperty extends CssProperty {

    public boolean isBasic() {
        return basic;
    }

    public boolean isComplex() {
        return !basic;
    }

    private final boolean basic;

    public ValueSet3b getKeywords() {
        return keywords;
    }

    private ValueSet3b keywords = new ValueSet3b();

    public BitsPerPixel getValue() {
        return value;
    }

    private BitsPerPixel value;

    private ValueProperty(CrossPaintContext context) {
        super(context);

        basic = !isKeyword();

        // Only one of the two fields is taken from the context. In the keyword case value stays
        // null. Otherwise keywords keeps the empty set created by its initializer, which runs
        // before this body.
        if (!basic)
            keywords = (ValueSet3b) TypeRegistry
                    .findHandler(ValueSet3b.class).convertFrom(getText());
        else
            value = CssLength.fromValue((PrimitiveValue) context);
    }

    public static ValueProperty create(CrossPaintContext context) {
        return new ValueProperty(context);
    }
}
