/*
 * Installs the serializers for the segmentation types into SerializerFactory, guarded by a static
 * flag so that repeated calls register them only once. A single ElementSerializer instance serves
 * Segment, ElementWithFlag and SegmentationOptions, because it checks the runtime type itself. The
 * parameter, wrapper and region types each get their own serializer.
 */
package com.belvovio.viewer.internal.pd.internal.imaging.internal.serialization;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.registry.SerializerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.SegmentationRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ElementWithFlag;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ClusterParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.SegmentationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.WrapperElement;

/**
 * Work as serializer registry
 */
public final class SerializerRegistry
{
    /**
     * Zero means nothing is registered yet and one means registration has run. Only register
     * changes it, and it does so while holding the class lock.
     */
    private static int Initialized = 0;

    /**
     * Register serializers into the factory in a single thread
     *
     */
    public static synchronized void register()
    {
        if (Initialized == 0)
        {
            // The flag is set before the registrations, so any later call, including one made from
            // within registration, returns without registering again.
            Initialized = 1;

            ElementSerializer elementSerializer = new ElementSerializer();

            SerializerFactory.registerSerializer(Segment.class, elementSerializer);
            SerializerFactory.registerSerializer(ElementWithFlag.class, elementSerializer);
            SerializerFactory.registerSerializer(SegmentationOptions.class, elementSerializer);
            SerializerFactory.registerSerializer(ClusterParameters.class, new RasterSerializer());
            SerializerFactory.registerSerializer(WrapperElement.class, new WrapperSerializer());
            SerializerFactory.registerSerializer(SegmentationRegion.class, new TransformSerializer());
        }
    }

    /**
     * Suppresses the default constructor.
     */
    private SerializerRegistry()
    {
    }
}
