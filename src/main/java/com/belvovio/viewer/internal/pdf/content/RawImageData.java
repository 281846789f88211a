/*
 * Wraps undecoded image bytes together with a size measured elsewhere. isVisible returns false,
 * which sends it down the form XObject path in ContentStreamWriter.drawImageAt. It reports a
 * DeviceRGB color space and 8 from getOpacity, and createPaintSource returns null.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.engine.render.pdf.port.system.drawing.Canvas;
import com.belvovio.viewer.internal.color.Size2;

class RawImageData extends PaintBase {
    private Size2 imageData;

    public RawImageData(byte[] firstBytes, Size2 imageData) {
        this.imageData = imageData;
        this.firstBytes = firstBytes;
    }

    @Override
    public Canvas createPaintSource() {
        return null;
    }

    @Override
    public int getHeight() {
        return imageData.getHeight();
    }

    @Override
    public int getWidth() {
        return imageData.getWidth();
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public int getOpacity() {
        return 8;
    }

    @Override
    public ColorSpace getTransform() {
        return ColorSpace.getDeviceRgb();
    }

    @Override
    public boolean isClosed() {
        return false;
    }

}
