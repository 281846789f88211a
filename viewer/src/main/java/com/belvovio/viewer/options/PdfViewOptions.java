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
     */
    public PdfViewOptions(String outputFilePath) {
        if (outputFilePath == null || outputFilePath.isEmpty()) {
            throw new IllegalArgumentException("outputFilePath");
        }
        this.fileStreamFactory = new FileSystemFileStreamFactory(outputFilePath);
    }

    /**
     * Creates options that write the output through a stream factory.
     */
    public PdfViewOptions(FileStreamFactory fileStreamFactory) {
        if (fileStreamFactory == null) {
            throw new IllegalArgumentException("fileStreamFactory");
        }
        this.fileStreamFactory = fileStreamFactory;
    }

    /**
     * Gets the factory of the output stream.
     */
    public FileStreamFactory getFileStreamFactory() {
        return this.fileStreamFactory;
    }

    /**
     * Gets the width of images that image documents are rendered to, in pixels; 0 keeps the width.
     */
    public int getImageWidth() {
        return this.imageWidth;
    }

    /**
     * Sets the width of images that image documents are rendered to, in pixels; 0 keeps the width.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Gets the height of images that image documents are rendered to, in pixels; 0 keeps the height.
     */
    public int getImageHeight() {
        return this.imageHeight;
    }

    /**
     * Sets the height of images that image documents are rendered to, in pixels; 0 keeps the height.
     */
    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Gets the maximal width of images that image documents are rendered to, in pixels; 0 for no limit.
     */
    public int getImageMaxWidth() {
        return this.imageMaxWidth;
    }

    /**
     * Sets the maximal width of images that image documents are rendered to, in pixels; 0 for no limit.
     */
    public void setImageMaxWidth(int imageMaxWidth) {
        this.imageMaxWidth = imageMaxWidth;
    }

    /**
     * Gets the maximal height of images that image documents are rendered to, in pixels; 0 for no limit.
     */
    public int getImageMaxHeight() {
        return this.imageMaxHeight;
    }

    /**
     * Sets the maximal height of images that image documents are rendered to, in pixels; 0 for no limit.
     */
    public void setImageMaxHeight(int imageMaxHeight) {
        this.imageMaxHeight = imageMaxHeight;
    }

    /**
     * Gets the protection of the output; null protects nothing.
     */
    public Security getSecurity() {
        return this.security;
    }

    /**
     * Sets the protection of the output; null protects nothing.
     */
    public void setSecurity(Security security) {
        this.security = security;
    }

    /**
     * Gets the optimization of the output; null optimizes nothing.
     */
    public PdfOptimizationOptions getPdfOptimizationOptions() {
        return this.pdfOptimizationOptions;
    }

    /**
     * Sets the optimization of the output; null optimizes nothing.
     */
    public void setPdfOptimizationOptions(PdfOptimizationOptions pdfOptimizationOptions) {
        this.pdfOptimizationOptions = pdfOptimizationOptions;
    }

    /**
     * Gets the JPEG quality (1-100) of images in the output.
     */
    public int getJpgQuality() {
        return this.jpgQuality;
    }

    /**
     * Sets the JPEG quality (1-100) of images in the output.
     */
    public void setJpgQuality(int jpgQuality) {
        if (jpgQuality < 1 || jpgQuality > 100) {
            throw new IllegalArgumentException("jpgQuality must be between 1 and 100.");
        }
        this.jpgQuality = jpgQuality;
    }

    /**
     * Gets whether spreadsheets are laid out for compact PDF pages.
     */
    public boolean isOptimize() {
        return this.optimize;
    }

    /**
     * Sets whether spreadsheets are laid out for compact PDF pages.
     */
    public void setOptimize(boolean optimize) {
        this.optimize = optimize;
    }
}
