/*
 * Registers SerializerRegistry delegates for the primitive definitions, drawing commands and style
 * types of the command-based drawing layer. Matrix3 and IntValue get inline writer and reader
 * pairs that first write a presence flag. Matrix3 also writes a second flag for identity, so an
 * identity matrix is stored as two booleans with no floats. Each definition type gets its own
 * dedicated serializer, all sixteen command classes share a single StateSerializer instance, and
 * FillStyle and StrokeStyle get their own serializers, with register() having to run before any of
 * these types go through the registry.
 */
package com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serialization3;

import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.DrawArcCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.DrawBezierCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.DrawEllipseCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.DrawImageCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.DrawLineCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.DrawPathCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.DrawPolygonCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.DrawRectangleCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.DrawTextCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.FillEllipseCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.FillPathCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.FillPolygonCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.FillRectangleCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.FillStyle;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.SaveStateCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.SetClipCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.SetTransformCommand;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.commands.StrokeStyle;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.primitives.BrushDefinition;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.primitives.FontDefinition;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.primitives.ImageDefinition;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.primitives.IntValue;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.primitives.LineCapDefinition;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.primitives.Matrix3;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.primitives.PathGeometry;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.primitives.PenDefinition;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.primitives.RegionDefinition;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.primitives.TextFormatDefinition;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serializers.BrushDefinitionSerializer;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serializers.FillStyleSerializer;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serializers.FontDefinitionSerializer;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serializers.ImageDefinitionSerializer;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serializers.LineCapDefinitionSerializer;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serializers.PathGeometrySerializer;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serializers.PenDefinitionSerializer;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serializers.RegionDefinitionSerializer;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serializers.StateSerializer;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serializers.StrokeStyleSerializer;
import com.belvovio.viewer.internal.lib.imaging.drawing3.internal.serializers.TextFormatDefinitionSerializer;

/**
 * Provides a method to set up serializers
 */
public final class SerializerSetup
{
    /**
     * The private constructor blocks instantiation, so the static register() is the only entry
     * point.
     */
    private SerializerSetup()
    {
    }

