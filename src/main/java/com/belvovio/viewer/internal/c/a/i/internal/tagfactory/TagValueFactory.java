/*
 * Maps numeric TIFF field type codes to tag-value factories and builds an empty entry for a given
 * tag code. A static initializer fills one shared dictionary with a factory for each code from 1
 * to 12 when the class loads, and create only reads it afterwards. A caller passes the type code
 * read for a field along with the tag code. The matching factory builds the TiffDataEntry, and an
 * unregistered type yields null instead of an exception.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagfactory;

import com.belvovio.viewer.internal.core.libs.imaging.internal.typefactories.AsciiTagFactory;
import com.belvovio.viewer.internal.core.libs.imaging.internal.typefactories.ByteTagFactory;
import com.belvovio.viewer.internal.core.libs.imaging.internal.typefactories.DoubleTagFactory;
import com.belvovio.viewer.internal.core.libs.imaging.internal.typefactories.FloatTagFactory;
import com.belvovio.viewer.internal.core.libs.imaging.internal.typefactories.LongTagFactory;
import com.belvovio.viewer.internal.core.libs.imaging.internal.typefactories.RationalTagFactory;
import com.belvovio.viewer.internal.core.libs.imaging.internal.typefactories.SByteTagFactory;
import com.belvovio.viewer.internal.core.libs.imaging.internal.typefactories.SLongTagFactory;
import com.belvovio.viewer.internal.core.libs.imaging.internal.typefactories.SRationalTagFactory;
import com.belvovio.viewer.internal.core.libs.imaging.internal.typefactories.SShortTagFactory;
import com.belvovio.viewer.internal.core.libs.imaging.internal.typefactories.ShortTagFactory;
import com.belvovio.viewer.internal.core.libs.imaging.internal.typefactories.UndefinedTagFactory;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;

public class TagValueFactory {

    /**
     * Shared by all callers and keyed by type code. It is filled once in the static block below
     * and is not written anywhere else here, so lookups in create always see the full table.
     */
    private static final Dictionary2<Integer, TagFactory> factories = new Dictionary2<Integer, TagFactory>();

    static {
        // ASCII strings
        factories.set_Item(2, new AsciiTagFactory());

        // Arrays of arbitrary bytes
        factories.set_Item(1, new ByteTagFactory());

        // Arrays of double-precision floating-point values
        factories.set_Item(12, new DoubleTagFactory());

        // Arrays of single-precision floating-point values
        factories.set_Item(11, new FloatTagFactory());

        // Arrays of 32-bit unsigned integers
        factories.set_Item(4, new LongTagFactory());

        // Arrays of rational numbers
        factories.set_Item(5, new RationalTagFactory());

        // Codes 6, 9, 10, 8, 3 and 7 are registered without a description. The order of
        // registration does not matter, because lookups go by key.
        factories.set_Item(6, new SByteTagFactory());

        factories.set_Item(9, new SLongTagFactory());

        factories.set_Item(10, new SRationalTagFactory());

        factories.set_Item(8, new SShortTagFactory());

        factories.set_Item(3, new ShortTagFactory());

        factories.set_Item(7, new UndefinedTagFactory());
    }

    /**
     * Checks containsKey first, so an unknown code such as 0 or 13 returns null instead of
     * reaching get_Item, and callers must handle that null. For a known code, the factory's own
     * create receives the tag code.
     */
    public static TiffDataEntry create(int type, int tagCode) {
        if (factories.containsKey(type)) {
            return factories.get_Item(type).create(tagCode);
        }
        return null;
    }
}
