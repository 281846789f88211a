/*
 * Carries the attributes that a reader fills in and later code reads: sample layout, byte order,
 * dimensions, stride, window values, pixel bytes, frame count, palettes, resolution, tag strings,
 * transfer syntax state and extra tags for saving. The constructor is private, so instances come
 * only from createDefault. Each one starts with 8 bits per sample, 3 samples per pixel, window
 * width 1 and the compressed flag set. The tag list, extra-tag list and transfer syntax are
 * created once and never replaced, so callers change their contents rather than swapping them.
 */
package com.belvovio.viewer.internal.dicom.pages;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.encoder.ExtraTag;
import com.belvovio.viewer.internal.dicom.internal.tags.TransferSyntax;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.List;

public class FrameInfo {

    private int offset;
    /**
     * Has no setter, so it keeps the value createDefault gives it.
     */
    private boolean compressed;
    private int samplesPerPixel;
    private int bitsPerSample;
    private int planarConfiguration;
    private String photometricInterpretation;
    private boolean bigEndian;
    private int width;
    private int height;
    private int stride;
    private double windowWidth;
    private double windowCenter;
    private byte[] pixelData;
    /**
     * DicomImage keeps this count in step with its page list: it raises the count on add and
     * insert and lowers it on remove.
     */
    private int frameCount;
    private byte[] redPalette;
    private byte[] greenPalette;
    private byte[] bluePalette;
    private double xResolution;
    private double yResolution;
    /**
     * Final and created in the constructor, so never null.
     */
    private final ObjectList<String> tags;
    private final TransferSyntax transferSyntax = new TransferSyntax();
    /**
     * Extra tags that DicomImage.saveData adds from XMP metadata and passes to its page writer.
     */
    private final ObjectList<ExtraTag> fragments;

    private FrameInfo() {
        this.tags = new ObjectList<String>();
        this.fragments = new ObjectList<ExtraTag>();
    }

    public byte[] getPixelData() {
        return this.pixelData;
    }

    public void setPixelData(byte[] value) {
        this.pixelData = value;
    }

    public int getPlanarConfiguration() {
        return this.planarConfiguration;
    }

    public void setPlanarConfiguration(int value) {
        this.planarConfiguration = value;
    }

    public boolean isBigEndian() {
        return this.bigEndian;
    }

    public void setBigEndian(boolean value) {
        this.bigEndian = value;
    }

    public ObjectList<String> getTags() {
        return this.tags;
    }

    /**
     * Converts through ObjectList.toJava, whereas getTags returns the held list itself.
     */
    public List<String> getTagsAsList() {
        return ObjectList.toJava(this.tags);
    }

    public int getSamplesPerPixel() {
        return this.samplesPerPixel;
    }

    public void setSamplesPerPixel(int value) {
        this.samplesPerPixel = value;
    }

    public int getBitsPerSample() {
        return this.bitsPerSample;
    }

    public void setBitsPerSample(int value) {
        this.bitsPerSample = value;
    }

    public String getPhotometricInterpretation() {
        return this.photometricInterpretation;
    }

    public void setPhotometricInterpretation(String value) {
        this.photometricInterpretation = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public double getXResolution() {
        return this.xResolution;
    }

    public void setXResolution(double value) {
        this.xResolution = value;
    }

    public double getYResolution() {
        return this.yResolution;
    }

    public void setYResolution(double value) {
        this.yResolution = value;
    }

    public int getStride() {
        return this.stride;
    }

    public void setStride(int value) {
        this.stride = value;
    }

    public double getWindowCenter() {
        return this.windowCenter;
    }

    public void setWindowCenter(double value) {
        this.windowCenter = value;
    }

    public double getWindowWidth() {
        return this.windowWidth;
    }

    public void setWindowWidth(double value) {
        this.windowWidth = value;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    public void setFrameCount(int value) {
        this.frameCount = value;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public byte[] getRedPalette() {
        return this.redPalette;
    }

    public void setRedPalette(byte[] value) {
        this.redPalette = value;
    }

    public byte[] getGreenPalette() {
        return this.greenPalette;
    }

    public void setGreenPalette(byte[] value) {
        this.greenPalette = value;
    }

    public byte[] getBluePalette() {
        return this.bluePalette;
    }

    public void setBluePalette(byte[] value) {
        this.bluePalette = value;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    /**
     * Returns the held TransferSyntax instance itself, so changes made through it show up in later
     * calls.
     */
    public TransferSyntax getReaderState() {
        return this.transferSyntax;
    }

    /**
     * Passes this object's own TransferSyntax to syntax.copyTo as the target, so the data flows
     * from the argument into this object.
     */
    public void copyStateTo(TransferSyntax syntax) {
        syntax.copyTo(this.transferSyntax);
    }

    public final ObjectList<ExtraTag> getFragments() {
        return this.fragments;
    }

    /**
     * DicomImage resets frameInfo to this and then sets the frame count to 1 before its reader
     * runs.
     */
    public static FrameInfo createDefault() {
        FrameInfo result = new FrameInfo();
        result.bitsPerSample = 8;
        result.samplesPerPixel = 3;
        result.windowWidth = 1.0D;
        result.compressed = true;
        return result;
    }
}
