package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PlacedObject;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceCollection;

/**
 * Reader of SmartObjectContent data type for ResourceList
 */
public class SmartObjectContentReader extends SmartObjectResourceBase {

    /**
     * Signature of Smart object content image resource
     */
    @Override
    int getSignature() {
        return 0x536F4C64;
    }

    /**
     * @return the DescriptorResource specific to the content
     */
    @Override
    PlacedObject createObject() {
        return new ResourceCollection();
    }
}
