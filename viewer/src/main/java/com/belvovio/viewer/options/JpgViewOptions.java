package com.belvovio.viewer.options;

import com.belvovio.viewer.domain.resources.FileSystemPageStreamFactory;
import com.belvovio.viewer.interfaces.PageStreamFactory;

/**
 * The options of rendering pages to JPG images.
 */
public class JpgViewOptions extends ViewOptions implements IMaxSizeOptions {
    private int width;
    private int height;
    private int maxWidth;
    private int maxHeight;
    private boolean extractText;
    private byte quality = (byte) 90;

    private final PageStreamFactory pageStreamFactory;

    /**
     * Creates options that write the pages to files. In the path format of the pages {0} is the
     * page number, for example "page_{0}.jpg".
     */
    public JpgViewOptions(String pageFilePathFormat) {
        if (pageFilePathFormat == null || pageFilePathFormat.isEmpty()) {
            throw new IllegalArgumentException("pageFilePathFormat");
        }
        this.pageStreamFactory = new FileSystemPageStreamFactory(pageFilePathFormat);
    }

    /**
     * Creates options that write the pages through a stream factory.
     */
    public JpgViewOptions(PageStreamFactory pageStreamFactory) {
        if (pageStreamFactory == null) {
            throw new IllegalArgumentException("pageStreamFactory");
        }
        this.pageStreamFactory = pageStreamFactory;
    }

    /**
     * Gets the factory of the page streams.
     */
    public PageStreamFactory getPageStreamFactory() {
        return this.pageStreamFactory;
    }

    /**
     * Gets the width of rendered images in pixels; 0 keeps the width of the page.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Sets the width of rendered images in pixels; 0 keeps the width of the page.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Gets the height of rendered images in pixels; 0 keeps the height of the page.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the height of rendered images in pixels; 0 keeps the height of the page.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Gets the maximal width of rendered images in pixels; 0 for no limit.
     */
    public int getMaxWidth() {
        return this.maxWidth;
    }

    /**
     * Sets the maximal width of rendered images in pixels; 0 for no limit.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Gets the maximal height of rendered images in pixels; 0 for no limit.
     */
    public int getMaxHeight() {
        return this.maxHeight;
    }

    /**
     * Sets the maximal height of rendered images in pixels; 0 for no limit.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Gets whether the text of the pages is extracted along with the images.
     */
    public boolean isExtractText() {
        return this.extractText;
    }

    /**
     * Sets whether the text of the pages is extracted along with the images.
     */
    public void setExtractText(boolean extractText) {
        this.extractText = extractText;
    }

    /**
     * Gets the JPEG quality, 1 to 100.
     */
    public byte getQuality() {
        return this.quality;
    }

    /**
     * Sets the JPEG quality, 1 to 100.
     */
    public void setQuality(byte quality) {
        if (quality < 1 || quality > 100) {
            throw new IllegalArgumentException("quality must be between 1 and 100.");
        }
        this.quality = quality;
    }
}
