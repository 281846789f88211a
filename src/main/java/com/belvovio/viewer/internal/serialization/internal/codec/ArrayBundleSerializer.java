/*
 * Encodes an ArchiveException bundle into a DataWriter and rebuilds it from a DataReader, with the
 * stream layout fixed by the matching order of the two methods. Each record starts with a presence
 * flag, then two ints, a double and three point or rectangle arrays that Marshaller handles.
 */
package com.belvovio.viewer.internal.serialization.internal.codec;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.core.graphics.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.core.graphics.ps.internal.marshal.Marshaller;
import com.belvovio.viewer.internal.core.graphics.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.core.graphics.ps.internal.shapes.ArchiveException;
import com.belvovio.viewer.internal.core.graphics.ps.internal.types.TypeHelper;

/**
 * Serializer for array-bundle entities.
 */
public class ArrayBundleSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, DataWriter writer) {
        // The leading flag lets read return null after consuming a single boolean, so a null
        // bundle costs only that flag in the stream.
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        ArchiveException bundle = (ArchiveException) obj;

        writer.writeInt(bundle.getZOrder());
        writer.writeInt(bundle.getDepth());
        writer.writeDouble(bundle.getShading());

        // Arrays go through Marshaller under their declared array types, so read must ask for the
        // same types in the same order: frames, then the jagged lines, then nodes.
        Marshaller.write(bundle.getFrames(), TypeHelper.typeOf(Rectangle2[].class), writer);
        Marshaller.write(bundle.getLines(), TypeHelper.typeOf(Point2[][].class), writer);
        Marshaller.write(bundle.getNodes(), TypeHelper.typeOf(Point2[].class), writer);
    }

    @Override
    public final Object read(DataReader reader) {
        final boolean exists = reader.readBoolean();
        if (!exists) {
            return null;
        }

        // Fields are read in write order; zOrder and depth are both ints, so swapping these two
        // reads would exchange their values without any error.
        final int zOrder = reader.readInt();
        final int depth = reader.readInt();
        final double shading = reader.readDouble();

        Rectangle2[] frames = TypeHelper.castTo(
                Marshaller.read(TypeHelper.typeOf(Rectangle2[].class), reader),
                Rectangle2[].class);

        Point2[][] lines = TypeHelper.castTo(
                Marshaller.read(TypeHelper.typeOf(Point2[][].class), reader),
                Point2[][].class);

        Point2[] nodes = TypeHelper.castTo(
                Marshaller.read(TypeHelper.typeOf(Point2[].class), reader),
                Point2[].class);

        // The bundle is created only after every read has finished, so an exception from any read
        // leaves no partly filled object.
        ArchiveException bundle = new ArchiveException();
        bundle.setZOrder(zOrder);
        bundle.setDepth(depth);
        bundle.setShading(shading);
        bundle.setFrames(frames);
        bundle.setLines(lines);
        bundle.setNodes(nodes);

        return bundle;
    }
}
