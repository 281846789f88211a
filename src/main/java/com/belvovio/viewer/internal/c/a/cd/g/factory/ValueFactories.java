/*
 * Maps a numeric data-type code to the factory that builds the matching IfdEntry subclass, so a
 * reader that knows an entry's type and tag can get an empty value object to fill. The table is
 * static and filled once when the class loads. After that, create only reads it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.factory;

import com.belvovio.viewer.internal.c.a.cd.g.typefactory.AsciiFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.ByteFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.DoubleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.FloatFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.LongFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.RationalFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.SByteFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.SLongFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.SRationalFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.SShortFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.ShortFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.UndefinedFactory;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class ValueFactories {
    /**
     * Keys are data-type codes. Where the value class is shown, its getDataType returns the same
     * code as its key, e.g. key 12 builds DoubleValue, which reports 12.
     */
    private static final Dictionary2<Integer, ValueFactory> factories = new Dictionary2<Integer, ValueFactory>();

    static {
        factories.set_Item(2, new AsciiFactory());
        factories.set_Item(1, new ByteFactory());
        factories.set_Item(12, new DoubleFactory());
        factories.set_Item(11, new FloatFactory());
        factories.set_Item(4, new LongFactory());
        factories.set_Item(5, new RationalFactory());
        factories.set_Item(6, new SByteFactory());
        factories.set_Item(3, new ShortFactory());
        factories.set_Item(9, new SLongFactory());
        factories.set_Item(10, new SRationalFactory());
        factories.set_Item(8, new SShortFactory());
        factories.set_Item(7, new UndefinedFactory());
    }

    /**
     * Returns null for any unregistered code, such as 0 or 13. For example, create(3, 256) gives a
     * new UnsignedShortArrayValue with tag code 256.
     */
    public static IfdEntry create(int dataType, int tagCode) {
        return factories.containsKey(dataType) ? factories.get_Item(dataType).createValue(tagCode) : null;
    }
}
