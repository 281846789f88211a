/*
 * Registered in ValueFactories under code 10. It returns a new SRationalArrayValue holding the
 * supplied tag code for entries of that type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.typefactory;

import com.belvovio.viewer.internal.c.a.cd.g.factory.ValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.SRationalArrayValue;
import com.belvovio.viewer.internal.tiff2.IfdEntry;

public class SRationalFactory implements ValueFactory {
    @Override
    public IfdEntry createValue(int tagCode) {
        return new SRationalArrayValue(tagCode);
    }
}
