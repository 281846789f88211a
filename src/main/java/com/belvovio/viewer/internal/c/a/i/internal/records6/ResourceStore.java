/*
 * Reads and writes the Photoshop image resources kept in the tags of a TiffImageOptions instance.
 * Both directions find the tag with id 34377 through ImageResourceTags.getOrCreateTag. Reading
 * collects the resources of every tag that lookup yields into one list. Writing stores a new
 * resource list on that tag and then pushes the whole tag array back into the options.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records6;

import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.formats.tiff.resources.TiffDirectoryEntry;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.rounding.ImageResourceTags;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class ResourceStore {
    private final TiffImageOptions options;

    public ResourceStore(TiffImageOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
    }

    public final ObjectList<TiffDirectoryEntry> getResources() {
        ObjectList<TiffDirectoryEntry> list = new ObjectList<>();
        // The iterator is raw, so each element is cast, and the finally block disposes it when it
        // implements Disposable, even if a cast or lookup throws.
        Iterator iterator = openResources().iterator();
        try {
            while (iterator.hasNext()) {
                TiffDataType2 tag = (TiffDataType2) iterator.next();
                list.addRange(ImageResourceTags.getTagResources(tag));
            }
        } finally {
            if (TypeHelper.isDisposable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return list;
    }

    public final void setResources(ObjectList<TiffDirectoryEntry> resources) {
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }
        // The options' tag array is copied into a list and changed there, and the change only
        // reaches the options through the setTags call at the end.
        ObjectList<TiffDataType2> tags = new ObjectList<>(Array2.fromArray(this.options.getTags()));
        // 34377 is the TIFF tag holding Photoshop image resources
        ImageResourceTags.setTagResources(ImageResourceTags.getOrCreateTag(tags, 34377), resources);
        this.options.setTags((TiffDataType2[]) tags.toArray(new TiffDataType2[0]));
    }

    private BufferIterable<TiffDataType2> openResources() {
        // 34377 is the TIFF tag holding Photoshop image resources
        return ImageResourceTags.getOrCreateTag(Array2.fromArray(this.options.getTags()), 34377);
    }
}
