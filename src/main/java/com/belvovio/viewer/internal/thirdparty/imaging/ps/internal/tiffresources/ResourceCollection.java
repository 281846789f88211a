/*
 * Reads and replaces the path resources kept in the tags of an ImageData. Reading gathers
 * resources from every tag with id 34377, in tag order. Writing finds or adds that tag, stores the
 * given resources in it and writes the whole tag array back into the options. The options object
 * is shared state, so results depend on its tags at the time of the call.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.tiffresources;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.imagetags.TagResources;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.tagitems.TiffTagItem;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.collections.generic.GenericList;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.platform.collections.generic.IGenericArray;

import java.util.Iterator;

/**
 * The Photoshop resource collection
 */
public class ResourceCollection 
{
    private final ImageData options;

    public ResourceCollection(ImageData options)
    {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        this.options = options;
    }

    public final GenericList<TiffTagItem> getItems()
    {
        // The list is built fresh on each call, so adding or removing items in it leaves the
        // options unchanged until setResources is called.
        GenericList<TiffTagItem> result = new GenericList<TiffTagItem>();

        Iterator iterator = getSource().iterator();
        try
        {
            while (iterator.hasNext())
            {
                result.addRange(TagResources.getResourcesOf((TiffTag) iterator.next()));
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    public final void setResources(GenericList<TiffTagItem> resources)
    {
        if (resources == null)
        {
            throw new ArgumentNullException("resources");
        }

        GenericList<TiffTag> tags = new GenericList<TiffTag>(Array2.of(options.getTags()));

        TiffTag tag = TagResources.getOrAddTag(tags, 34377);

        TagResources.setResources(tag, resources);

        // Writing the array back is what makes a tag newly added by getOrAddTag part of the
        // options.
        options.setTags((TiffTag[]) tags.toArray(new TiffTag[0]));
    }


    private IGenericArray<TiffTag> getSource()
    {
        IGenericArray<TiffTag> tags = Array2.of(options.getTags());
        // Tags with other ids are excluded, so options with no 34377 tag give an empty item list.
        IGenericArray<TiffTag> filtered = TagResources.filterByTagId(tags, 34377);

        return filtered;
    }


}
