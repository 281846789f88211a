/*
 * Registers serializers with SerializerFactory for the layer, layout, model and structure types,
 * and a full registration pass completes at most once. registerSerializers is synchronized and
 * guarded by a static flag, so repeated or concurrent calls after a successful pass do nothing.
 * Some instances are shared: one ObjectSerializer covers four types and one ObjectSerializer2
 * covers seven, while every other type gets its own serializer. This must run before any
 * SerializerFactory lookup of these types, including the nested lookups inside ObjectSerializer2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.model.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ElementInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.Contents;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Layer2;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.Pages;

public final class SerializerRegistrar {
    /**
     * Read and written only inside the synchronized method, so the class lock guards it. It is set
     * only after every registration succeeds, so if one registerSerializer call throws, it stays
     * false and the next call starts again from the first registration.
     */
    private static boolean initialized = false;

    public static synchronized void registerSerializers() {
        if (initialized) {
            return;
        }

        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(Pages.class, new PagesSerializer());
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(Page2.class, new LayerSerializer());

        // A single ObjectSerializer instance is reused for all four of these types.
        ObjectSerializer objectSerializer = new ObjectSerializer();
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(Document2.class, objectSerializer);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(Contents.class, objectSerializer);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(Layer2.class, objectSerializer);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(Border.class, objectSerializer);

        // These seven types are exactly the ones ObjectSerializer2 dispatches on. Registering it
        // for any other type would send that type to its NotSupportedException branch.
        ObjectSerializer2 objectSerializer2 = new ObjectSerializer2();
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(Color2.class, objectSerializer2);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(com.belvovio.viewer.internal.c.a.pd.internal.model.Transform2.class, objectSerializer2);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(com.belvovio.viewer.internal.c.a.pd.internal.model.ItemArray.class, objectSerializer2);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(com.belvovio.viewer.internal.c.a.pd.internal.model.BoundsRecord.class, objectSerializer2);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(ElementInfo.class, objectSerializer2);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(com.belvovio.viewer.internal.c.a.pd.internal.model.Section.class, objectSerializer2);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(com.belvovio.viewer.internal.c.a.pd.internal.model.ImageData.class, objectSerializer2);

        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(com.belvovio.viewer.internal.c.a.pd.internal.structures.ModelValue.class, new TimestampSerializer());
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(com.belvovio.viewer.internal.c.a.pd.internal.structures.RenderNode.class, new CompositeSerializer());
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(com.belvovio.viewer.internal.c.a.pd.internal.structures.Metrics.class, new ShapeSerializer());
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(com.belvovio.viewer.internal.c.a.pd.internal.structures.Paragraph.class, new AnnotationSerializer());

        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(com.belvovio.viewer.internal.c.a.pd.internal.structures.GraphicsState.class, new StateSerializer());
        // ObjectSerializer2 looks up the Bounds serializer when writing and reading ElementInfo,
        // so ElementInfo round trips depend on this entry.
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory.registerSerializer(com.belvovio.viewer.internal.c.a.pd.internal.rendering.Bounds.class, new BoundsSerializer());

        initialized = true;
    }

    /**
     * Private constructor: the class is used only through its static method.
     */
    private SerializerRegistrar() {
    }
}
