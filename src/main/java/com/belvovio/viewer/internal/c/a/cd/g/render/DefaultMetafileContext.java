/*
 * Builds a graphics context on the given graphics and matrix. It then applies an identity
 * transform to the device and restores the device transform to the inherited base transform.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.geometry6.WrappedGraphics;

public class DefaultMetafileContext extends GraphicsContext {
    public DefaultMetafileContext(WrappedGraphics graphics, AffineMatrix invertible) {
        super(graphics, invertible);
        this.device.applyTransform(AffineMatrix.IDENTITY.copy());
        this.device.restoreTransform(AffineMatrix.wrap(this.baseTransform));
    }
}
