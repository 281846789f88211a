/*
 * Serializes ClusterParameters as a presence flag followed by the iteration count, fuzzifier,
 * epsilon and three arrays, and reads them back in the same order into a new instance. The two
 * integers and the double are written directly with the writer. The rectangle array, the two-level
 * point array and the flat point array go through ObjectHelper with their array types.
 */
package com.belvovio.viewer.internal.pd.internal.imaging.internal.serialization;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.objects.ObjectHelper;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.registry.Serializer;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.ClusterParameters;

public class RasterSerializer implements Serializer
{

    @Override
    public final void write(Object obj, BinaryWriter writer)
    {
        // A false flag alone stands for null, and read then returns null after consuming only this
        // flag.
        writer.writeBoolean(obj != null);
        if (obj == null)
            return;

        ClusterParameters rasterParameters = (ClusterParameters) obj;

        // The sequence of max iterations, fuzzifier, epsilon, then the three arrays is the layout
        // read depends on.
        writer.writeInt32(rasterParameters.getMaxIterations());
        writer.writeInt32(rasterParameters.getFuzzifier());
        writer.writeDouble(rasterParameters.getEpsilon());
        ObjectHelper.write(rasterParameters.getClusterBounds(), TypeHelper.getType(Rectangle2[].class), writer);
        ObjectHelper.write(rasterParameters.getSamples(), TypeHelper.getType(Point2[][].class), writer);
        ObjectHelper.write(rasterParameters.getPoints(), TypeHelper.getType(Point2[].class), writer);
    }

    @Override
    public final Object read(BinaryReader reader)
    {
        if (!reader.readBoolean())
            return null;

        int maxIterator = reader.readInt32();
        int fuzzifier = reader.readInt32();
        double epsilon = reader.readDouble();
        Rectangle2[] clusterBounds = TypeHelper.castArray(ObjectHelper.read(TypeHelper.getType(Rectangle2[].class), reader), Rectangle2[].class);
        // Requested with the same two-level array type that write used for getSamples, so
        // ObjectHelper decodes the layout it wrote.
        Point2[][] samples = TypeHelper.castArray(ObjectHelper.read(TypeHelper.getType(Point2[][].class), reader), Point2[][].class);
        Point2[] points = TypeHelper.castArray(ObjectHelper.read(TypeHelper.getType(Point2[].class), reader), Point2[].class);

        // Every value is read from the stream before the object is created and filled in.
        ClusterParameters parameters = new ClusterParameters();
        parameters.setMaxIterations(maxIterator);
        parameters.setFuzzifier(fuzzifier);
        parameters.setEpsilon(epsilon);
        parameters.setClusterBounds(clusterBounds);
        parameters.setSamples(samples);
        parameters.setPoints(points);
        return parameters;
    }
}
