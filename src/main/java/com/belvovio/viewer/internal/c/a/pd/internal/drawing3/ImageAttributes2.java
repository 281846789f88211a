package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.converters3.ColorMatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.converters3.ColorReplacementConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.tiff.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImagingColor;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/**
 * Every setting is forwarded to imageOptions. This class keeps no state of its own, so changes
 * made directly through the field are seen by every method here.
 */
@MarkerAttribute
public final class ImageAttributes2 {
    /**
     * The reference is fixed at construction, but the options it points to can still be changed
     * through it.
     */
    public final ImageOptions imageOptions;

    public ImageAttributes2() {
        // Each instance gets its own ImageOptions, so two ImageAttributes2 objects never share
        // settings.
        imageOptions = new ImageOptions();
    }

    public void setColorMatrix(ColorMatrix2 newColorMatrix) {
        // Only this overload rejects a null matrix itself. The other overloads pass their matrices
        // straight to ColorMatrixConverter.
        if (newColorMatrix == null) {
            throw new ArgumentNullException("newColorMatrix");
        }
        imageOptions.replaceColorsInRange(ColorMatrixConverter.convertColorMatrix(newColorMatrix));
    }

    public void setColorMatrix(ColorMatrix2 newColorMatrix, int type) {
        // Overloads that take type apply to that category. The overloads without it use the
        // default category.
        imageOptions.replaceColorsInRange(ColorMatrixConverter.convertColorMatrix(newColorMatrix), type);
    }

    public void setColorMatrix(ColorMatrix2 newColorMatrix, int mode, int type) {
        imageOptions.replaceColorsInRange(ColorMatrixConverter.convertColorMatrix(newColorMatrix), mode, type);
    }

    /**
     * Clears the color matrix of the ImageAttributes object.
     */
    public void clearColorMatrix() {
        imageOptions.resetBrush();
    }

    /**
     * Clears the color matrix for the specified category.
     *
     * @param type The ColorAdjustType enumeration that specifies the category. For a list of valid categories, see the ColorAdjustType enumeration.
     */
    public void clearColorMatrix(int type) {
        imageOptions.resetBrush(type);
    }

    /**
     * Sets the color-adjustment matrix and the gray-scale-adjustment matrix for the default category.
     *
     * @param colorMatrix  The ColorMatrix object that specifies a color adjustment.
     * @param grayMatrix   The ColorMatrix object that specifies a gray-scale adjustment.
     */
    public void setColorMatrices(ColorMatrix2 colorMatrix, ColorMatrix2 grayMatrix) {
        // The colour matrix is converted and passed before the gray-scale matrix. Swapping the
        // arguments swaps their roles.
        imageOptions.replaceColorsInRange(ColorMatrixConverter.convertColorMatrix(colorMatrix), ColorMatrixConverter.convertColorMatrix(grayMatrix));
    }

    /**
     * Sets the color-adjustment matrix and the gray-scale-adjustment matrix for the specified category.
     *
     * @param colorMatrix The ColorMatrix object that specifies a color adjustment.
     * @param grayMatrix  The ColorMatrix object that specifies a gray-scale adjustment.
     * @param type        The ColorAdjustType enumeration that selects the category to which the color matrices apply.
     */
    public void setColorMatrices(ColorMatrix2 colorMatrix, ColorMatrix2 grayMatrix, int type) {
        imageOptions.replaceColorsInRange(ColorMatrixConverter.convertColorMatrix(colorMatrix), ColorMatrixConverter.convertColorMatrix(grayMatrix), type);
    }

    /**
     * Sets the color-adjustment matrix and the gray-scale-adjustment matrix for the specified category.
     *
     * @param colorMatrix The ColorMatrix object that specifies a color adjustment.
     * @param grayMatrix  The ColorMatrix object that specifies a gray-scale adjustment.
     * @param mode        The ColorMatrixFlag enumeration that indicates whether color or gray-scale adjustment values should be used.
     * @param type        The ColorAdjustType enumeration that selects the category to which the color matrices apply.
     */
    public void setColorMatrices(ColorMatrix2 colorMatrix, ColorMatrix2 grayMatrix, int mode, int type) {
        imageOptions.replaceColorsInRange(ColorMatrixConverter.convertColorMatrix(colorMatrix), ColorMatrixConverter.convertColorMatrix(grayMatrix), mode, type);
    }

    /**
     * Sets the threshold (transparency range) of the color key for the default category.
     *
     * @param threshold The real number that specifies the threshold of the transparency range.
     */
    public void setThreshold(float threshold) {
        imageOptions.setOpacity(threshold);
    }

