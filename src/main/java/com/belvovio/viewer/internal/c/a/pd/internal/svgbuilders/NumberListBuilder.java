/*
 * Wraps each float in an SVGNumber as it arrives, and can rescale only the most recent number by a
 * power of ten.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders;

import com.belvovio.viewer.internal.c.a.pd.internal.builders.BuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class NumberListBuilder extends BuilderBase {

    private final GenericList<SVGNumber> numbers = new GenericList<>();

    public NumberListBuilder(IBrowsingContext context) {
        super(context);
    }

    public void addNumber(float value) {
        this.numbers.addItem(new SVGNumber(value));
    }

    /**
     * Requires at least one number; for example a last value of 12 with scale -1 becomes 1.2.
     */
    public void scaleLastNumber(long scale) {
        this.numbers.get_Item(this.numbers.size() - 1).setValue(this.numbers.get_Item(this.numbers.size() - 1).getValue() * (float) MathHelper.pow(10.0, scale));
    }

    /**
     * Returns the live list, so numbers added later appear in it too.
     */
    public GenericList<SVGNumber> getNumbers() {
        return this.numbers;
    }

    @Override
    public Object getResult() {
        return getNumbers();
    }
}
