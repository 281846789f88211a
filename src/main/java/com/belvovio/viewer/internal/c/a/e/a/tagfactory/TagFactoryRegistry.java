/*
 * Chooses a tag value factory by numeric data type code and uses it to build an empty tag value
 * for a tag identifier. A static initializer fills one shared map when the class loads. After
 * that, createTagValue only reads the map: it looks up the code and delegates to that factory's
 * createTag.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagfactory;

import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.ByteArrayTagFactory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.DoubleArrayTagFactory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.FloatArrayTagFactory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.StringTagFactory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.Tag10Factory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.Tag3Factory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.Tag5Factory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.Tag6Factory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.Tag7Factory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.Tag8Factory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.Tag9Factory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.UIntArrayTagFactory;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.collections4.BoundedMap;

/**
 * Provides the creation methods for tag value specific for each data type.
 */
public class TagFactoryRegistry
{
    // Keyed by the data type code that the created tag value reports from getType().
    private static final BoundedMap<Integer, TagFactory> factories = new BoundedMap<>();

    /**
     * Registers one factory for each code from 1 through 12, so any code outside that range falls
     * through to null.
     */
    static
    {
        factories.set_Item(2, new StringTagFactory());
        factories.set_Item(1, new ByteArrayTagFactory());
        factories.set_Item(12, new DoubleArrayTagFactory());
        factories.set_Item(11, new FloatArrayTagFactory());
        factories.set_Item(4, new UIntArrayTagFactory());
        factories.set_Item(5, new Tag5Factory());
        factories.set_Item(6, new Tag6Factory());
        factories.set_Item(3, new Tag3Factory());
        factories.set_Item(9, new Tag9Factory());
        factories.set_Item(10, new Tag10Factory());
        factories.set_Item(8, new Tag8Factory());
        factories.set_Item(7, new Tag7Factory());
    }

    /**
     * id picks the factory and tag becomes the new value's tag identifier; for example, id 12
     * yields a DoubleArrayTagValue for tag, while id 13 yields null.
     */
    public static TiffDataType2 createTagValue(int id, int tag)
    {
        if (factories.containsKey(id))
        {
            TagFactory tagFactory = factories.get_Item(id);
            return tagFactory.createTag(tag);
        }
        // Callers must check for null when the data type code is unknown.
        return null;
    }
}
