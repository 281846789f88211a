package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.imaging.internal.photoshop.ByteBlob72Resource;

public class ColorHalftoneInfoLoader implements ImageResourceLoader
{
    /**
     * load rejects any payload shorter than this, so every resource it returns holds at least 72
     * bytes.
     */
    public static final int MIN_DATA_LENGTH = 72;

    /**
     * Gets the type identifier. The identifier (ID=1013) is reserved to a Color halftone information image resource.
     *
     * @return the type identifier
     */
    @Override
    public int getTypeId()
    {
        return 0x03F5;
    }

    /**
     * Loads a resource from the provided data block.
     *
     * @param data
     *            The data.
     * @return the image resource block
     */
    @Override
    public ResourceBlock2 load(byte[] data)
    {
        ByteBlob72Resource resource = new ByteBlob72Resource();
        // The exception carries the resource even though it is still empty. A null array fails
        // here with NullPointerException before any check.
        if (data.length < MIN_DATA_LENGTH)
        {
            throw new ImagingException("The Color halfrone information resource data is corrupted.", resource);
        }

        resource.setData(data);
        return resource;
    }
}
