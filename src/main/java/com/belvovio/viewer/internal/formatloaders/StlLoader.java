package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.FileStreamContainer;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.ImageContainer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io2.LocalFilePath;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.c.a.cd.core.reading.FacetSource;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.StlImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Reads data from a STL-file that describes an object through surface triangulation.
 */
public class StlLoader implements EntityHandler {

    /**
     * The default extension of stl-file.
     */
    private String extension = ".stl";

    static {
        RecordRegistry.addEntry(6, 4, 999444, -39);
    }

    /**
     * Determines whether the content of the stream can be processed by this loader.
     *
     * @param dataStream          The data stream.
     * @param cacheAwareAllocator Allocator with cache provider.
     * @return true if the stream in can be processed by this loader; otherwise, false.
     */
    @Override
    public final boolean canApply(ImageContainer dataStream, CacheAwareAllocator cacheAwareAllocator) {
        // Only file-backed containers carry a path. For any other container the extension check is
        // skipped and the content alone decides.
        FileStreamContainer container = TypeHelper.as(dataStream, FileStreamContainer.class);

        // A known path whose extension is not .stl, compared ignoring case, rejects the stream
        // without reading it. An empty path falls through to the content check.
        if (container != null &&
                Strings.isNotEmpty(container.getFilePath()) &&
                !Strings.equalsIgnoreCase(Strings.getExtension(new LocalFilePath(container.getFilePath()).getDisplayName()), extension)) {
            return false;
        }

        // Content check. It also decides for non-file containers, whatever the data claims to be.
        StlReader reader = new StlReader(dataStream.getSink());
        return reader.hasFacets();
    }

    /**
     * Reads data from the specified stream.
     *
     * @param dataStream          The data stream.
     * @param cacheAwareAllocator Allocator with cache provider.
     * @return The image.
     */
    @Override
    public final Image2 apply(ImageContainer dataStream, CacheAwareAllocator cacheAwareAllocator) {
        RecordRegistry.writeIfAllowed(StlImage.class, dataStream, 6);
        FacetSource facetSource = new StlReader(dataStream.getSink());
        StlImage image = new StlImage();
        // When loading fails, the image is still returned, just without facets.
        if (facetSource.load()) {
            // The facets are copied out through toArray into a new list, so the image does not
            // hold the reader's queue.
            image.setFacets(new ItemList<TriangularFacet>(
                    ArrayUtils2.asList(facetSource.getFacets().toArray(new TriangularFacet[0]))));
        }
        return image;
    }
}
