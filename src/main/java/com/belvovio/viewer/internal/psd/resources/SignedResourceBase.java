package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.psd.layer.ImageResource;

/**
 * Resources of this kind share the same fixed signature used by MetadataResource and
 * TaggedBlockResource.
 */
public abstract class SignedResourceBase extends ImageResource {
    /**
     * Gets the signature that must be used for this resource.
     */
    @Override
    public int getSignature() {
        return 943868237;
    }
}
