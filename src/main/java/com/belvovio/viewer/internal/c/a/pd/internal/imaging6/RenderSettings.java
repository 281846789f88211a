/*
 * Mutable holder for rendering options: a codec color table, a quality, a palette converter, a
 * color space, horizontal and vertical DPI and a transform matrix. It is passed with the bounds
 * into pixel loads and returned from RasterImageWrapper's getRenderSettings. Only the transform
 * setter checks its input and rejects null. The field still starts as null, so getTransform on a
 * fresh instance returns null until a transform is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.ColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingcore.IndexedConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

public class RenderSettings {
    private ColorTable codec;
    private int quality;
    private IndexedConverter palette;
    private ColorSpace colorSpace;
    /**
     * Both DPI values start at zero and accept any int, including negative ones; no range is
     * enforced here.
     */
    private int dpiX;
    private int dpiY;
    private Matrix2 transform;

    // #region Public Properties
    public Matrix2 getTransform() {
        return transform;
    } // getTransform()

    public void setTransform(Matrix2 value) {
        if (null == value) {
            throw new ArgumentNullException2("value");
        }
        this.transform = value;
    } // setTransform(matrix)

    public ColorTable getCodec() {
        return codec;
    } // getCodec()

    public void setCodec(ColorTable value) {
        // Accepts null, unlike setTransform.
        this.codec = value;
    } // setCodec(ColorTable)

    public int getQuality() {
        return quality;
    } // getQuality()

    public void setQuality(int value) {
        this.quality = value;
    } // setQuality(int)

    public IndexedConverter getPalette() {
        return palette;
    } // getPalette()

    public void setPalette(IndexedConverter value) {
        this.palette = value;
    } // setPalette(IndexedConverter)

    public ColorSpace getColorSpace() {
        return colorSpace;
    } // getColorSpace()

    public void setColorSpace(ColorSpace value) {
        this.colorSpace = value;
    } // setColorSpace(ColorSpace)

    public int getDpiX() {
        return this.dpiX;
    } // getDpiX()

    public void setDpiX(int value) {
        this.dpiX = value;
    } // setDpiX(int)

    public int getDpiY() {
        return this.dpiY;
    } // getDpiY()

    public void setDpiY(int value) {
        this.dpiY = value;
    } // setDpiY(int)
    // #endregion Public Properties
} // end RenderSettings
