/*
 * Holds the options for one render as a mutable set of fields with getters and, for most, setters.
 * The format is fixed by the subclass at construction, and the CSS class settings are created once
 * with no setter; HtmlPageWriter hands these settings to its CSS writer. The image saver and font
 * state reject null in their setters, and three collections are created on first read, so none of
 * these getters returns null. The nested FontFormats names the values 0, 1, 2, 4 and 8, and
 * ImageRenderer.renderImage switches on fontFormat to choose its output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html3;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.css2.CssClassSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.css2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.ArgumentGuard;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Enum;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l5t;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class RenderSettings {
    /**
     * Set only by the constructor; no setter exists.
     */
    private final int format;
    private GraphicsState imageSaver;
    private CssClassSettings resources;
    /**
     * Stays 0 until set.
     */
    private float scale = 0.0F;
    private boolean embedFonts = false;
    private int fontIndex = 0;
    private boolean lineBreaks = false;
    private boolean transparent;
    /**
     * Images are embedded by default, while fonts are not.
     */
    private boolean embedImages = true;
    private boolean compress;
    private boolean antialias;
    private boolean drawBorders;
    private boolean flatten;
    private boolean skipEmpty = false;
    private boolean useCss;
    private FontState fontState;
    private int fontFormat;
    /**
     * A title is added by default, although the title itself starts as null.
     */
    private boolean addTitle = true;
    private boolean useDefaults = false;
    private boolean showHidden = false;
    private boolean trimText = false;
    /**
     * ImageRenderer.renderImage passes this to renderScaled when fontFormat is 1. At 96, the
     * raster has the page's own size.
     */
    private int resolutionDpi = 96;
    private String title;
    private boolean verbose;
    private Map<Integer, Integer> pageMap;
    private Map<Integer, LinkedList<Rectangle2>> glyphMap;
    /**
     * Editing is allowed by default.
     */
    private boolean allowEdit = true;
    private List<String> fontNames;
    private boolean hasErrors = false;
    private boolean ignoreErrors = false;
    /**
     * Starts as an empty string rather than null.
     */
    private String styleName = "";

    protected RenderSettings(int i_format) {
        // Compression starts on. Transparent, antialias, drawBorders, useCss and verbose start
        // false as Java defaults.
        this.compress = true;
        this.format = i_format;
        this.imageSaver = new GraphicsState();
        this.flatten = false;
        this.fontState = new FontState();
        // Format 4 is Woff in FontFormats. It is also the code for which ImageRenderer.renderImage
        // returns SVG markup instead of a raster.
        this.fontFormat = 4;
        // Created here and never replaced, since no setter exists.
        this.resources = new CssClassSettings();
    }

    public String getStyleName() {
        return this.styleName;
    }

    public void setStyleName(String i_style_name) {
        this.styleName = i_style_name;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float i_value) {
        this.scale = i_value;
    }

    public boolean isEmbedFonts() {
        return this.embedFonts;
    }

    public void setEmbedFonts(boolean i_value) {
        this.embedFonts = i_value;
    }

    public int getFontIndex() {
        return this.fontIndex;
    }

    public void setFontIndex(int i_value) {
        this.fontIndex = i_value;
    }

    public boolean isLineBreaks() {
        return this.lineBreaks;
    }

    public void setLineBreaks(boolean i_value) {
        this.lineBreaks = i_value;
    }

    public int getFormat() {
        return this.format;
    }

    public boolean isTransparent() {
        return this.transparent;
    }

    public void setTransparent(boolean i_value) {
        this.transparent = i_value;
    }

    public boolean isEmbedImages() {
        return this.embedImages;
    }

    public void setEmbedImages(boolean i_value) {
        this.embedImages = i_value;
    }

    public boolean isCompress() {
        return this.compress;
    }

    public void setCompress(boolean i_value) {
        this.compress = i_value;
    }

    public boolean isAntialias() {
        return this.antialias;
    }

    public void setAntialias(boolean i_value) {
        this.antialias = i_value;
    }

    public boolean isDrawBorders() {
        return this.drawBorders;
    }

    public void setDrawBorders(boolean i_value) {
        this.drawBorders = i_value;
    }

    public boolean isFlatten() {
        return this.flatten;
    }

    public void setFlatten(boolean i_value) {
        this.flatten = i_value;
    }

    public GraphicsState getImageSaver() {
        return this.imageSaver;
    }

    public void setImageSaver(GraphicsState i_value) {
        // Null is rejected, so together with the constructor's instance, getImageSaver never
        // returns null.
        ArgumentGuard.checkNotNull(i_value, "value");
        this.imageSaver = i_value;
    }

    public boolean isSkipEmpty() {
        return this.skipEmpty;
    }

    public void setSkipEmpty(boolean i_value) {
        this.skipEmpty = i_value;
    }

    public boolean isUseCss() {
        return this.useCss;
    }

    public void setUseCss(boolean i_value) {
        this.useCss = i_value;
    }

    public FontState getFontState() {
        return this.fontState;
    }

    public void setFontState(FontState i_value) {
        // The same rule as for the image saver applies: a null font state is refused.
        ArgumentGuard.checkNotNull(i_value, "value");
        this.fontState = i_value;
    }

    public int getFontFormat() {
        return this.fontFormat;
    }

    public void setFontFormat(int i_font_format) {
        this.fontFormat = i_font_format;
    }

    public CssClassSettings getResources() {
        return this.resources;
    }

    public boolean isAddTitle() {
        return this.addTitle;
    }

    public void setAddTitle(boolean i_add_title) {
        this.addTitle = i_add_title;
    }

    public boolean isUseDefaults() {
        return this.useDefaults;
    }

    public void setUseDefaults(boolean i_use_defaults) {
        this.useDefaults = i_use_defaults;
    }

    public boolean isShowHidden() {
        return this.showHidden;
    }

    public void setShowHidden(boolean i_show_hidden) {
        this.showHidden = i_show_hidden;
    }

    public boolean isTrimText() {
        return this.trimText;
    }

    public void setTrimText(boolean i_trim_text) {
        this.trimText = i_trim_text;
    }

    public int getResolutionDpi() {
        return this.resolutionDpi;
    }

    public void setResolutionDpi(int i_resolution_dpi) {
        this.resolutionDpi = i_resolution_dpi;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String i_title) {
        this.title = i_title;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public void setVerbose(boolean i_verbose) {
        this.verbose = i_verbose;
    }

    public Map<Integer, Integer> getPageMap() {
        // The map is created on first read, so callers never get null, even after
        // setPageMap(null). A later setPageMap replaces the map that earlier callers may still
        // hold.
        if (this.pageMap == null) {
            this.pageMap = new HashMap<>();
        }

        return this.pageMap;
    }

    public void setPageMap(Map<Integer, Integer> i_page_map) {
        this.pageMap = i_page_map;
    }

    public Map<Integer, LinkedList<Rectangle2>> getGlyphMap() {
        // Uses the same lazy creation as the page map, with a linked list of rectangles per
        // integer key.
        if (this.glyphMap != null) {
            return this.glyphMap;
        } else {
            this.glyphMap = new HashMap<>();
            return this.glyphMap;
        }
    }

    public void setGlyphMap(Map<Integer, LinkedList<Rectangle2>> i_glyph_map) {
        this.glyphMap = i_glyph_map;
    }

    public boolean isAllowEdit() {
        return this.allowEdit;
    }

    public void setAllowEdit(boolean i_edit_allowed) {
        this.allowEdit = i_edit_allowed;
    }

    public List<String> getFontNames() {
        // Created lazily as an empty linked list; setFontNames(null) only defers creation to the
        // next read.
        if (this.fontNames != null) {
            return this.fontNames;
        } else {
            this.fontNames = new LinkedList<>();
            return this.fontNames;
        }
    }

    public void setFontNames(List<String> i_font_names) {
        this.fontNames = i_font_names;
    }

    public boolean isHasErrors() {
        return this.hasErrors;
    }

    public void setHasErrors(boolean i_has_errors) {
        this.hasErrors = i_has_errors;
    }

    public boolean isIgnoreErrors() {
        return this.ignoreErrors;
    }

    public void setIgnoreErrors(boolean i_ignore_errors) {
        this.ignoreErrors = i_ignore_errors;
    }

    @l5t
    public static final class FontFormats extends Enum {
        public static final int NotSpecified = 0;
        public static final int Ttf = 1;
        public static final int Eot = 2;
        public static final int Woff = 4;
        public static final int DontSave = 8;

        private FontFormats() {
        }

        static {
            register(new Enum.lj(FontFormats.class, Integer.class) {
                {
                    this.lI("NotSpecified", 0L);
                    this.lI("Ttf", 1L);
                    this.lI("Eot", 2L);
                    this.lI("Woff", 4L);
                    this.lI("DontSave", 8L);
                }
            });
        }
    }
}
