/*
 * Supplies shared behavior for the color spaces, built on each subclass's convert and
 * convertToBytes. The space's name is resolved lazily from the family code returned by getLimit
 * and kept in alternateSpace. Binary conversion reduces a color to a single 0 or 1: the color is
 * first converted to three components, then marked dark only when all three fall below 0.35 of
 * full scale. Gray conversion converts to three components and then applies the RGB luminance
 * weighting. isInRange checks only the component count, and subclasses add per-value bounds on top
 * of it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.pdf.structure.PdfNotImplementedException;

/**
 * Represents the color space of paths and images in a document.
 */
abstract class ColorSpaceBase implements ColorConverter2 {

    protected PdfName2 alternateSpace;
    /**
     * Receives the converted color in convertToBinary and is reused on every call. It has three
     * slots because the threshold test reads three components.
     */
    protected double[] scratch = new double[3];

    @Override
    public abstract int getTypeCode();

    @Override
    public abstract int getLimit();

    @Override
    public abstract int getComponentCount();

    @Override
    public PdfName2 getColorSpace() {

        // Subclass constructors that take an explicit name preset this field, so the name is
        // derived from the family code only when no name was given. Either way, later calls return
        // the same object.
        if (alternateSpace == null) {
            alternateSpace = PdfObjectFactory.createName2(ByteStringConverter.getNameByCode(getLimit()));
        }

        return alternateSpace;
    }

    @Override
    public abstract Color2 createConverter();

    @Override
    public abstract PdfObject getSource();

    @Override
    public abstract void convert(double[] source, double[] destination);

    @Override
    public abstract void convertToBytes(int[] source, byte[] destination);

    @Override
    public void convertToBinary(double[] source, byte[] destination) {
        convert(source, scratch);
        // For example, a converted color (0.2, 0.3, 0.1) has all three values below 0.35 and
        // yields 0. A color (0.2, 0.5, 0.1) yields 1.
        if (scratch[0] < 0.35 && scratch[1] < 0.35 && scratch[2] < 0.35) {
            destination[0] = 0x00;
        } else {
            destination[0] = 0x01;
        }
    }

    @Override
    public void convertToBinaryBytes(int[] source, byte[] destination) {
        convertToBytes(source, destination);
        // The masks read the bytes as unsigned values 0 to 255, and the threshold 0.35 * 255 is
        // 89.25, so only values 0 to 89 count as dark. Only destination[0] is overwritten with the
        // result; the other converted bytes stay in the array.
        if ((destination[0] & 0xFF) < 0.35 * 255 && (destination[1] & 0xFF) < 0.35 * 255
                && (destination[2] & 0xFF) < 0.35 * 255) {
            destination[0] = 0x00;
        } else {
            destination[0] = 0x01;
        }
    }

    @Override
    public void convertToGray(double[] source, double[] destination) {
        // Uses a fresh three-slot array on each call rather than scratch. The subclass's convert
        // must fill at least three values, since toGray reads indices 0 to 2.
        double[] tmp = new double[3];
        convert(source, tmp);
        DeviceRgbColorSpace.toGray(tmp, destination);
    }

    @Override
    public void convertToGrayBytes(int[] source, byte[] destination) {

        throw new PdfNotImplementedException();
    }

    /**
     * Checks that the values are within the valid range allowed for the color space.
     */
    protected boolean isInRange(double[] values) {
        // A null array is reported as out of range rather than throwing.
        if (values == null) {
            return false;
        }
        return values.length == getComponentCount();
    }
}
