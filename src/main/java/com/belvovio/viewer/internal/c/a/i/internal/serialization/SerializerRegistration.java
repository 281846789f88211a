/*
 * Fills SerializerRegistry with the serializers for the vector drawing types, mapping each model
 * or record class to the instance that handles it. registerAll must run before anything looks
 * these types up, including ObjectSerializer, whose text-state writer and reader fetch the
 * BrushRecord serializer from the same registry. The work is done once per loaded class, and later
 * calls return at once.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization;

import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.Element;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.ElementContainer;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.ElementGroup;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.ElementLayer;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.LayerGroup;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.Pages;
import com.belvovio.viewer.internal.drawing.model.ClipState;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.drawing.model.PathGroup;
import com.belvovio.viewer.internal.drawing.model.ScalarValue;
import com.belvovio.viewer.internal.drawing.model.StyleState;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.model.TextState;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.model.TransformState;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.records.AnnotationRecord;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.records.BrushRecord;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.records.ItemRecord;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.records.LineStyleRecord;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.records.PointRecord;
import com.belvovio.viewer.internal.components.graphics.imaging.formats.vector.drawing.records.TextStyleRecord;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.registry.SerializerRegistry;

public final class SerializerRegistration {

    /**
     * Guarded by the class lock of registerAll, which is the only code that reads or writes it.
     */
    private static boolean initialized;

    /**
     * Synchronized so that concurrent first calls register only once. The flag is set last, so if
     * a register call throws, the next call starts over and registers the earlier types again.
     */
    public static synchronized void registerAll() {
        if (initialized) {
            return;
        }

        SerializerRegistry.register(Pages.class, new PagesSerializer());
        SerializerRegistry.register(LayerGroup.class, new LayerGroupSerializer());

        // One instance serves all four element types, so it must handle each of them.
        ElementSerializer elementSerializer = new ElementSerializer();
        SerializerRegistry.register(Element.class, elementSerializer);
        SerializerRegistry.register(ElementContainer.class, elementSerializer);
        SerializerRegistry.register(ElementLayer.class, elementSerializer);
        SerializerRegistry.register(ElementGroup.class, elementSerializer);

        // These seven types are exactly the ones ObjectSerializer branches on, so a type added to
        // one list needs a matching entry in the other.
        ObjectSerializer objectSerializer = new ObjectSerializer();
        SerializerRegistry.register(ScalarValue.class, objectSerializer);
        SerializerRegistry.register(StyleState.class, objectSerializer);
        SerializerRegistry.register(PathGroup.class, objectSerializer);
        SerializerRegistry.register(TransformState.class, objectSerializer);
        SerializerRegistry.register(TextState.class, objectSerializer);
        SerializerRegistry.register(ClipState.class, objectSerializer);
        SerializerRegistry.register(ImageData.class, objectSerializer);

        SerializerRegistry.register(PointRecord.class, new PointSerializer());
        SerializerRegistry.register(AnnotationRecord.class, new AnnotationSerializer());
        SerializerRegistry.register(TextStyleRecord.class, new TextStyleSerializer());
        SerializerRegistry.register(ItemRecord.class, new ItemSerializer());
        SerializerRegistry.register(LineStyleRecord.class, new LineStyleSerializer());
        // BrushRecord maps to TextSpacingSerializer, and this is the entry ObjectSerializer uses
        // for a TextState's brush.
        SerializerRegistry.register(BrushRecord.class, new TextSpacingSerializer());

        initialized = true;
    }

    /**
     * Cannot be instantiated; only the static registerAll is used.
     */
    private SerializerRegistration() {
    }
}
