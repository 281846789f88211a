/*
 * Bundles per-document state for the page writer: the export options, an id counter, a resource
 * list and an image resolver, plus accessors that forward to the owning PdfWriter. The forwarding
 * getters read the owner on each call, so they return the writer's current objects rather than
 * values captured at construction. tryGetObject finds previously cached raster images by content
 * hash through the locator cache held in the options.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.vendor.rendering.engine.core.pdfencryption.StandardSecurityHandler;
import com.belvovio.viewer.internal.c.a.s.c.forms.AcroForm;
import com.belvovio.viewer.internal.imaging.engine.shared.core.imagecache.FallbackImageHandler;
import com.belvovio.viewer.internal.imaging.engine.shared.core.imagecache.ImageHashKey;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.pattern2.GraphicsStateWriter;
import com.belvovio.viewer.internal.tagging.StructTree;
import com.belvovio.viewer.internal.text.support.StyleProperties;

/**
 * Stores context settings and options in document handler
 */
public class PageContext {
    /**
     * Starts at 0. nextId pre-increments, so the first id handed out is 1 and each call raises it
     * by one with no reuse.
     */
    private int counter;
    private final PdfWriter owner;
    private final GraphicsStateWriter imageResolver;
    private final ExportOptions options;
    private PdfPenValidator resources;

    public PageContext(PdfWriter owner, ExportOptions options) {
        this.owner = owner;
        this.imageResolver = new GraphicsStateWriter(this);
        this.options = options;
        this.resources = new PdfPenValidator();
    }

    /**
     * Returns the next id.
     */
    public final int nextId() {
        return ++counter;
    }

    /**
     * The options used to create the document
     */
    public final ExportOptions getOptions() {
        return options;
    }

    public final PageResources getLayout() {
        return owner.getPageLabels();
    }

    public final PdfPageTree getMetadata() {
        return owner.getPageTree();
    }

    public final PdfDestinationRegistry getDestinations() {
        return owner.getResources();
    }

    public final PdfOutlines getImageResources() {
        return owner.getViewerPreferences();
    }

    public final StyleProperties getStreams() {
        return owner.getDocumentInfo();
    }

    public final AcroForm getFonts() {
        return owner.getOutlineTree();
    }

    public final StandardSecurityHandler getColors() {
        return owner.getEncryption();
    }

    /**
     * The Image handler
     */
    public final GraphicsStateWriter getImageResolver() {
        return imageResolver;
    }

    /**
     * A flag value that indicates, if converted image should be in lossy format
     */
    public final boolean isLossy() {
        // Asks the options on each call, so a format changed after construction is reflected here;
        // isPdfA below works the same way.
        return options.usesLossyCompression();
    }

    /**
     * A flag value that indicates, if PDF/A is used
     */
    public final boolean isPdfA() {
        return options.isPdfA();
    }

    public final PdfWriter getOwner() {
        return owner;
    }

    public final StructTree getSettings() {
        return owner.getAcroForm();
    }

    public final PdfPenValidator getResourceList() {
        return resources;
    }

    /**
     * result must have at least one slot. It is cleared first, so every false return leaves null
     * in it.
     */
    public final boolean tryGetObject(byte[] hash, final RasterBitmap[] result) {
        result[0] = null;
        // With no locator configured there is no cache, so a miss is reported before any key is
        // built.
        if (getOptions().getLocator() == null) return false;
        ImageHashKey key = ImageHashKey.fromBytes(hash);

        FallbackImageHandler[] handler = {null};
        // tryGetValue fills handler[0] through the one-slot array. When the key is absent, missing
        // short-circuits the check below, so value is never dereferenced.
        boolean missing = !getOptions().getLocator().tryGetValue(key, handler);
        FallbackImageHandler value = handler[0];

        if (missing || !value.isAvailable()) return false;
        // Returns true only if the cast yields a non-null bitmap.
        result[0] = TypeUtil.cast(value.getObject(), RasterBitmap.class);
        return result[0] != null;
    }
}
