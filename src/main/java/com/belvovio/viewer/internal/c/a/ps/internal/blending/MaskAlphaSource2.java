/*
 * Limits the alpha of the base alpha source with a layer mask held as one byte per pixel, stored
 * row by row and placed at the bounds of a BoundsResource.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.psd.layer.BoundsResource;
import com.belvovio.viewer.internal.psd.layer.ResourceBlock2;

/**
 * Alpha source that applies a layer mask inside the mask bounds.
 */
class MaskAlphaSource2 extends MaskAlphaSource {
    private byte[] mask;
    private int offsetX;
    private int width;
    private int offsetY;
    private int height;
    private int outsideValue;
 
     public MaskAlphaSource2(byte[] sourceBytes, byte[] sourceAlpha, byte[] mask, ResourceBlock2 resource) {
        super(sourceBytes, sourceAlpha, resource);
        this.mask = mask;
        this.offsetX = ((BoundsResource) resource).getLeft();
        this.width = ((BoundsResource) resource).getRight() - this.offsetX;
        this.offsetY = ((BoundsResource) resource).getTop();
        this.height = ((BoundsResource) resource).getBottom() - this.offsetY;

        // The mode byte becomes the alpha returned outside the mask, placed in the top 8 bits with
        // all colour bits zero.
        this.outsideValue = (int) ((((BoundsResource) resource).getMode() & 0xFF) << 24);
    }
 
 
     @Override
     public int getBackgroundColor(int x, int y, int background) {
         int alpha = super.getBackgroundColor(x, y, background) >> 24;
         final int dx = x - this.offsetX;
         final int dy = y - this.offsetY;
 
         if ((dx < 0) || (dy < 0) || (dx >= this.width) || (dy >= this.height)) {
             return this.outsideValue;
         }
 
         final int index = this.width * dy + dx;
         if (index >= this.mask.length) {
             return this.outsideValue;
         }
 
         // Combines with a bitwise AND, not a product: alpha 0xFF with mask 0x80 gives 0x80000000.
         // The arithmetic shift above can leave sign bits, which & 0xFF drops.
         return ((alpha & (this.mask[index] & 0xFF)) & 0xFF) << 24;
     }
}
