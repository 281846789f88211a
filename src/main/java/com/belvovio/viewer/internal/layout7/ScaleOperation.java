/*
 * An image rendering operation that applies the scale from Settings. It puts the scale into a
 * transform matrix multiplied onto the graphics transform, and it scales color values.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.text.internal.GraphicsContext;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.core.model.text.internal.TransformMatrix;

final class ScaleOperation extends ImageRenderer {
    private Settings scaleProvider;

    public ScaleOperation(Settings settings, ResourceTable resourceTable) {
        super(resourceTable);
        this.scaleProvider = settings;
    }

    @Override
    public final void apply(GraphicsContext graphics, int width, ContentFilter effectApplier) {
        TransformMatrix adjustedMatrix = new TransformMatrix();
        // Only element (3, 3) of the new matrix is set; the rest keep the TransformMatrix
        // constructor's values.
        adjustedMatrix.setElement(3, 3, (float) this.scaleProvider.getScale());
        graphics.getTransform().multiply(adjustedMatrix);
    }

    @Override
    public final DrColor2 scale(DrColor2 color, ContentFilter effectApplier) {
        // The product is computed in float and truncated toward zero. Example: value 200 at scale
        // 0.5 gives 100. The original color is passed along with the new value.
        return new DrColor2((int) ((float) color.getValue() * (float) this.scaleProvider.getScale()), color);
    }

    @Override
    public final int getOperationCode() {
        return 7;
    }
}
