/*
 * Mutable option holder, passed to PageRenderer and kept per ThreadContext, with three derived
 * checks (isSimpleLayout, isSinglePage, requiresFullRender) that combine pageLayout, offset,
 * compact and trimmed. Defaults that differ from Java's zero values are keepRatio and visible
 * (true), lineSpacing 1.5 and tolerance 0.25, the last one set in the constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

import java.util.LinkedList;
import java.util.Map;

/**
 * Export settings used for output.
 */

public class ExportSettings
{
    private int offset;
    private boolean useCache;
    private boolean antiAlias;
    private boolean keepRatio = true;
    private Handler handler;
    private boolean autoFit;
    private float lineSpacing = 1.5F;
    private boolean embedImages;

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int value)
    {
        offset = value;
    }

    public boolean isUseCache()
    {
        return useCache;
    }

    public void setUseCache(boolean value)
    {
        useCache = value;
    }

    public boolean isAntiAlias()
    {
        return antiAlias;
    }

    public void setAntiAlias(boolean value)
    {
        antiAlias = value;
    }

    public boolean isKeepRatio()
    {
        return keepRatio;
    }

    public void setKeepRatio(boolean value)
    {
        keepRatio = value;
    }

    public Object getHandler()
    {
        return handler;
    }

    /**
     * The field is typed Handler, so any non-Handler value throws ClassCastException here; null is
     * stored as is.
     */
    public void setHandler(Object value)
    {
        handler = (Handler)value;
    }

    public boolean isAutoFit()
    {
        return autoFit;
    }

    public void setAutoFit(boolean value)
    {
        autoFit = value;
    }

    public float getLineSpacing()
    {
        return lineSpacing;
    }

    public void setLineSpacing(float value)
    {
        lineSpacing = value;
    }

    public boolean isEmbedImages()
    {
        return embedImages;
    }

    public void setEmbedImages(boolean value)
    {
        embedImages = value;
    }

    private boolean visible = true;

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean value)
    {
        visible = value;
    }

    private boolean underline = false;

    public boolean isUnderline()
    {
        return underline;
    }

    public void setUnderline(boolean value)
    {
        underline = value;
    }

    private boolean italic = false;

    public boolean isItalic()
    {
        return italic;
    }

    public void setItalic(boolean value)
    {
        italic = value;
    }

    private boolean strict = false;

    public boolean isStrict()
    {
        return strict;
    }

    public void setStrict(boolean value)
    {
        strict = value;
    }

    /**
     * 1 is the only pageLayout value the derived checks below test for.
     */
    private int pageLayout = 0;

    public int getPageLayout()
    {
        return pageLayout;
    }

    public void setPageLayout(int value)
    {
        pageLayout = value;
    }

    private boolean clipped = false;

    public boolean isClipped()
    {
        return clipped;
    }

    public void setClipped(boolean value)
    {
        clipped = value;
    }

    private float scale = 0;

    public float getScale()
    {
        return scale;
    }

    public void setScale(float value)
    {
        scale = value;
    }

    private boolean hinted = false;

    public boolean isHinted()
    {
        return hinted;
    }

    public void setHinted(boolean value)
    {
        hinted = value;
    }

    public boolean isSimpleLayout()
    {
        // Strictest layout check: needs pageLayout 1, compact set and offset 0; compact has no
        // getter, so this is the only place it is read.
        return getPageLayout() == 1 && compact && offset == 0;
    }

    private boolean compact = false;

    public void setCompact(boolean value)
    {
        compact = value;
    }

    private boolean trimmed = false;

    public boolean isTrimmed()
    {
        return trimmed;
    }

    public void setTrimmed(boolean value)
    {
        trimmed = value;
    }

    private float tolerance;

    public float getTolerance()
    {
        return tolerance;
    }

    public void setTolerance(float value)
    {
        tolerance = value;
    }

    /**
     * Public as well as exposed through getLabel and setLabel, so it can change without going
     * through the setter.
     */
    public String label;

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String value)
    {
        label = value;
    }

    private boolean monochrome;

    public boolean isMonochrome()
    {
        return monochrome;
    }

    public void setMonochrome(boolean value)
    {
        monochrome = value;
    }

    public boolean requiresFullRender()
    {
        // True unless all three hold: pageLayout 1, offset 0 and trimmed; with defaults pageLayout
        // is 0, so a full render is required.
        return getPageLayout() != 1
            || getOffset() != 0
            || !isTrimmed();
    }

    private boolean grayscale;

    public boolean isGrayscale()
    {
        return grayscale;
    }

    public void setGrayscale(boolean value)
    {
        grayscale = value;
    }

    public boolean isSinglePage()
    {
        // Same as isSimpleLayout without the compact test, so every simple layout is also a single
        // page but not the reverse.
        return offset == 0 && getPageLayout() == 1;
    }

    private boolean reverse = false;

    public boolean isReverse()
    {
        return reverse;
    }

    public void setReverse(boolean value)
    {
        reverse = value;
    }

    public ExportSettings()
    {
        // Tolerance is the only default assigned here; the others come from field initialisers.
        setTolerance(0.25f);
    }

    private boolean debugMode;

    public boolean isDebugMode()
    {
        return debugMode;
    }

    public void setDebugMode(boolean value)
    {
        debugMode = value;
    }

    private Map<Integer, LinkedList<Rectangle2>> rectsByPage;

    /**
     * Returns the very map given to setRectsByPage, so changes made through either side are
     * shared; null until set.
     */
    public Map<Integer, LinkedList<Rectangle2>> getRectsByPage()
    {
        return rectsByPage;
    }

    public void setRectsByPage(Map<Integer, LinkedList<Rectangle2>> value)
    {
        rectsByPage = value;
    }

    /**
     * Boxed, so it stays null until set, distinct from a threshold of zero.
     */
    private Float threshold;

    public Float getThreshold()
    {
        return threshold;
    }

    public void setThreshold(Float value)
    {
        threshold = value;
    }
}
