package com.belvovio.viewer.options;

import com.belvovio.viewer.domain.resources.FileSystemFileStreamFactory;
import com.belvovio.viewer.interfaces.FileStreamFactory;

/**
 * The options of rendering a document to one PDF file.
 */
public class PdfViewOptions extends ViewOptions {
    private int imageWidth;
    private int imageHeight;
    private int imageMaxWidth;
    private int imageMaxHeight;
    private Security security;
    private PdfOptimizationOptions pdfOptimizationOptions;
    private int jpgQuality = 90;
    private boolean optimize;
    private final FileStreamFactory fileStreamFactory;

    /**
     * Creates options that write the output to a file.
     *
     * @param outputFilePath the path of the output file.
     */
    public PdfViewOptions(final String outputFilePath) {
        if (outputFilePath == null || outputFilePath.isEmpty()) {
            throw new IllegalArgumentException("outputFilePath");
        }
        this.fileStreamFactory = new FileSystemFileStreamFactory(outputFilePath);
    }

    /**
     * Creates options that write the output through a stream factory.
     *
     * @param fileStreamFactory the factory of the output stream.
     */
    public PdfViewOptions(final FileStreamFactory fileStreamFactory) {
        if (fileStreamFactory == null) {
            throw new IllegalArgumentException("fileStreamFactory");
        }
        this.fileStreamFactory = fileStreamFactory;
    }

    /**
     * Gets the factory of the output stream.
     *
     * @return the factory.
     */
    public FileStreamFactory getFileStreamFactory() {
        return this.fileStreamFactory;
    }

    /**
     * Gets the width of images that image documents are rendered to, in pixels; 0 keeps the width.
     *
     * @return the value.
     */
    public int getImageWidth() {
        return this.imageWidth;
    }

    /**
     * Sets the width of images that image documents are rendered to, in pixels; 0 keeps the width.
     *
     * @param imageWidth the value.
     */
    public void setImageWidth(final int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Gets the height of images that image documents are rendered to, in pixels; 0 keeps the height.
     *
     * @return the value.
     */
    public int getImageHeight() {
        return this.imageHeight;
    }

    /**
     * Sets the height of images that image documents are rendered to, in pixels; 0 keeps the height.
     *
     * @param imageHeight the value.
     */
    public void setImageHeight(final int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Gets the maximal width of images that image documents are rendered to, in pixels; 0 for no limit.
     *
     * @return the value.
     */
    public int getImageMaxWidth() {
        return this.imageMaxWidth;
    }

    /**
     * Sets the maximal width of images that image documents are rendered to, in pixels; 0 for no limit.
     *
     * @param imageMaxWidth the value.
     */
    public void setImageMaxWidth(final int imageMaxWidth) {
        this.imageMaxWidth = imageMaxWidth;
    }

    /**
     * Gets the maximal height of images that image documents are rendered to, in pixels; 0 for no limit.
     *
     * @return the value.
     */
    public int getImageMaxHeight() {
        return this.imageMaxHeight;
    }

    /**
     * Sets the maximal height of images that image documents are rendered to, in pixels; 0 for no limit.
     *
     * @param imageMaxHeight the value.
     */
    public void setImageMaxHeight(final int imageMaxHeight) {
        this.imageMaxHeight = imageMaxHeight;
    }

    /**
     * Gets the protection of the output; null protects nothing.
     *
     * @return the value.
     */
    public Security getSecurity() {
        return this.security;
    }

    /**
     * Sets the protection of the output; null protects nothing.
     *
     * @param security the value.
     */
    public void setSecurity(final Security security) {
        this.security = security;
    }

    /**
     * Gets the optimization of the output; null optimizes nothing.
     *
     * @return the value.
     */
    public PdfOptimizationOptions getPdfOptimizationOptions() {
        return this.pdfOptimizationOptions;
    }

    /**
     * Sets the optimization of the output; null optimizes nothing.
     *
     * @param pdfOptimizationOptions the value.
     */
    public void setPdfOptimizationOptions(final PdfOptimizationOptions pdfOptimizationOptions) {
        this.pdfOptimizationOptions = pdfOptimizationOptions;
    }

    /**
     * Gets the JPEG quality (1-100) of images in the output.
     *
     * @return the value.
     */
    public int getJpgQuality() {
        return this.jpgQuality;
    }

    /**
     * Sets the JPEG quality (1-100) of images in the output.
     *
     * @param jpgQuality the value.
     */
    public void setJpgQuality(final int jpgQuality) {
        if (jpgQuality < 1 || jpgQuality > 100) {
            throw new IllegalArgumentException("jpgQuality must be between 1 and 100.");
        }
        this.jpgQuality = jpgQuality;
    }

    /**
     * Gets whether spreadsheets are laid out for compact PDF pages.
     *
     * @return the value.
     */
    public boolean isOptimize() {
        return this.optimize;
    }

    /**
     * Sets whether spreadsheets are laid out for compact PDF pages.
     *
     * @param optimize the value.
     */
    public void setOptimize(final boolean optimize) {
        this.optimize = optimize;
    }
}
