package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

import java.util.HashMap;
import java.util.Map;

/**
 * Class that represents document rendering options.
 */
public class PageOptions {
    /**
     * Every boolean flag below starts true except clipped. The int settings with no initializer
     * start at 0 until they are set.
     */
    private boolean embedFonts = true;
    private boolean compressStreams = true;
    private int lineWidth;
    private int lineSpacing;
    private int fontSize;
    private boolean underline = true;
    private int pageRotation;
    private int dpi;
    private boolean italic = true;
    private boolean bold = true;
    private boolean strikeout = true;
    private boolean visibleText = true;
    private boolean filled = true;
    private boolean stroked = true;
    private boolean clipped = false;
    private boolean transparent = true;
    private boolean smoothing = true;
    /**
     * This is null until setFontData is called. The setter keeps the given array reference, so
     * later changes by the caller show through getFontData.
     */
    private byte[] fontData;
    private String fontFileName;
    /**
     * Used as the font name until setFontName replaces it. The setter stores any value, including
     * null, as given.
     */
    private String fontName = "Arial";
    /**
     * The resource maps are created once per instance and have no setters. Callers fill them
     * through the getters, which return the live maps rather than copies.
     */
    private Map<String, String> fontResources = new HashMap<String, String>();
    private Map<String, String> imageResources = new HashMap<String, String>();
    private Map<String, String> shadingResources = new HashMap<String, String>();
    private Map<String, String> patternResources = new HashMap<String, String>();
    private Map<String, String> colorSpaceResources = new HashMap<String, String>();
    /**
     * PageWriter.addImageData uses this value when it converts image data. Only setJpegQuality
     * validates it.
     */
    private int jpegQuality = 95;

    /**
     * Gets flag indicating whether to embed fonts.
     *
     * @return {@code true} if fonts are embedded.
     */
    public boolean getEmbedFonts() {
        return this.embedFonts;
    }

    /**
     * Sets flag indicating whether to embed fonts.
     * @param embedFonts  {@code true} if fonts should be embedded.
     */
    public void setEmbedFonts(boolean embedFonts) {
        this.embedFonts = embedFonts;
    }

    /**
     * Gets flag indicating whether streams should be compressed.
     *
     * @return {@code true} if streams are compressed.
     */
    public boolean getCompressStreams() {
        return this.compressStreams;
    }

    /**
     * Sets flag indicating whether streams should be compressed.
     * @param compressStreams {@code true} if streams should be compressed.
     */
    public void setCompressStreams(boolean compressStreams) {
        this.compressStreams = compressStreams;
    }

    public int getLineWidth() {
        return this.lineWidth;
    }

    public void setLineWidth(int value) {
        this.lineWidth = value;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public void setLineSpacing(int value) {
        this.lineSpacing = value;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int value) {
        this.fontSize = value;
    }

    /**
     * Gets flag indicating whether text should be underlined.
     *
     * @return {@code true} if text should be underlined.
     */
    public boolean getUnderline() {
        return this.underline;
    }

    /**
     * Sets flag indicating whether text should be underlined.
     * @param underline {@code true} if text should be underlined.
     */
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean getItalic() {
        return this.italic;
    }

    public void setItalic(boolean value) {
        this.italic = value;
    }

    public boolean getBold() {
        return this.bold;
    }

    public void setBold(boolean value) {
        this.bold = value;
    }

    public boolean getStrikeout() {
        return this.strikeout;
    }

    public void setStrikeout(boolean value) {
        this.strikeout = value;
    }

    public boolean getVisibleText() {
        return this.visibleText;
    }

    public void setVisibleText(boolean value) {
        this.visibleText = value;
    }

    public boolean getFilled() {
        return this.filled;
    }

    public void setFilled(boolean value) {
        this.filled = value;
    }

    public boolean getStroked() {
        return this.stroked;
    }

    public void setStroked(boolean value) {
        this.stroked = value;
    }

    public boolean getClipped() {
        return this.clipped;
    }

    public void setClipped(boolean value) {
        this.clipped = value;
    }

    /**
     * Gets flag indicating whether to draw page background transparent. Default is true.
     * @return {@code true} if page background should be transparent.
     */
    public boolean getTransparent() {
        return this.transparent;
    }

    /**
     * Sets flag indicating whether to draw page background transparent. Default is true.
     * @param transparent {@code true} if page background should be transparent.
     */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean getSmoothing() {
        return this.smoothing;
    }

    public void setSmoothing(boolean value) {
        this.smoothing = value;
    }

    /**
     * Gets page rotation in degrees
     * @return Rotation
     */
    public int getPageRotation() {
        return this.pageRotation;
    }

    /**
     * Sets page rotation in degrees
     * @param pageRotation Rotation
     */
    public void setPageRotation(int pageRotation) {
        // Stored as given, with no range check and no reduction modulo 360, so 450 stays 450.
        this.pageRotation = pageRotation;
    }

    /**
     * Gets DPI.
     *
     * @return DPI
     */
    public int getDpi() {
        return this.dpi;
    }

    /**
     * Sets DPI.
     *
     * @param dpi DPI
     */
    public void setDpi(int dpi) {
        // Stored unchecked. It stays 0 if never set.
        this.dpi = dpi;
    }

    /**
     * Gets font data.
     *
     * @return Font data.
     */
    public byte[] getFontData() {
        return this.fontData;
    }

    /**
     * Sets font data.
     *
     * @param fontData Font data.
     */
    public void setFontData(byte[] fontData) {
        this.fontData = fontData;
    }

    /**
     * Gets font file name.
     *
     * @return Font file name.
     */
    public String getFontFileName() {
        return this.fontFileName;
    }

    /**
     * Sets font file name.
     *
     * @param fontFileName Font file name.
     */
    public void setFontFileName(String fontFileName) {
        this.fontFileName = fontFileName;
    }

    /**
     * Gets font name.
     *
     * @return Font name.
     */
    public String getFontName() {
        return this.fontName;
    }

    /**
     * Sets font name.
     *
     * @param fontName Font name.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public Map<String, String> getFontResources() {
        return this.fontResources;
    }

    public Map<String, String> getImageResources() {
        return this.imageResources;
    }

    public Map<String, String> getShadingResources() {
        return this.shadingResources;
    }

    public Map<String, String> getPatternResources() {
        return this.patternResources;
    }

    public Map<String, String> getColorSpaceResources() {
        return this.colorSpaceResources;
    }

    /**
     * Gets quality of JPEG images in range from 0 to 100. 0 means the lowest JPEG quality, 100 means the highest JPEG quality.
     * @return Quality of JPEG images in range from 0 to 100.
     */
    public int getJpegQuality() {
        return this.jpegQuality;
    }

    /**
     * Sets quality of JPEG images in range from 0 to 100. 0 means the lowest JPEG quality, 100 means the highest JPEG quality.
     * @param jpegQuality Quality of JPEG images in range from 0 to 100.
     */
    public void setJpegQuality(int jpegQuality) {
        // A value outside 0..100 throws before the field changes, so a rejected call leaves the
        // previous quality, such as the default 95, in place.
        if (jpegQuality < 0 || jpegQuality > 100) throw new ArgumentException3("value");
        this.jpegQuality = jpegQuality;
    }
}
