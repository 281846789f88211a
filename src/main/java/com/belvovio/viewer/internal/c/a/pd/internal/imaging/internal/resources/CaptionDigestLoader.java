package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.imaging.internal.photoshop.ByteBlobResource;

public class CaptionDigestLoader implements ImageResourceLoader
{
    /**
     * load rejects any payload shorter than this, so every resource it returns holds at least 16
     * bytes.
     */
    public static final int MIN_DATA_LENGTH = 16;

    /**
     * Gets the type identifier. The identifier (ID=1061) is reserved to a CaptionDigest image resource.
     *
     * @return the type identifier
     */
    @Override
    public int getTypeId()
    {
        return 0x0425;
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
        ByteBlobResource resource = new ByteBlobResource();
        // The exception carries the resource even though it is still empty. A null array fails
        // here with NullPointerException before any check.
        if (data.length < MIN_DATA_LENGTH)
        {
            throw new ImagingException("The CaptionDigest resource data is corrupted.", resource);
        }

        resource.setData(data);
        return resource;
    }
}