    /**
     * Sets the threshold (transparency range) of the color key for the specified category.
     *
     * @param threshold The real number that specifies the threshold of the transparency range.
     * @param type      The ColorAdjustType enumeration that selects the category to which the color threshold applies.
     */
    public void setThreshold(float threshold, int type) {
        imageOptions.setOpacity(threshold, type);
    }

    /**
     * Clears the threshold (transparency range) for the default category.
     */
    public void clearThreshold() {
        imageOptions.resetOpacity();
    }

    /**
     * Clears the threshold (transparency range) for the specified category.
     *
     * @param type The ColorAdjustType enumeration that selects the category from which the color threshold is cleared.
     */
    public void clearThreshold(int type) {
        imageOptions.resetOpacity(type);
    }

    /**
     * Sets the gamma value for the default category.
     *
     * @param gamma The real number that specifies the gamma value.
     */
    public void setGamma(float gamma) {
        imageOptions.setScale(gamma);
    }

    /**
     * Sets the gamma value for the specified category.
     *
     * @param gamma The real number that specifies the gamma value.
     * @param type  The ColorAdjustType enumeration that selects the category to which the gamma value applies.
     */
    public void setGamma(float gamma, int type) {
        imageOptions.setScale(gamma, type);
    }

    /**
     * Clears the gamma value for the default category.
     */
    public void clearGamma() {
        imageOptions.resetScale();
    }

    /**
     * Clears the gamma value for the specified category.
     *
     * @param type The ColorAdjustType enumeration that selects the category from which the gamma value is cleared.
     */
    public void clearGamma(int type) {
        imageOptions.resetScale(type);
    }

    /**
     * Turns off color adjustment for the default category.
     */
    public void setNoOp() {
        imageOptions.setInverted();
    }

    /**
     * Turns off color adjustment for the specified category.
     *
     * @param type The ColorAdjustType enumeration that selects the category for which color adjustment is turned off.
     */
    public void setNoOp(int type) {
        imageOptions.setInverted(type);
    }

    /**
     * Clears the current color-adjustment-disabled flag for the default category. After this flag has been cleared, the ImageAttributes object adjusts the colors for this category.
     */
    public void clearNoOp() {
        imageOptions.clearInverted();
    }

    /**
     * Clears the color-adjustment-disabled flag for the specified category.
     *
     * @param type The ColorAdjustType enumeration that selects the category from which this flag is cleared.
     */
    public void clearNoOp(int type) {
        imageOptions.clearInverted(type);
    }

    /**
     * Sets the color-key (transparency range) values for the default category. The ImageAttributes object treats colors with RGB values in the color-key range as transparent.
     *
     * @param colorLow  A Color object that specifies the low value of the color-key range.
     * @param colorHigh A Color object that specifies the high value of the color-key range.
     */
    public void setColorKey(Color2 colorLow, Color2 colorHigh) {
        // Both colours are passed through their ARGB integer, so a null colour throws
        // NullPointerException from toArgb(). colorLow is always the first argument and colorHigh
        // the second.
        imageOptions.setColorRange(ImagingColor.fromArgb(colorLow.toArgb()), ImagingColor.fromArgb(colorHigh.toArgb()));
    }

    /**
     * Sets the color-key (transparency range) values for the specified category. The ImageAttributes object treats colors with RGB values in the color-key range as transparent.
     *
     * @param colorLow  A Color object that specifies the low value of the color-key range.
     * @param colorHigh A Color object that specifies the high value of the color-key range.
     * @param type      The ColorAdjustType enumeration that selects the category to which the color-key range applies.
     */
    public void setColorKey(Color2 colorLow, Color2 colorHigh, int type) {
        imageOptions.setColorRange(ImagingColor.fromArgb(colorLow.toArgb()), ImagingColor.fromArgb(colorHigh.toArgb()), type);
    }

    /**
     * Clears the color-key (transparency range) values for the default category.
     */
    public void clearColorKey() {
        imageOptions.resetReserved();
    }

    /**
     * Clears the color-key (transparency range) values for the specified category.
     *
     * @param type The ColorAdjustType enumeration that selects the category from which the color key (transparency range) values are cleared.
     */
    public void clearColorKey(int type) {
        imageOptions.reserveSlot(type);
    }

    /**
     * Sets the output channel for the default category.
     *
     * @param flags The ColorChannelFlag enumeration that specifies the output channel.
     */
    public void setOutputChannel(int flags) {
        imageOptions.setMode(flags);
    }

    /**
     * Sets the output channel for the specified category.
     *
     * @param flags The ColorChannelFlag enumeration that specifies the output channel.
     * @param type  The ColorAdjustType enumeration that selects the category for which the output channel is set.
     */
    public void setOutputChannel(int flags, int type) {
        imageOptions.setMode(flags, type);
    }

