/*
 * Smart-object loader variant: supplies a fixed type key for canLoad and the subtype-two block,
 * leaving all parsing to SmartObjectLoader.
 */
package com.belvovio.viewer.internal.imaging.formats.ps.internal.placedloaders;

import com.belvovio.viewer.internal.warp.ResourceBlock2;
import com.belvovio.viewer.internal.warp.ResourceBlockSubtypeTwo;

public class SmartObjectLoaderSecond extends SmartObjectLoader {
    @Override
    protected int getResourceType() {
        return 1399802949;
    }

    @Override
    protected ResourceBlock2 createLayerDescriptor() {
        return new ResourceBlockSubtypeTwo();
    }
}
