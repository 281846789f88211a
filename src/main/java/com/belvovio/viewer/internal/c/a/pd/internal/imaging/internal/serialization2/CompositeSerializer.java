/*
 * Writes a RenderNode to a binary stream and rebuilds it, with a leading presence flag so null
 * round-trips as null. The node's kind is written as an int. Every other field goes to the
 * serializer SerializerFactory looks up for its declared type: ModelValue for the two states,
 * Metrics for the path, Paragraph for the transform and Matrix for the pattern. Deserialize reads
 * the same sequence and only then fills a new RenderNode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.SerializerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.Metrics;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.ModelValue;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.RenderNode;

public class CompositeSerializer implements Serializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        RenderNode renderNode = (RenderNode) value;

        writer.writeInt32(renderNode.getKind());
        // One lookup serves both states, which are written start then end; because both have the
        // same type, a swapped read would not fail but would quietly exchange the two.
        Serializer modelValueSerializer = SerializerFactory.getSerializer(TypeHelper.getTypeOf(ModelValue.class));
        modelValueSerializer.serialize(renderNode.getStartState(), writer);
        modelValueSerializer.serialize(renderNode.getEndState(), writer);
        // Path, transform and pattern follow in this order, and deserialize reads them in the same
        // order.
        SerializerFactory.getSerializer(TypeHelper.getTypeOf(Metrics.class))
                .serialize(renderNode.getPath(), writer);
        SerializerFactory.getSerializer(TypeHelper.getTypeOf(Paragraph.class))
                .serialize(renderNode.getTransform(), writer);
        SerializerFactory.getSerializer(TypeHelper.getTypeOf(Matrix.class))
                .serialize(renderNode.getPattern(), writer);
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }
        int kind = reader.readInt32();
        Serializer modelValueSerializer = SerializerFactory.getSerializer(TypeHelper.getTypeOf(ModelValue.class));
        // Each nested deserialize returns Object, so these casts depend on the factory handing
        // back the serializer that matches each looked-up type.
        ModelValue startState = (ModelValue) modelValueSerializer.deserialize(reader);
        ModelValue endState = (ModelValue) modelValueSerializer.deserialize(reader);
        Metrics path = (Metrics) SerializerFactory.getSerializer(TypeHelper.getTypeOf(Metrics.class)).deserialize(reader);
        Paragraph transform = (Paragraph) SerializerFactory.getSerializer(TypeHelper.getTypeOf(Paragraph.class)).deserialize(reader);
        Matrix pattern = (Matrix) SerializerFactory.getSerializer(TypeHelper.getTypeOf(Matrix.class)).deserialize(reader);
        RenderNode renderNode = new RenderNode();
        renderNode.setKind(kind);
        renderNode.setStartState(startState);
        renderNode.setEndState(endState);
        renderNode.setPath(path);
        renderNode.setTransform(transform);
        renderNode.setPattern(pattern);
        return renderNode;
    }
}
