/*
 * A LayerResource whose constructor sets its key and turns on useLegacyFormat.
 */
package com.belvovio.viewer.internal.psd.resources;

public class ResourceVariantB extends LayerResource {
    public ResourceVariantB() {
        key = 1282552626;
        useLegacyFormat = true;
    }
}
