/*
 * A LayerResource whose constructor sets only its key.
 */
package com.belvovio.viewer.internal.psd.resources;

public class ResourceVariantA extends LayerResource {
    public ResourceVariantA() {
        key = 1282552118;
    }
}
