/*
 * Holds the settings for one HTML export: numeric modes for fonts, images and CSS, optional saving
 * callbacks for pages, CSS, fonts and images, layout flags, and an id map. The protected
 * constructor fills in defaults, and most values are then read or changed through Lombok-made
 * getters and setters. validate cross-checks each resource callback against its mode.
 * HtmlSaveContext calls validate first in its main constructor and then copies these values into
 * its own fields.
 */
package com.belvovio.viewer.internal.html;

import com.belvovio.viewer.internal.xhtml.catalog.CssClassNamer;
import com.belvovio.viewer.internal.core.engine.net.internal.saving.CssSavingCallback;
import com.belvovio.viewer.internal.core.engine.net.internal.saving.FontSavingCallback;
import com.belvovio.viewer.internal.core.engine.net.internal.saving.ImageSavingCallback;
import com.belvovio.viewer.internal.core.engine.net.internal.saving.PageSavingCallback;
import com.belvovio.viewer.internal.core.engine.net.internal.saving.ResourceHandler;
import com.belvovio.viewer.internal.core.engine.net.internal.validation.ArgumentGuard;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import java.util.HashMap;
import java.util.Map;

public class ExportOptions {

    /**
     * The resolution argument goes only into pageSpacing. The other fields get fixed defaults,
     * such as 96 for dpi, 4 for quality, 0 for zoom, and mode 1 for fonts, CSS and images, which
     * is the only mode validate accepts alongside a callback.
     */
    protected ExportOptions(int resolution) {
        this.setDpi(96);
        this.setWrapLines(true);
        this.setPageSpacing(resolution);
        this.setResourceHandler(new ResourceHandler());
        this.setDebug(false);
        this.setQuality(4);
        this.setHtmlSettings(new CssClassNamer());
        this.setKeepNewlines(true);
        this.setZoom(0);
        this.setSelectable(true);
        this.setFontMode(1);
        this.setCssMode(1);
        this.setImageMode(1);
        this.setPrintable(false);
    }

    @Getter
    @Setter
    private int dpi;

    @Getter
    private boolean embedFonts;

    @Getter
    private String baseUrl;

    @Getter
    @Setter
    private int fontMode;

    @Getter
    @Setter
    private int imageMode;

    @Getter
    @Setter
    private int cssMode;

    @Getter
    @Setter
    private int pageMode;

    @Getter
    @Setter
    private PageSavingCallback pageCallback;

    @Getter
    private boolean preserveLayout;

    @Getter
    private int pageSpacing;
    /**
     * Private, so pageSpacing can only come from the constructor's resolution argument.
     */
    private void setPageSpacing(int resolution){
        this.pageSpacing = resolution;
    }

    @Getter
    private boolean compact;

    @Getter
    @Setter
    private boolean wrapLines;

    @Getter
    private boolean pageNumbers;

    @Getter
    private boolean exportNotes;

    @Getter
    @Setter
    private boolean exportOutline;

    @Getter
    @Setter
    private boolean debug;

    private boolean enabled = true;

    private ResourceHandler resourceHandler;
    public ResourceHandler getResourceHandler() {
        return resourceHandler;
    }
    /**
     * Guarded by ArgumentGuard.notNull under the name "value", the same check HtmlSaveContext
     * applies when it copies this handler.
     */
    public void setResourceHandler(ResourceHandler resourceHandler) {
        ArgumentGuard.notNull(resourceHandler, "value");
        this.resourceHandler = resourceHandler;
    }

    private Map<Integer, Integer> idMap;
    /**
     * Creates the map on the first call and returns that same instance afterwards. HtmlSaveContext
     * stores this very object rather than a copy, so entries added through either class are seen
     * by both.
     */
    public Map<Integer, Integer> getIdMap() {
        Map idMap;
        if ((idMap = this.idMap) == null) {
            idMap = this.idMap = new HashMap<Integer, Integer>();
        }
        return idMap;
    }

    @Getter
    private boolean fullPage;


    @Getter
    @Setter
    private int zoom;

    @Getter
    @Setter
    private boolean selectable;

    @Getter
    @Setter
    private boolean forceRefresh;

    @Getter
    @Setter
    private int quality;

    /**
     * The setter is private, so the CssClassNamer created in the constructor is the only value
     * this class assigns here.
     */
    @Setter(value = AccessLevel.PRIVATE)
    private CssClassNamer htmlSettings;
    public CssClassNamer getHtmlSettings() {
        return this.htmlSettings;
    }

    @Getter
    @Setter
    private boolean keepNewlines;

    @Getter
    private String title;

    private CssSavingCallback cssCallback;
    public CssSavingCallback getCssCallback() {
        return cssCallback;
    }
    public void setCssCallback(CssSavingCallback value) {
        cssCallback = value;
    }

    @Getter
    @Setter
    private FontSavingCallback fontCallback;


    @Getter
    @Setter
    private ImageSavingCallback imageCallback;

    @Getter
    private float scale;


    @Getter
    private boolean preview;

    @Getter
    @Setter
    private boolean printable;

    @Getter
    private boolean protectedDoc;

    @Getter
    private boolean watermark;


    /**
     * Each check fails only when a callback is set and its mode is not 1. For example, a CSS
     * callback with cssMode 2 throws ArgumentException, while cssMode 2 with no CSS callback
     * passes. Checks run CSS, then images, then fonts, so only the first conflict is reported.
     */
    public void validate() {
        if (this.getCssCallback() != null && this.getCssMode() != 1) {
            throw new ArgumentException("Inconsistent options for CSS export: set 'ExportCss' property to ResourceExportType.ExportAsStream or nullify 'CssSavingCallback' property");
        }
        if (this.getImageCallback() != null && this.getImageMode() != 1) {
            throw new ArgumentException("Inconsistent options for images export: set 'ExportImages' property to ResourceExportType.ExportAsStream or nullify 'ImageSavingCallback' property");
        }
        if (this.getFontCallback() != null && this.getFontMode() != 1) {
            throw new ArgumentException("Inconsistent options for fonts export: set 'ExportFonts' property to ResourceExportType.ExportAsStream or nullify 'FontSavingCallback' property");
        }
    }
}
