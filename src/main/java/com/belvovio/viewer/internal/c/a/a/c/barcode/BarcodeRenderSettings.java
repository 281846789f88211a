/*
 * Bundles a PageLayout fixed at construction, an InterpolationMode, optional BarcodeMetrics and
 * BarcodeNode objects and two integer scales, with accessors that store values as given.
 */
package com.belvovio.viewer.internal.c.a.a.c.barcode;

import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.components.imaging.core.system.layout.PageLayout;

public class BarcodeRenderSettings
{
    /**
     * metrics and nodes stay null and both scales 0 until their setters run.
     */
    private BarcodeMetrics metrics;
    private BarcodeNode nodes;
    private PageLayout encoding;
    private InterpolationMode palette;
    private int horizontalScale;
    private int verticalScale;

    public BarcodeRenderSettings(PageLayout encodings, InterpolationMode palette)
    {
        this.setEncoding(encodings);
        this.setPalette(palette);
    }
    public BarcodeMetrics getMetrics()
    {
        return metrics;
    }

    public void setMetrics(BarcodeMetrics metrics)
    {
        this.metrics = metrics;
    }
    public BarcodeNode getNodes()
    {
        return nodes;
    }

    public void setNodes(BarcodeNode nodes)
    {
        this.nodes = nodes;
    }
    public PageLayout getEncoding()
    {
        return encoding;
    }

    /**
     * Private, so encoding can only be set through the constructor.
     */
    private void setEncoding(PageLayout encodings)
    {
        this.encoding = encodings;
    }

    public void setPalette(InterpolationMode value)
    {
        palette = value;
    }

    public int getHorizontalScale()
    {
        return horizontalScale;
    }

    public void setHorizontalScale(int horizontalScale)
    {
        this.horizontalScale = horizontalScale;
    }

    public int getVerticalScale()
    {
        return verticalScale;
    }

    public void setVerticalScale(int verticalScale)
    {
        this.verticalScale = verticalScale;
    }
}
