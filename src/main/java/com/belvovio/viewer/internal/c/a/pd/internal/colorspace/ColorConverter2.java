package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;

/**
 * Converts from one color space to another.
 *
 */
public interface ColorConverter2 {

    /**
     * Gets the type code of the converter.
     *
     * @return The type code.
     */
    int getTypeCode();

    /**
     * Gets the code identifying the name of the color space family.
     *
     * @return The name code of the color space.
     */
    int getLimit();

    /**
     * Gets the number of components used to make up the color space.
     *
     * @return The number of components in the color space.
     */
    int getComponentCount();

    /**
     * Gets the name of the color space. Unless a name was given, it is derived from the name code of the color space.
     *
     * @return The name of this color space.
     */
    PdfName2 getColorSpace();

    /**
     * Creates a new <code>Color2</code> object that can represent the state of the color space.
     *
     * @return A new <code>Color2</code> that represents the state of this color space.
     */
    Color2 createConverter();

    /**
     * Gets the object that this color space was created from.
     *
     * @return The internal object that represents this color space.
     */
    PdfObject getSource();

    // <summary>
    // Converts the given source color to the color space described by the color space.
    // </summary>
    // <param name="source">The source color. This can represent a color from another color space.</param>
    // <param name="destination">A <code>Color</code> that represents this space.</param>
    void convert(double[] source, double[] destination);

    /**
     * Converts the given source color to an approximate 8-bit color value.
     *
     * @param source      The source color. This can represent a color from another color space.
     * @param destination A <code>byte</code> that represents this space. This array should be long
     *                    enough in length to store the colors in the standard form.
     */
    void convertToBytes(int[] source, byte[] destination);

    /**
     * Converts the given source color to a gray value.
     *
     * @param source      The source color. This can represent a color from another color space.
     * @param destination Receives the gray value.
     */
    void convertToGray(double[] source, double[] destination);

    /**
     * Converts the given source color to an approximate 8-bit gray value.
     *
     * @param source      The source color. This can represent a color from another color space.
     * @param destination A <code>byte</code> array that receives the gray value.
     */
    void convertToGrayBytes(int[] source, byte[] destination);

    /**
     * Converts the given source color to an approximate binary value.
     *
     * @param source      The source color. This can represent a color from another color space.
     * @param destination A <code>byte</code> that represents this space. This array should be long enough in length to store the colors in the standard form.
     */
    void convertToBinary(double[] source, byte[] destination);

    /**
     * Converts the given source color to an approximate binary value.
     *
     * @param source      The source color. This can represent a color from another color space.
     * @param destination A <code>byte</code> that represents this space. This array should be long enough in length to store the colors in the standard form.
     */
    void convertToBinaryBytes(int[] source, byte[] destination);
}
