/*
 * Looks up a factory by format code and returns the tag entry that factory builds, or null for a
 * code with no factory. The static table is filled once, when the class loads, with one factory
 * for each code from 1 to 13. After that, only create reads it, so callers need no set-up call
 * before using create.
 */
package com.belvovio.viewer.internal.core.vendor.imaging.engine.codecs;

import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format10Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format11Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format12Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format13Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format2Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format1Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format3Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format4Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format5Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format6Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format7Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format8Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format9Factory;
import com.belvovio.viewer.internal.collections7.Dictionary2;

public class CodecRegistry {

    /**
     * Class-wide table from format code to factory. It is private, so the static block below is
     * its only writer.
     */
    private static final Dictionary2<Integer, CodecFactory> codecs = new Dictionary2<Integer, CodecFactory>();

    static {
        // Registration order carries no meaning: each key from 1 to 13 gets its own factory, so a
        // lookup depends only on the key.
        codecs.set_Item(2, new Format2Factory());
        codecs.set_Item(1, new Format1Factory());
        codecs.set_Item(12, new Format12Factory());
        codecs.set_Item(11, new Format11Factory());
        codecs.set_Item(4, new Format4Factory());
        codecs.set_Item(5, new Format5Factory());
        codecs.set_Item(6, new Format6Factory());
        codecs.set_Item(3, new Format3Factory());
        codecs.set_Item(9, new Format9Factory());
        codecs.set_Item(10, new Format10Factory());
        codecs.set_Item(8, new Format8Factory());
        codecs.set_Item(7, new Format7Factory());
        codecs.set_Item(13, new Format13Factory());
    }

    /**
     * Passes count through unchanged to the factory registered for format and returns a fresh
     * entry on each call. An unregistered code, such as 0 or 14, yields null, so callers must
     * check the result.
     */
    public static TiffTagEntry create(int format, int count) {
        TiffTagEntry codec = null;
        // Testing the key first keeps an unregistered code on the null path instead of calling
        // createCodec on a missing factory.
        if (codecs.containsKey(format)) {
            codec = codecs.get_Item(format).createCodec(count);
        }

        return codec;
    }
}
