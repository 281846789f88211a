/*
 * Holds the settings for one export format and turns them into a PdfWriterSettings object for a
 * given Document2. The constructor fills in the defaults. The getters and the feature-flag checks
 * (fixed layout, forced rasterization, page index, unwrapped export) feed createPdfWriter. That
 * method copies each setting onto a new writer, converting the int modes through NodeHelper. JPEG
 * quality, grayscale and layout options come from the ImageExportOptions superclass, so they must
 * be set before createPdfWriter is called.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.FeatureFlags;
import com.belvovio.viewer.internal.layout7.internal.PdfWriterSettings;

public class FillSource extends ImageExportOptions implements Cloneable {
    /**
     * Gates the fixed-layout, rasterize-all, page-index and unwrapped-export checks below;
     * createPdfWriter also hands this same object to the writer.
     */
    private FeatureFlags featureFlags = new FeatureFlags();

    private int textCompression;
    private boolean preserveLayout;
    private boolean optimizeForWeb;
    private boolean embedFullFonts;
    private com.belvovio.viewer.internal.layout7.ServerSettings bookmarkOptions;
    private int fontEmbeddingMode;
    private boolean useCoreFonts;
    private int customPropertiesMode;
    private int scaleMode;
    private int scalePercent;
    private int imageCompression;
    private boolean openLinksInNewWindow;
    private OutlineLevelOptions documentSettings;
    private boolean alwaysRasterize;
    private boolean exportHiddenText;
    private boolean exportNotes;
    private boolean exportComments;
    private ImageOptions zoomSettings;
    private int pageMode;
    private int colorSpaceMode;
    private boolean preblendImages;
    private boolean displayDocTitle;
    private int colorDepth;
    private boolean additionalTextPositioning;
    private boolean interpolateImages;

    private RemoteSourceSettings metadataSettings;
    private boolean fixedLayout;

    private boolean cacheBackgroundGraphics;

    /**
     * Defaults: page mode 1, color depth 2, text compression 1, background graphics cached, every
     * other int mode 0. The three option objects are created up front, so their getters never
     * return null after construction.
     */
    public FillSource() {
        documentSettings = new OutlineLevelOptions();
        colorSpaceMode = 0;
        pageMode = 1;
        zoomSettings = new ImageOptions();
        colorDepth = 2;
        cacheBackgroundGraphics = true;
        textCompression = 1;
        fontEmbeddingMode = 0;
        customPropertiesMode = 0;
        scaleMode = 0;
        scalePercent = 0;
        imageCompression = 0;
        // Goes through the superclass setter, so the stored quality of 100 is the one
        // getJpegQuality later reports and createPdfWriter copies.
        setJpegQuality(100);
    }

    @Override
    public int getSaveFormat() {
        return 40;
    }

    public OutlineLevelOptions getDocumentSettings() {
        return documentSettings;
    }

    @Override
    final boolean isFontEmbeddingRequired() {
        return getDocumentSettings().requiresFontEmbedding();
    }

    @Override
    public int getJpegQuality() {
        return super.getJpegQuality();
    }

    @Override
    public void setJpegQuality(int value) {
        super.setJpegQuality(value);
    }

    public boolean isPreserveLayout() {
        return preserveLayout;
    }

    /**
     * Both must hold: preserveLayout alone has no effect when the feature flags do not support
     * fixed layout.
     */
    final boolean shouldUseFixedLayout() {
        return this.featureFlags.supportsFixedLayout() && isPreserveLayout();
    }

    public boolean isOptimizeForWeb() {
        return optimizeForWeb;
    }

    public com.belvovio.viewer.internal.layout7.ServerSettings getBookmarkOptions() {
        return bookmarkOptions;
    }

    public int getCustomPropertiesMode() {
        return customPropertiesMode;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getScalePercent() {
        return scalePercent;
    }

    public int getImageCompression() {
        return imageCompression;
    }

    /**
     * Either source is enough: the feature flags can force rasterization even when alwaysRasterize
     * is false.
     */
    final boolean shouldRasterizeAll() {
        return this.featureFlags.forcesRasterization() || alwaysRasterize;
    }

    public boolean isExportHiddenText() {
        return exportHiddenText;
    }

    public boolean isExportNotes() {
        return exportNotes;
    }

    public boolean isExportComments() {
        return exportComments;
    }

    public ImageOptions getZoomSettings() {
        return zoomSettings;
    }

    public int getPageMode() {
        return pageMode;
    }

    public int getColorSpaceMode() {
        return colorSpaceMode;
    }

    @Override
    public int getPageIndex() {
        // When the flags do not use a page index, the stored index is ignored and 1 is reported
        // whatever the superclass holds.
        if (this.featureFlags.usesPageIndex())
            return super.getPageIndex();
        else
            return 1;
    }

    public int getColorDepth() {
        return colorDepth;
    }

    @Override
    final boolean isRasterizationSupported() {
        return true;
    }

    public boolean isFixedLayoutEnabled() {
        return fixedLayout;
    }

    final boolean shouldExportUnwrapped() {
        // All three conditions must hold, so setting bookmark options alone turns unwrapped export
        // off.
        return this.featureFlags.supportsUnwrappedExport() && getBookmarkOptions() == null && isFixedLayoutEnabled();
    }

    /**
     * Builds a fresh writer bound to the document's writer context and copies every setting of
     * this object onto it; int modes are mapped to the writer's own types through NodeHelper.
     */
    final PdfWriterSettings createPdfWriter(Document2 document) {
        PdfWriterSettings writer = new PdfWriterSettings(document.getWriterContext());

        writer.setOutlineOptions(getDocumentSettings().toOutlineOptions());

        writer.setTextCompression(NodeHelper.toTextCompression(textCompression));

        writer.setFeatureFlags(this.featureFlags);

        writer.setJpegQuality(getJpegQuality());

        writer.setImageSettings(getZoomSettings().toImageSettings());

        writer.setEmbedFullFonts(embedFullFonts);

        writer.setFontEmbeddingMode(NodeHelper.toFontEmbeddingMode(fontEmbeddingMode));

        writer.setUseCoreFonts(useCoreFonts);

        writer.setCustomPropertiesExport(NodeHelper.toCustomPropertiesExport(getCustomPropertiesMode()));

        // Layout settings are built for this particular document from the inherited layout
        // options, passing the inherited grayscale flag.
        writer.setLayoutSettings(getLayoutOptions().createForDocument(document, isGrayscale()));

        writer.setOpenHyperlinksInNewWindow(openLinksInNewWindow);

        writer.setPageMode(NodeHelper.toPageMode(getPageMode()));

        writer.setRasterizeAll(shouldRasterizeAll());

        writer.setImageColorSpaceExportMode(NodeHelper.toColorSpaceExportMode(getColorSpaceMode()));

        writer.setPreblendImages(preblendImages);

        writer.setDisplayDocTitle(displayDocTitle);

        writer.setAdditionalTextPositioning(additionalTextPositioning);

        writer.setInterpolateImages(interpolateImages);

        writer.setCacheBackgroundGraphics(cacheBackgroundGraphics);


        // Bookmark and source settings are only set on the writer when the matching option object
        // exists.
        if (bookmarkOptions != null) {
            writer.setBookmarkSettings(bookmarkOptions.createSettings());
        }

        if (metadataSettings != null) {
            writer.setSourceSettings(metadataSettings.createConnection());
        }
        // Scaling is switched on only for a non-zero scale mode, and the percent becomes a float
        // factor: for example, 150 gives 1.5f and 50 gives 0.5f.
        if (getScaleMode() != 0) {
            writer.setScalingEnabled(true);
            writer.setScaleMode(NodeHelper.toScaleMode(scaleMode));
            writer.setScaleFactor(getScalePercent() / 100f);
        }
        writer.setImageCompression(NodeHelper.toImageCompression(getImageCompression()));
        // Extra metadata is always attached, wrapping the document's own metadata source.
        writer.setExtraMetadata(new com.belvovio.viewer.internal.layout7.ExtraMetadata(document.getMetadataSource()));

        return writer;
    }
}
