/*
 * Converts between an array of PathResource and a GraphicsPath, with one figure for each resource,
 * and leaves the geometry to PathConverter together with the raster size. toGraphicsPath builds a
 * new path and adds a figure for each resource that has a segment collection. toPathResources goes
 * the other way: it numbers the results from BASE_INDEX and names them one-based. Both methods
 * throw ArgumentNullException when their main input is null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathconvert.PathConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Converts {@code PathResource} into {@code GraphicsPath} and vice versa.
 */
public final class PathResourceConverter {
    /**
     * Figure i gets index 2000 + i, cast to short, so the third figure (i = 2) gets 2002.
     */
    private static final short BASE_INDEX = 2000;

    private PathResourceConverter() {
    }

    /**
     * Converts path resources into graphics path.
     *
     * @param resources    The path resources.
     * @param rasterBounds The raster bounds.
     * @return The graphics path.
     */
    public static GraphicsPath toGraphicsPath(PathResource[] resources, Size2 rasterBounds) {
        if (resources == null)
            throw new ArgumentNullException("pathResources");

        GraphicsPath path = new GraphicsPath();
        // Resources without segments are skipped, so the path can end up with fewer figures than
        // the array has entries.
        appendFigures(path, ArrayUtils.toReadOnlyList(resources), rasterBounds);
        return path;
    }

    /**
     * Converts graphics path object into path resources.
     *
     * @param graphicsPath The graphics path.
     * @param rasterBounds The raster bounds.
     * @return The path resources.
     */
    public static PathResource[] toPathResources(GraphicsPath graphicsPath, Size2 rasterBounds) {
        if (graphicsPath == null)
            throw new ArgumentNullException("graphicsPath");

        CompositeShape[] figures = graphicsPath.getFigures();
        // A path with no figures gives an empty array, not null.
        PathResource[] resources = new PathResource[figures.length];
        for (int i = 0; i < figures.length; i++) {
            PathResource resource = PathConverter.createPathResource(figures[i], rasterBounds);
            // Index and name are set only after PathConverter has built the resource. The name
            // counts from one while the index offset counts from zero, so figure 0 becomes index
            // 2000, named "Path 1".
            resource.setIndex((short) (BASE_INDEX + i));
            resource.setName(StringUtils.format("Path {0}", new Object[]{i + 1}));

            resources[i] = resource;
        }

        return resources;
    }

    private static void appendFigures(GraphicsPath graphicsPath, ReadOnlyList<PathResource> pathResources, Size2 rasterBounds) {
        Iterator<PathResource> iterator = pathResources.iterator();
        try {
            while (iterator.hasNext()) {
                PathResource resource = iterator.next();
                // Each figure receives its own Clone() of rasterBounds rather than the shared
                // instance.
                if (resource.getSegmentCollection() != null)
                    graphicsPath.addFigure(PathConverter.createFigure(resource, rasterBounds.Clone()));
            }
        } finally {
            // Runs in finally, so the iterator is disposed when it implements Disposable, even if
            // building a figure throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
