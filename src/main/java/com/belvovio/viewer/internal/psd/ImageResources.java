package com.belvovio.viewer.internal.psd;

import com.belvovio.viewer.internal.core.imaging.psd.ByteStream;
import com.belvovio.viewer.internal.core.imaging.psd.api.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlockReader;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.imaging.psd.common.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * A class that contains image resource informations.
 */
public class ImageResources {

    //region ---- Fields ----

    private final Dictionary2<TypeDescriptor, ResourceBlock2> resourceCache;
    /**
     * The list keeps blocks in file order. The cache maps a requested type to the block found for
     * it, including null when none was found.
     */
    private final ItemList<ResourceBlock2> resourceList;

    //endregion

    /**
     * Creates new instance of ImageResources.
     */
    public ImageResources() {
        resourceList = new ItemList<>();
        resourceCache = new Dictionary2<>();
    }

    /**
     * The list is adopted as given, not copied.
     */
    private ImageResources(ItemList<ResourceBlock2> resources) {
        if (resources == null)
            throw new ArgumentNullException2("resources");

        this.resourceList = resources;
        this.resourceCache = new Dictionary2<>();
    }

    //region ---- Properties ----

    /**
     * Returns total length of all resource blocks.
     */
    public final int getTotalLength() {
        // This sum is written as the section length prefix, so it must equal the bytes the blocks
        // write.
        return sumLength(resourceList.toArray(new ResourceBlock2[0]));
    }

    /**
     * Collection of the resource blocks.
     */
    public final ResourceBlock2[] getResources() {
        return resourceList.toArray(new ResourceBlock2[0]);
    }

    public final void setResources(ResourceBlock2[] value) {
        // The cache is cleared along with the list so that no lookup returns a block from the
        // replaced set.
        resourceCache.clear();
        resourceList.clear();
        if (value != null)
            resourceList.addRange(ArrayUtils2.asList(value));
    }
    //endregion

    //region ---- Methods ----

    public static int sumLength(ResourceBlock2[] resources) {
        int length = 0;
        if (resources != null)
            for (final ResourceBlock2 resourceBlock : resources)
                length += resourceBlock.getTotalSize();
        return length;
    }

    /**
     * Read <see cref="ImageResources"></see> from byte stream.
     *
     * @param stream Input byte stream.
     * @param lazily lazy loading mode: the section is skipped and no resources are loaded.
     * @return Returns new instance of ImageResources.
     * @throws ArgumentNullException2 stream cannot be a null.
     * @throws PsdFormatException Cannot read ImageResources section. There is not enough bytes to read from.
     * @throws PsdFormatException Image resources section is corrupt. Cannot load resources.
     */
    public static ImageResources read(ByteStream stream, boolean lazily) {
        if (stream == null)
            throw new ArgumentNullException2("stream");
        byte[] bytes = new byte[4];
        if (stream.read(bytes) != bytes.length)
            throw new PsdFormatException(
                    "Cannot read ImageResources section. There is not enough bytes to read from.");
        int sectionLength = ByteConverter2.readInt(bytes, 0);
        // The end of the section is counted from just after the 4-byte length field.
        long lastPosition = stream.getPosition() + sectionLength;
        ItemList<ResourceBlock2> resources
                = new ItemList<ResourceBlock2>();
        if (lazily) {
            // In lazy mode the section is skipped and an empty list is returned, so
            // tryGetResource() finds nothing.
            stream.seek(lastPosition, 0);
            return new ImageResources(resources);
        }
        // If a block runs past the declared end, the position overshoots and the check below
        // throws.
        while (stream.getPosition() < lastPosition) {
            resources.addItem(ResourceBlockReader.read(stream));
        }
        if (stream.getPosition() != lastPosition)
            throw new PsdFormatException(
                    "Image resources section is corrupt. Cannot load resources.");

        return new ImageResources(resources);
    }

    public final void write(ByteStream stream, int saveResourcesMode) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        // every block is put into mode 1 while the section is written and back into mode 0 afterwards
        try {
            // Every block is switched to mode 1 before the total length is taken, so the length
            // and the written bytes are produced in the same mode.
            Iterator iterator = resourceList.iterator();
            try {
                while (iterator.hasNext()) {
                    ((ResourceBlock2) iterator.next()).setMode(1);
                }
            } finally {
                // The iterator is disposed only when it implements Disposable.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            // The section length prefix comes before the blocks.
            stream.write(ByteConverter2.toBytes(getTotalLength()));
            iterator = resourceList.iterator();
            try {
                while (iterator.hasNext()) {
                    ((ResourceBlock2) iterator.next()).write(stream);
                }
            }

            finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }

        finally {
            // This runs even when writing throws, so blocks are always returned to mode 0.
            Iterator iterator = resourceList.iterator();
            try {
                while (iterator.hasNext()) {
                    ((ResourceBlock2) iterator.next()).setMode(0);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Trys the get resource.
     *
     * @param <T>      Type of resource block.
     * @param type     Resource block type.
     * @param resource out resource block.
     * @return true if resource block exist.
     */
    public final <T extends ResourceBlock2> boolean tryGetResource(Class<T> type, T[] resource) {
        TypeDescriptor key = TypeHelper.toTypeDescriptor(type);
        ResourceBlock2[] value = new ResourceBlock2[]{null};
        // A cache hit also covers a cached null, so an absent type returns false without scanning
        // the list again.
        boolean resourceAlreadyCached = resourceCache.tryGetValue(key, value);
        ResourceBlock2 asResource = value[0];
        if (resourceAlreadyCached) {
            resource[0] = (T) TypeHelper.safeCast(asResource, type);
            return resource[0] != null;
        }

        resource[0] = null;
        Iterator iterator = resourceList.iterator();
        try {
            while (iterator.hasNext()) {
                // The first block in list order that casts to the type wins.
                if ((resource[0] = (T) TypeHelper.safeCast((ResourceBlock2) iterator.next(), type)) != null)
                    break;
            }

        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Misses are cached as null too, and only setResources() clears them.
        resourceCache.set_Item(key, resource[0]);
        return resource[0] != null;
    }

    /**
     * Adds the resource.
     *
     * @param resource The resource.
     */
    public final void addResource(ResourceBlock2 resource) {
        if (resource == null)
            throw new ArgumentNullException2("resourceBlock");

        resourceList.addItem(resource);
        // The block is cached under its own type, which replaces any earlier entry for that key,
        // including a cached null.
        resourceCache.set_Item(DelegateUtils.getTypeInfo(resource), resource);
    }

    //endregion
}
