/*
 * Holds page, orientation, zoom, grid, fitting, antialiasing, resolution and cache options.
 * Defaults include zoom 409.5, autoFit and antialias on, and dpi 1.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

public class PrintSettings
{
    private int startPage = 0;

    int pageCount = 0;

    HashMap pageMap;

    /**
     * Gets starting page
     */
    public int getStartPage()
    {
        return startPage;
    }

    /**
     * Gets page count
     */
    public int getPageCount()
    {
        return pageCount;
    }

    private boolean compact;

    public boolean isCompact()
    {
        return compact;
    }

    private boolean landscape;

    public boolean isLandscape()
    {
        return landscape;
    }

    /**
     * Landscape is the only option with a public setter; the package-private fields can be
     * assigned directly by classes in this package.
     */
    public void setLandscape(boolean value)
    {
        landscape = value;
    }

    /**
     * Like startPage, compact and useCache, zoom is private and has no setter in this class.
     */
    private double zoom = 409.5d;

    /**
     * Gets zoom
     */
    public double getZoom()
    {
        return zoom;
    }

    boolean showGrid = false;

    boolean autoFit = true;

    boolean printOnly = false;

    int columnCount;

    /**
     * Gets column count
     */
    public int getColumnCount()
    {
        return columnCount;
    }

    boolean antialias = true;

    int dpi = 1;

    private boolean useCache = false;

    public boolean isUseCache()
    {
        return useCache;
    }

}
