/*
 * Registered in ValueFactories under code 12. It returns a new DoubleValue holding the supplied
 * tag code for entries of that type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.typefactory;

import com.belvovio.viewer.internal.c.a.cd.g.factory.ValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.DoubleValue;
import com.belvovio.viewer.internal.tiff2.IfdEntry;

public class DoubleFactory implements ValueFactory {
    @Override
    public IfdEntry createValue(int tagCode) {
        return new DoubleValue(tagCode);
    }
}
