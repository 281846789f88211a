/*
 * Holds save settings with their defaults, such as embedded fonts and drawn borders on, scale 0.25
 * and line spacing 1.5. Derived tests combine fitMode, pageIndex, singlePage and showComments.
 * DocumentSaver, RenderVisitor and RenderContext2 read these settings, and a null pageRuns makes
 * RenderVisitor collect page runs itself.
 */
package com.belvovio.viewer.internal.render4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;

import java.util.LinkedList;
import java.util.Map;

public class SaveOptions
{
	private int pageIndex = 0;
    private boolean autoFit = false;
    private boolean trimmed = false;
    private boolean embedFonts = true;

    /**
     * Null by default, so renderPageWithRetry rethrows failures instead of recovering.
     */
    private RecoveryHandler errorHandler = null;

    private boolean preferLossless;
    private float lineSpacing = 1.5f;
    private boolean keepTogether;
    private boolean drawBorders = true;
    private boolean hidePageBreaks = false;
    private boolean compact = false;
    private boolean legacyMode = false;
    private int fitMode = 0;
    private boolean outlined = false;
    private float margin = 0;
    private boolean smoothing = false;
    private boolean singlePage = false;
    private boolean showComments = false;
    private boolean hidden = false;

    public int getPageIndex()
    {
    	return pageIndex;
    }
    public void setPageIndex(int value)
    {
    	pageIndex = value;
    }

    public boolean isAutoFit()
    {
        return autoFit;
    }

    public boolean isTrimmed()
    {
    	return trimmed;
    }
    public void setTrimmed(boolean value)
    {
    	trimmed = value;
    }

    public boolean isEmbedFonts()
    {
        return embedFonts;
    }
    public void setEmbedFonts(boolean value)
    {
        embedFonts = value;
    }

    /**
     * Returned as Object; renderPageWithRetry casts it back to RecoveryHandler before calling
     * recover.
     */
    public Object getErrorHandler()
    {
        return errorHandler;
    }

    public boolean isPreferLossless()
    {
        return preferLossless;
    }

    public float getLineSpacing()
    {
        return lineSpacing;
    }

    public boolean isKeepTogether()
    {
        return keepTogether;
    }
    public void setKeepTogether(boolean value)
    {
        keepTogether = value;
    }

    public boolean isDrawBorders()
    {
        return drawBorders;
    }
    public void setDrawBorders(boolean value)
    {
        drawBorders = value;
    }

    public boolean isHidePageBreaks()
    {
        return hidePageBreaks;
    }
    public void setHidePageBreaks(boolean value)
    {
        hidePageBreaks = value;
    }

    public boolean isCompact()
    {
        return compact;
    }

    public boolean isLegacyMode()
    {
        return legacyMode;
    }

    public int getFitMode()
    {
        return fitMode;
    }
    public void setFitMode(int value)
    {
        fitMode = value;
    }

    public boolean isOutlined()
    {
        return outlined;
    }

    public float getMargin()
    {
        return margin;
    }
    public void setMargin(float value)
    {
        margin = value;
    }

    public boolean isSmoothing()
    {
        return smoothing;
    }
    public void setSmoothing(boolean value)
    {
    	smoothing = value;
    }

    /**
     * True only for fitMode 1 with singlePage set and pageIndex 0; isFitWidth is the same test
     * without singlePage.
     */
    public boolean isFitSinglePage()
    {
        return getFitMode() == 1 && singlePage && pageIndex == 0;
    }
    public void setSinglePage(boolean value)
    {
        singlePage = value;
    }

    public boolean isShowComments()
    {
        return showComments;
    }
    public void setShowComments(boolean value)
    {
        showComments = value;
    }

    private float scale;

    public float getScale()
    {
        return scale;
    }
    public void setScale(float value)
    {
        scale = value;
    }

    /**
     * The field is public as well as exposed through getName and setName, so it can be written
     * directly.
     */
    public String name;

    public String getName()
    {
    	return name;
    }
    public void setName(String value)
    {
    	name = value;
    }

    private boolean markupEnabled;

    public boolean isMarkupEnabled()
    {
    	return markupEnabled;
    }
    public void setMarkupEnabled(boolean value)
    {
    	markupEnabled = value;
    }

    public boolean isFitWidth()
    {
        return pageIndex == 0 && fitMode == 1;
    }

    /**
     * False only when fitMode is 1, pageIndex is 0 and comments are shown. For example, fitMode 1
     * on page 0 with showComments false gives true.
     */
    public boolean isRequiresRelayout()
    {
        return getFitMode() != 1 || getPageIndex() != 0 || !isShowComments();
    }

    private boolean useHeader = false;

    public boolean isUseHeader()
    {
        return useHeader;
    }
    public void setUseHeaderFlag(boolean value)
    {
        useHeader = value;
    }

    /**
     * Scale is the one default set here rather than at its field.
     */
    public SaveOptions()
    {
        setScale(0.25f);
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public Map<Integer, LinkedList<Rectangle2>> getPageRuns()
    {
    	return pageRuns;
    }

    /**
     * Null by default, which lets RenderVisitor gather page runs. When set, DocumentSaver passes
     * this map to the Renderer and the visitor skips page runs.
     */
    private Map<Integer, LinkedList<Rectangle2>> pageRuns;
}
