package com.belvovio.viewer.internal.c.a.cd.saveoptions;

/**
 *             Viewport metrics.
 */
public class ViewportMetrics
{
    private int columns;
    private int rows;
    private double scale;
    private int stride;
    
            /**
            Number of rows in the viewport.
 
            */
    public int getRows()
    {
        return rows;
    }
    
            /**
            Row stride.
 
            */
    public int getStride()
    {
        return stride;
    }
    
            /**
            Number of columns in the viewport.
 
            */
    public int getColumns()
    {
        return columns;
    }
    
            /**
            Return rows scaled by the viewport's scale.
 
            */
    public int getScaledRows()
    {
        // The product is truncated toward zero by the int cast. For example, 10 rows at scale 1.25
        // gives 12, and at scale 0.99 gives 9.
        return (int)(rows * scale);
    }
    
    private int cellCount;
    
            /**
            Number of cells.
 
            */
    public int getCellCount()
    {
        return cellCount;
    }
    
    /**
     * This is the only setter on the class; the other metrics keep the values they were
     * constructed with.
     */
    public void setCellCount(int value)
    {
            cellCount = value;
    }
    
    private int layerCount;
    
    public int getLayerCount()
    {
        return layerCount;
    }
}
