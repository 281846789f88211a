/*
 * Stores resource lists in the options' TIFF tags under tag id 34377. Reading gathers the
 * resources from every tag with that id, in tag order. Writing finds or adds such a tag in a list
 * built from the current tags, stores the resources in it, and sets the whole list back as the
 * options' tag array.
 */
package com.belvovio.viewer.internal.core.imaging.cd.engine.resources;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.imaging.cd.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.vendor.imaging.core.support.tiffresources.TiffTagHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Reads and writes resources kept in a TIFF tag of the options.
 */
public class ResourceAccessor {
    private final TiffOptions2 options;

    /**
     * A null options object is rejected at once, so later calls can use the options without
     * checks.
     */
    public ResourceAccessor(TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        this.options = options;
    }

    /**
     * Gives an empty list when no tag has id 34377.
     */
    public final ItemList<Resource2> readResources() {
        ItemList<Resource2> result = new ItemList<Resource2>();
        ChunkIterable<TiffDataType> reader = createResourceReader();

        Iterator<TiffDataType> iterator = reader.iterator();
        try {
            while (iterator.hasNext()) {
                TiffDataType tag = iterator.next();
                ChunkIterable<Resource2> tagResources = TiffTagHelper.getTagResources(tag);
                result.addRange(tagResources);
            }
        } finally {
            // Runs even if reading a tag throws, so a disposable iterator is always released.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    public final void writeResources(ItemList<Resource2> resources) {
        if (resources == null) {
            throw new ArgumentNullException2("resources");
        }

        ItemList<TiffDataType> tags = new ItemList<TiffDataType>(ArrayUtils2.toEnumerable(options.getTags()));
        TiffDataType tag = TiffTagHelper.getOrAddByteTag(tags, 34377);
        TiffTagHelper.setTagResources(tag, resources);

        options.setTags(tags.toArray(new TiffDataType[0]));
    }

    private ChunkIterable<TiffDataType> createResourceReader() {
        return TiffTagHelper.filterTagsById(ArrayUtils2.toEnumerable(options.getTags()), 34377);
    }

}
