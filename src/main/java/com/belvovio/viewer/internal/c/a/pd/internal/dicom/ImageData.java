/*
 * Mutable set of image properties (geometry, color depth, resolution, encoding hints and raw byte
 * arrays) that can only be made through createDefault, because the constructor is private. Byte
 * arrays are stored and returned as the same references, so editing a returned array changes this
 * object. The name list and extras collection are final, created once, and their getters hand out
 * those live objects. ImageFrame reads its size and bit depth from an instance shared by the
 * owning DicomImage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dicom;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codes.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.util.List;

public final class ImageData {
    /**
     * Final and created eagerly, so getExtras never returns null and every caller works on this
     * one instance.
     */
    private final ByteCollection extras = new ByteCollection();
    private boolean hasAlpha;
    /**
     * Set in the private constructor, so it is never null.
     */
    private final ItemList<String> names;
    private String title;
    private double dpiX;
    private double dpiY;
    private int frameIndex;
    private int componentCount;
    private int bitsPerComponent;
    private double scale;
    private double gamma;
    private boolean progressive;
    private int quality;
    private int height;
    private int width;
    private int offset;
    private int stride;
    private byte[] header;
    private byte[] palette;
    private byte[] buffer;
    private byte[] pixels;

    private ImageData() {
        this.names = new ItemList<>();
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean getHasAlpha() {
        return this.hasAlpha;
    }

    public void setHasAlpha(boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }

    /**
     * The result comes from ItemList.toJava, whereas getNameTable returns the live list itself.
     */
    public List<String> getNames() {
        return ItemList.toJava(this.names);
    }

    public ItemList<String> getNameTable() {
        return this.names;
    }

    public int getComponentCount() {
        return this.componentCount;
    }

    public void setComponentCount(int componentCount) {
        this.componentCount = componentCount;
    }

    public int getBitsPerComponent() {
        return this.bitsPerComponent;
    }

    public void setBitsPerComponent(int bitsPerComponent) {
        this.bitsPerComponent = bitsPerComponent;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStride() {
        return this.stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getDpiX() {
        return this.dpiX;
    }

    public void setDpiX(double dpiX) {
        this.dpiX = dpiX;
    }

    public double getDpiY() {
        return this.dpiY;
    }

    public void setDpiY(double dpiY) {
        this.dpiY = dpiY;
    }

    public int getFrameIndex() {
        return this.frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public double getScale() {
        return this.scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getGamma() {
        return this.gamma;
    }

    public void setGamma(double gamma) {
        this.gamma = gamma;
    }

    public int getQuality() {
        return this.quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * There is no setter; only createDefault sets this, to true.
     */
    public boolean isProgressive() {
        return this.progressive;
    }

    public byte[] getPalette() {
        return this.palette;
    }

    public void setPalette(byte[] palette) {
        this.palette = palette;
    }

    public byte[] getHeader() {
        return this.header;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public byte[] getPixels() {
        return this.pixels;
    }

    public void setPixels(byte[] pixels) {
        this.pixels = pixels;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public ByteCollection getExtras() {
        return this.extras;
    }

    /**
     * The call is made on target, so target must not be null.
     */
    public void copyExtrasTo(ByteCollection target) {
        target.copyFrom(this.extras);
    }

    /**
     * With 8 bits and 3 components, a frame using this state reports 3 × 8 = 24 bits per pixel.
     * Gamma starts at 1.0 and progressive at true. Every other number starts at 0, and every array
     * and the title start at null.
     */
    public static ImageData createDefault() {
        ImageData data = new ImageData();
        data.setBitsPerComponent(8);
        data.setComponentCount(3);
        data.setGamma(1.0D);
        data.progressive = true;
        return data;
    }
}
