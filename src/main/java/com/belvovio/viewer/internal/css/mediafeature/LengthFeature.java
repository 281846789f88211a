/*
 * Base for features holding an int: the value must be a LengthValue, is scaled with argument 1,
 * then converted by TypeHelper.convert and stored in length.
 */
package com.belvovio.viewer.internal.css.mediafeature;

import com.belvovio.viewer.internal.css.mediaquery.MediaFeature;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;

abstract class LengthFeature extends MediaFeature {
    private int length;

    protected LengthFeature(String name, Token value) {
        super(name, value);

        this.length = TypeHelper.convert(((LengthValue) value).scale((short) 1), 13);
    }
}
