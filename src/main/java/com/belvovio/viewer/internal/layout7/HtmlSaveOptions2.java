/*
 * Export options for save format code 44. Their fields are copied into a fresh HtmlDocumentWriter
 * for a given section. The writer also takes pretty format and JPEG quality from the inherited
 * ImageExportOptions, a layout context built for the section and grayscale setting, and metadata
 * from the section. A ResourceSavingHandler is built from the section and the current style sheet.
 * The stored text output mode is normalized before it reaches the writer.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.HtmlDocumentWriter;

public class HtmlSaveOptions2 extends ImageExportOptions
{
    private boolean showPageBorder = true;
    /**
     * Raw mode as stored; it passes through toTextOutputMode when a writer is built.
     */
    private int textOutputMode = 1;
    private String outputFolder;
    private String resourcesFolderAlias;
    private boolean exportEmbeddedImages;
    private boolean fitToViewPort;
    /**
     * Only read through getStyleSheet, which passes it to the ResourceSavingHandler when a writer
     * is created.
     */
    private ITextFrameFormat styleSheet;

    final HtmlDocumentWriter createDocumentWriter(Section section)
    {
        HtmlDocumentWriter writer = new HtmlDocumentWriter(section.getLayoutModel());
        writer.setPrettyFormat(super.getPrettyFormat());
        writer.setExportEmbeddedImages(exportEmbeddedImages);
        writer.setJpegQuality(getJpegQuality());
        writer.setShowPageBorder(showPageBorder);
        // Same layout-context construction as the CSS options: inherited layout options, this
        // section, and the grayscale flag.
        writer.setLayoutContext(getLayoutOptions().createLayoutContext(section, isGrayscale()));
        writer.setOutputFolder(outputFolder);
        writer.setResourcesFolderAlias(resourcesFolderAlias);
        writer.setExtraMetadata(new ExtraMetadata(section.getMetadata()));
        // The handler gets whatever style sheet is set at this moment, which is null until
        // setStyleSheet is called.
        writer.setResourceSavingHandler(new ResourceSavingHandler(section, getStyleSheet()));
        writer.setTextOutputMode(toTextOutputMode(textOutputMode));
        writer.setFitToViewPort(fitToViewPort);
        return writer;
    }

    // Unknown modes fall back to 1.
    private static int toTextOutputMode(int textOutputMode)
    {
        switch (textOutputMode)
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public int getSaveFormat()
    {
        return 44;
    }

    /**
     * Enables or disables page borders in HTML.
     */
    public void setShowPageBorder(boolean showPageBorder)
    {
        this.showPageBorder = showPageBorder;
    }

    /**
     * Enables or disables embedded images in HTML.
     */
    public void setExportEmbeddedImages(boolean exportEmbeddedImages)
    {
        this.exportEmbeddedImages = exportEmbeddedImages;
    }

    /**
     * Enables or disables fitting document to viewport of browser.
     */
    public void setFitToViewPort(boolean fitToViewPort)
    {
        this.fitToViewPort = fitToViewPort;
    }

    /**
     * Returns user defined style sheet.
     */
    public ITextFrameFormat getStyleSheet()
    {
        return styleSheet;
    }

    /**
     * A user defined style sheet
     */
    public void setStyleSheet(ITextFrameFormat styleSheet)
    {
        this.styleSheet = styleSheet;
    }
}
