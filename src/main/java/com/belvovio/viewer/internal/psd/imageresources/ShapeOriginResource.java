/*
 * Image resource block that differs from its sibling types only by the key getKey returns; all
 * parsing and saving is inherited.
 */
package com.belvovio.viewer.internal.psd.imageresources;

public class ShapeOriginResource extends ImageResourceBlock {
    public ShapeOriginResource() {
    }

    public ShapeOriginResource(byte[] tagData) {
        super(tagData);
    }

    // 'vmsk'
    @Override
    public int getKey() {
        return 1986884459;
    }
}
