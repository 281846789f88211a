package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PlacedObject;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceGroup;

/**
 * Reader of SmartObjectLinked data type for ResourceList
 */
public class SmartObjectLinkedReader extends SmartObjectResourceBase {

    /**
     * Signature of Smart object linked image resource
     */
    @Override
    int getSignature() {
        return 0x536F4C45;
    }

    /**
     * @return the DescriptorResource specific to the link
     */
    @Override
    PlacedObject createObject() {
        return new ResourceGroup();
    }
}
