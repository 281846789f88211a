/*
 * Base class for image export settings: JPEG quality, grayscale, color mode, a page range,
 * metafile render options and an optional layout export stream. The constructor sets the defaults:
 * quality 95, all pages and header rendering on. supportsAlpha and supportsCompression return
 * false unless a subclass overrides them. The layout export stream is private and is assigned only
 * through the equals hook.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public abstract class ImageExportOptions extends SaveOptions
{
    private RowVisitor layoutContext;
    private int currentPage;
    private PageRanges2 pixelFormat;
    private MetafileRenderOptions layoutOptions;
    private int jpegQuality;
    private int colorMode;
    private boolean grayscale;
    private Document3 layoutExportStream;

    private static final NameIndex layoutStreamKey;

    public PageRanges2 getPixelFormat2()
    {
        return pixelFormat;
    }

    public void setPixelFormat(PageRanges2 value)
    {
        pixelFormat = value;
    }

    public MetafileRenderOptions getLayoutOptions()
    {
        return layoutOptions;
    }

    public int getJpegQuality()
    {
        return jpegQuality;
    }

    /**
     * Accepts 0 through 100 inclusive; an out-of-range value throws before the field changes, so
     * the previous quality stays.
     */
    public void setJpegQuality(int value)
    {
        if (value < 0 || value > 100)
        {
            throw new IllegalArgumentException("value");
        }

        jpegQuality = value;
    }

    public int getColorMode()
    {
        return colorMode;
    }

    public boolean isGrayscale()
    {
        return grayscale;
    }

    public void setGrayscale(boolean value)
    {
        grayscale = value;
    }

    final RowVisitor getLayoutContext()
    {
        return layoutContext;
    }

    final int getCurrentPage()
    {
        return currentPage;
    }

    /**
     * Being final, this makes every image export option report false, whatever the subclass.
     */
    @Override
    final boolean isCompatible()
    {
        return false;
    }

    final Document3 getLayoutExportStream()
    {
        return layoutExportStream;
    }

    boolean supportsAlpha()
    {
        return false;
    }

    boolean supportsCompression()
    {
        return false;
    }

    protected ImageExportOptions()
    {
        currentPage = 0;
        layoutOptions = new MetafileRenderOptions();
        jpegQuality = 95;
        colorMode = 0;
        pixelFormat = PageRanges2.allPages();
        setRenderHeaders(true);
    }

    // An Object[] of { setter name, value } sets the layout export stream as a side effect.
    @Override
    public boolean equals(Object obj)
    {
        Object[] p;
        if ((p = ArchiveUtil.safeCast(obj, Object[].class)) != null && p.length > 0)
        {
            // Only the name at position 0 of layoutStreamKey is handled; an array with no second
            // element leaves the stream unchanged.
            switch (layoutStreamKey.indexOf(ArchiveUtil.safeCast(p[0], String.class)))
            {
                case 0:
                    if (p.length > 1)
                    {
                        layoutExportStream = ArchiveUtil.safeCast(p[1], Document3.class);
                    }
                    break;
            }
        }
        // Whatever the hook did, the equality result comes from the superclass.
        return super.equals(obj);
    }

    static
    {
        layoutStreamKey = new NameIndex("set_LayoutExportStream");
    }
}