    /**
     * Registers serializers
     */
    public static void register()
    {
        // Matrix3
        SerializerRegistry.register(Matrix3.class,
            new SerializerRegistry.WriteDelegate()
            {
                @Override
                public void writeValue(Object value,
                                       BinaryWriter writer)
                {
                    // The first flag records whether the matrix is present, and a null matrix
                    // writes only a false flag.
                    writer.writeBoolean(value != null);

                    if (value == null)
                    {
                        return;
                    }

                    Matrix3 matrix = (Matrix3) value;

                    boolean isIdentity = matrix.isIdentity();

                    // The second flag lets an identity matrix skip its six floats. For example, an
                    // identity matrix writes true, true, while any other matrix writes true, false
                    // and then m11, m12, m21, m22, m31, m32.
                    writer.writeBoolean(isIdentity);

                    if (!isIdentity)
                    {
                        writer.writeFloat(matrix.getM11());
                        writer.writeFloat(matrix.getM12());
                        writer.writeFloat(matrix.getM21());
                        writer.writeFloat(matrix.getM22());
                        writer.writeFloat(matrix.getM31());
                        writer.writeFloat(matrix.getM32());
                    }
                }
            },
            new SerializerRegistry.ReadDelegate()
            {
                @Override
                public Object readValue(BinaryReader reader)
                {
                    // A false first flag means the writer saw null, so neither the identity flag
                    // nor any floats follow.
                    if (!reader.readBoolean())
                    {
                        return null;
                    }

                    // A true identity flag means no floats were written. The result is built with
                    // the no-argument constructor, so that constructor has to produce an identity
                    // matrix for the value to round-trip.
                    if (reader.readBoolean())
                    {
                        return new Matrix3();
                    }

                    // These six floats are present only after a false identity flag, and they must
                    // be read in the same order the writer used.
                    float m11 = reader.readFloat();
                    float m12 = reader.readFloat();
                    float m21 = reader.readFloat();
                    float m22 = reader.readFloat();
                    float m31 = reader.readFloat();
                    float m32 = reader.readFloat();

                    return new Matrix3(m11, m12, m21, m22, m31, m32);
                }
            });

        // IntValue
        SerializerRegistry.register(IntValue.class,
            new SerializerRegistry.WriteDelegate()
            {
                @Override
                public void writeValue(Object value,
                                       BinaryWriter writer)
                {
                    // A null IntValue writes only a false flag, while a present one writes a true
                    // flag followed by one int.
                    writer.writeBoolean(value != null);

                    if (value == null)
                    {
                        return;
                    }

                    writer.writeInt(((IntValue) value).getValue());
                }
            },
            new SerializerRegistry.ReadDelegate()
            {
                @Override
                public Object readValue(BinaryReader reader)
                {
                    if (!reader.readBoolean())
                    {
                        return null;
                    }

                    // The int read here is the one the writer took from getValue(), and it is
                    // wrapped in a new IntValue.
                    return new IntValue(reader.readInt());
                }
            });

        // PathGeometry
        SerializerRegistry.register(PathGeometry.class,
            new PathGeometrySerializer());

        // PenDefinition
        SerializerRegistry.register(PenDefinition.class,
            new PenDefinitionSerializer());

        // BrushDefinition
        SerializerRegistry.register(BrushDefinition.class,
            new BrushDefinitionSerializer());

        // FontDefinition
        SerializerRegistry.register(FontDefinition.class,
            new FontDefinitionSerializer());

        // ImageDefinition
        SerializerRegistry.register(ImageDefinition.class,
            new ImageDefinitionSerializer());

        // RegionDefinition
        SerializerRegistry.register(RegionDefinition.class,
            new RegionDefinitionSerializer());

        // TextFormatDefinition
        SerializerRegistry.register(TextFormatDefinition.class,
            new TextFormatDefinitionSerializer());

        // LineCapDefinition
        SerializerRegistry.register(LineCapDefinition.class,
            new LineCapDefinitionSerializer());

        // Commands share one serializer
        StateSerializer stateSerializer =
            new StateSerializer();

        // Sixteen command classes map to this one StateSerializer object, so changing its format
        // changes the stream for every command type at once.
        SerializerRegistry.register(DrawLineCommand.class, stateSerializer);
        SerializerRegistry.register(DrawRectangleCommand.class, stateSerializer);
        SerializerRegistry.register(DrawEllipseCommand.class, stateSerializer);
        SerializerRegistry.register(DrawPathCommand.class, stateSerializer);
        SerializerRegistry.register(DrawPolygonCommand.class, stateSerializer);
        SerializerRegistry.register(DrawArcCommand.class, stateSerializer);
        SerializerRegistry.register(DrawBezierCommand.class, stateSerializer);
        SerializerRegistry.register(DrawImageCommand.class, stateSerializer);
        SerializerRegistry.register(DrawTextCommand.class, stateSerializer);
        SerializerRegistry.register(FillPathCommand.class, stateSerializer);
        SerializerRegistry.register(FillPolygonCommand.class, stateSerializer);
        SerializerRegistry.register(FillRectangleCommand.class, stateSerializer);
        SerializerRegistry.register(FillEllipseCommand.class, stateSerializer);
        SerializerRegistry.register(SetClipCommand.class, stateSerializer);
        SerializerRegistry.register(SetTransformCommand.class, stateSerializer);
        SerializerRegistry.register(SaveStateCommand.class, stateSerializer);

        // FillStyle
        SerializerRegistry.register(FillStyle.class,
            new FillStyleSerializer());

        // StrokeStyle
        SerializerRegistry.register(StrokeStyle.class,
            new StrokeStyleSerializer());
    }
}
