/*
 * Smart-object loader variant: supplies a fixed type key for canLoad and the subtype-one block,
 * leaving all parsing to SmartObjectLoader.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.placedloaders;

import com.belvovio.viewer.internal.warp.ResourceBlock2;
import com.belvovio.viewer.internal.warp.ResourceBlockSubtypeOne;

public class SmartObjectLoaderFirst extends SmartObjectLoader {
    @Override
    protected int getResourceType() {
        return 1399802980;
    }

    @Override
    protected ResourceBlock2 createLayerDescriptor() {
        return new ResourceBlockSubtypeOne();
    }
}
