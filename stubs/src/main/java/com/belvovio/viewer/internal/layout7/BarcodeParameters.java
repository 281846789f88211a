// Stand-in for an absent class of the bundled engine: the parameters of a barcode field handed to the barcode generator.
package com.belvovio.viewer.internal.layout7;

/**
 * Barcode parameters read from a DISPLAYBARCODE field.
 */
public class BarcodeParameters
{
    String type;
    String value;
    String foreground;
    String background;
    String height;
    String scale;
    boolean displayText;

    /**
     * Gets the barcode type.
     */
    public String getBarcodeType()
    {
        return this.type;
    }

    /**
     * Gets the value to encode.
     */
    public String getBarcodeValue()
    {
        return this.value;
    }

    /**
     * Gets the symbol height in twips, or null.
     */
    public String getSymbolHeight()
    {
        return this.height;
    }

    /**
     * Gets the foreground colour, or null.
     */
    public String getForegroundColor()
    {
        return this.foreground;
    }

    /**
     * Gets the scaling factor, or null.
     */
    public String getScalingFactor()
    {
        return this.scale;
    }

    /**
     * Gets whether the text is shown under the barcode.
     */
    public boolean isDisplayText()
    {
        return this.displayText;
    }

    /**
     * Gets the background colour, or null.
     */
    public String getBackgroundColor()
    {
        return this.background;
    }
}
