/*
 * Maps TIFF field type codes to tag factories so that a tag object of the matching class can be
 * built from an entry's type. The static initializer fills the table once with all twelve codes, 1
 * through 12. createTag looks the type up and delegates to that factory's create. Codes 1, 2, 4,
 * 11 and 12 match the getDataType values of the tag classes their factories build.
 */
package com.belvovio.viewer.internal.layout4.internal.tagfactory;

import com.belvovio.viewer.internal.layout4.internal.factories.AsciiTagFactory;
import com.belvovio.viewer.internal.layout4.internal.factories.ByteArrayFactory;
import com.belvovio.viewer.internal.layout4.internal.factories.DoubleArrayFactory;
import com.belvovio.viewer.internal.layout4.internal.factories.FloatArrayFactory;
import com.belvovio.viewer.internal.layout4.internal.factories.LongEntryFactory;
import com.belvovio.viewer.internal.layout4.internal.factories.RationalArrayFactory;
import com.belvovio.viewer.internal.layout4.internal.factories.ShortArrayFactory;
import com.belvovio.viewer.internal.layout4.internal.factories.SignedByteArrayFactory;
import com.belvovio.viewer.internal.layout4.internal.factories.SignedIntArrayFactory;
import com.belvovio.viewer.internal.layout4.internal.factories.SignedRationalArrayFactory;
import com.belvovio.viewer.internal.layout4.internal.factories.UnsignedByteArrayFactory;
import com.belvovio.viewer.internal.layout4.internal.factories.UnsignedShortArrayFactory;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.Dictionary;

/**
 * Class for creating tags based on their types.
 */
public class TagFactoryRegistry {

    /**
     * This is a shared static table keyed by data type code. The shown code writes it only in the
     * static block below, so later lookups only read it.
     */
    private static final Dictionary<Integer, TagFactory> FACTORIES =
            new Dictionary<Integer, TagFactory>();

    static {
        // ASCII
        FACTORIES.set_Item(2, new AsciiTagFactory());

        // BYTE
        FACTORIES.set_Item(1, new UnsignedByteArrayFactory());

        // DOUBLE
        FACTORIES.set_Item(12, new DoubleArrayFactory());

        // FLOAT
        FACTORIES.set_Item(11, new FloatArrayFactory());

        // LONG
        FACTORIES.set_Item(4, new LongEntryFactory());

        // RATIONAL
        FACTORIES.set_Item(5, new RationalArrayFactory());

        // SBYTE
        FACTORIES.set_Item(6, new SignedByteArrayFactory());

        // SHORT
        FACTORIES.set_Item(3, new UnsignedShortArrayFactory());

        // SLONG
        FACTORIES.set_Item(9, new SignedIntArrayFactory());

        // SRATIONAL
        FACTORIES.set_Item(10, new SignedRationalArrayFactory());

        // SSHORT
        FACTORIES.set_Item(8, new ShortArrayFactory());

        // UNDEFINED
        FACTORIES.set_Item(7, new ByteArrayFactory());
    }

    /**
     * Creates tag of appropriate type.
     *
     * @param type        Type of tag.
     * @param ifdOffset Tag index.
     * @return New tag, or null if the type is not supported.
     */
    public static TiffTag createTag(int type, int ifdOffset) {
        // Checking containsKey first means get_Item is called only for registered codes, and each
        // hit yields a new tag built with ifdOffset as its code.
        if (FACTORIES.containsKey(type)) {
            return FACTORIES.get_Item(type).create(ifdOffset);
        }

        // Unregistered types such as 0 or 13 return null, so callers must check the result.
        return null;
    }
}
