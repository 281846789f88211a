package com.belvovio.viewer.options;

import com.belvovio.viewer.domain.resources.FileSystemPageStreamFactory;
import com.belvovio.viewer.interfaces.PageStreamFactory;

/**
 * The options of rendering pages to PNG images.
 */
public class PngViewOptions extends ViewOptions implements IMaxSizeOptions {
    private int width;
    private int height;
    private int maxWidth;
    private int maxHeight;
    private boolean extractText;

    private final PageStreamFactory pageStreamFactory;

    /**
     * Creates options that write the pages to files.
     *
     * @param pageFilePathFormat the format of the paths of the pages, where {0} is the page number,
     *                           for example "page_{0}.png".
     */
    public PngViewOptions(final String pageFilePathFormat) {
        if (pageFilePathFormat == null || pageFilePathFormat.isEmpty()) {
            throw new IllegalArgumentException("pageFilePathFormat");
        }
        this.pageStreamFactory = new FileSystemPageStreamFactory(pageFilePathFormat);
    }

    /**
     * Creates options that write the pages through a stream factory.
     *
     * @param pageStreamFactory the factory of the page streams.
     */
    public PngViewOptions(final PageStreamFactory pageStreamFactory) {
        if (pageStreamFactory == null) {
            throw new IllegalArgumentException("pageStreamFactory");
        }
        this.pageStreamFactory = pageStreamFactory;
    }

    /**
     * Gets the factory of the page streams.
     *
     * @return the factory.
     */
    public PageStreamFactory getPageStreamFactory() {
        return this.pageStreamFactory;
    }

    /**
     * Gets the width of rendered images in pixels; 0 keeps the width of the page.
     *
     * @return the value.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Sets the width of rendered images in pixels; 0 keeps the width of the page.
     *
     * @param width the value.
     */
    public void setWidth(final int width) {
        this.width = width;
    }

    /**
     * Gets the height of rendered images in pixels; 0 keeps the height of the page.
     *
     * @return the value.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the height of rendered images in pixels; 0 keeps the height of the page.
     *
     * @param height the value.
     */
    public void setHeight(final int height) {
        this.height = height;
    }

    /**
     * Gets the maximal width of rendered images in pixels; 0 for no limit.
     *
     * @return the value.
     */
    public int getMaxWidth() {
        return this.maxWidth;
    }

    /**
     * Sets the maximal width of rendered images in pixels; 0 for no limit.
     *
     * @param maxWidth the value.
     */
    public void setMaxWidth(final int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Gets the maximal height of rendered images in pixels; 0 for no limit.
     *
     * @return the value.
     */
    public int getMaxHeight() {
        return this.maxHeight;
    }

    /**
     * Sets the maximal height of rendered images in pixels; 0 for no limit.
     *
     * @param maxHeight the value.
     */
    public void setMaxHeight(final int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Gets whether the text of the pages is extracted along with the images.
     *
     * @return the value.
     */
    public boolean isExtractText() {
        return this.extractText;
    }

    /**
     * Sets whether the text of the pages is extracted along with the images.
     *
     * @param extractText the value.
     */
    public void setExtractText(final boolean extractText) {
        this.extractText = extractText;
    }
}