    /**
     * Clears the output-channel setting for the default category.
     */
    public void clearOutputChannel() {
        imageOptions.clearMode();
    }

    /**
     * Clears the output-channel setting for the specified category.
     *
     * @param type The ColorAdjustType enumeration that selects the category for which the output channel setting is cleared.
     */
    public void clearOutputChannel(int type) {
        imageOptions.clearMode(type);
    }

    /**
     * Sets the output-channel color-profile file for the default category.
     *
     * @param colorProfileFilename A string that contains the color-profile filename.
     */
    public void setOutputChannelColorProfile(String colorProfileFilename) {
        imageOptions.setName(colorProfileFilename);
    }

    /**
     * Sets the output-channel color-profile file for the specified category.
     *
     * @param colorProfileFilename A string that contains the color-profile filename.
     * @param type                 The ColorAdjustType enumeration that selects the category for which the output-channel color-profile file is set.
     */
    public void setOutputChannelColorProfile(String colorProfileFilename, int type) {
        imageOptions.setName(colorProfileFilename, type);
    }

    /**
     * Clears the output-channel color-profile file for the default category.
     */
    public void clearOutputChannelColorProfile() {
        imageOptions.clearName();
    }

    /**
     * Clears the output-channel color-profile file for the specified category.
     *
     * @param type The ColorAdjustType enumeration that selects the category for which the output-channel color-profile is cleared.
     */
    public void clearOutputChannelColorProfile(int type) {
        imageOptions.clearName(type);
    }

    /**
     * Sets the color-remap table for the default category. The ImageAttributes object uses the color-remap table to change specific colors to other specific colors.
     *
     * @param map An array of ColorMap structures. Each structure in the array specifies an old color and a new color that the specified old color maps to.
     */
    public void setRemapTable(ColorReplacementSource[] map) {
        imageOptions.setDashes(ColorReplacementConverter.convertColorReplacements(map));
    }
    /**
     * Sets the color-remap table for the specified category. The ImageAttributes object uses the color-remap table to change specific colors to other specific colors.
     *
     * @param map  An array of ColorMap structures. Each structure in the array specifies an old color and a new color that the specified old color maps to.
     * @param type The ColorAdjustType enumeration that selects the category for which the color-remap table is set.
     */
    public void setRemapTable(ColorReplacementSource[] map, int type) {
        imageOptions.setDashes(ColorReplacementConverter.convertColorReplacements(map), type);
    }

    /**
     * Clears the color-remap table for the default category.
     */
    public void clearRemapTable() {
        imageOptions.clearDashes2();
    }

    /**
     * Clears the color-remap table for the specified category.
     *
     * @param type The ColorAdjustType enumeration that selects the category for which the color-remap table is cleared.
     */
    public void clearRemapTable(int type) {
        imageOptions.clearDashes(type);
    }

    /**
     * Sets the color-remap table for the brush category. The ImageAttributes object uses the color-remap table to change specific colors to other specific colors.
     *
     * @param map An array of ColorMap structures. Each structure in the array specifies an old color and a new color that the specified old color maps to.
     */
    public void setBrushRemapTable(ColorReplacementSource[] map) {
        imageOptions.setDashes2(ColorReplacementConverter.convertColorReplacements(map));
    }

    /**
     * Clears the brush color-remap table.
     */
    public void clearBrushRemapTable() {
        imageOptions.clearDashes();
    }

    /**
     * Sets the wrap mode for this ImageAttributes object.
     *
     * @param mode The WrapMode enumeration that specifies how repeated copies of an image are used to tile an area.
     */
    public void setWrapMode(int mode) {
        imageOptions.setPalette(mode);
    }

    /**
     * Sets the wrap mode and color for this ImageAttributes object.
     *
     * @param mode  The WrapMode enumeration that specifies how repeated copies of the image are used to tile an area.
     * @param color A Color structure that specifies the color of pixels between copies of image.
     */
    public void setWrapMode(int mode, Color2 color) {
        // The colour is converted through its ARGB integer, so a null colour throws
        // NullPointerException.
        imageOptions.setPalette(mode, ImagingColor.fromArgb(color.toArgb()));
    }

    /**
     * Sets the wrap mode and color for this ImageAttributes object.
     *
     * @param mode  The WrapMode enumeration that specifies how repeated copies of the image are used to tile an area.
     * @param color A Color structure that specifies the color of pixels between copies of image.
     * @param clamp Set to true to make the image scale only once or set to false to make it tile.
     */
    public void setWrapMode(int mode, Color2 color, boolean clamp) {
        // clamp is passed along with the mode and converted colour. Without the flag, the
        // two-argument overload above is used.
        imageOptions.setPalette(mode, ImagingColor.fromArgb(color.toArgb()), clamp);
    }
}
