/*
 * Holds the render state of one page: three ArgbColor matrices, several Formatter2 regions, a
 * PageInfo background and integer settings such as size, rotation, scale, DPI and page index. The
 * three matrix getters and setters pass values through duplicate() on the way in and out, while
 * every other property is stored and returned as given. findPage looks a state up by page index in
 * a list of states.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

import java.util.Iterator;

public class PageState2
{
    /**
     * Unlike cropMatrix and thumbMatrix, this one starts with a fresh ArgbColor at declaration;
     * the constructor then replaces it.
     */
    private ArgbColor pageMatrix = new ArgbColor();
    
    ArgbColor getPageMatrix()
    {
        return this.pageMatrix.duplicate();
    }
    
    /**
     * Calls duplicate() on the argument, so a null argument throws NullPointerException; the same
     * holds for the crop and thumb setters.
     */
    void setPageMatrix(final ArgbColor pageMatrix)
    {
        this.pageMatrix = pageMatrix.duplicate();
    }
    
    private int rotation;
    
    public final int getRotation()
    {
        return this.rotation;
    }
    
    public final void setRotation(final int value)
    {
        this.rotation = value;
    }
    
    /**
     * Linear scan returning the first state whose page index equals pageIndex, so with repeated
     * indexes the earliest wins; a null list or no match gives null. The iterator is disposed when
     * it is a CloseableIterator, also on the early returns.
     */
    static PageState2 findPage(final VersionedList<PageState2> source, final int pageIndex) {
        if (source == null) {
            return null;
        }
        final Iterator<PageState2> iterator = source.getEnumerator();
        try {
            PageState2 current;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                current = iterator.next();
            } while (current.getPageIndex() != pageIndex);
            return current;
        }
        finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator)iterator).dispose();
            }
        }
    }
    
    /**
     * The Formatter2 regions start as null, so their getters return null until a setter runs.
     */
    private Formatter2 clipRegion;
    
    public final Formatter2 getClipRegion()
    {
        return this.clipRegion;
    }
    
    public final void setClipRegion(final Formatter2 value)
    {
        this.clipRegion = value;
    }
    
    private int marginTop;
    
    public final int getMarginTop()
    {
        return this.marginTop;
    }
    
    public final void setMarginTop(final int value)
    {
        this.marginTop = value;
    }
    
    /**
     * The page matrix getter already calls duplicate(), and the result is duplicated once more
     * before OperandFlags wraps it.
     */
    final OperandFlags getPageInfo()
    {
        return OperandFlags.of(this.getPageMatrix().duplicate());
    }
    
    private int scale;
    
    public final int getScale()
    {
        return this.scale;
    }
    
    public final void setScale(final int value)
    {
        this.scale = value;
    }
    
    private ArgbColor cropMatrix;
    
    ArgbColor getCropMatrix()
    {
        return this.cropMatrix.duplicate();
    }
    
    void setCropMatrix(final ArgbColor cropMatrix)
    {
        this.cropMatrix = cropMatrix.duplicate();
    }
    
    private Formatter2 cropRegion;
    
    public final Formatter2 getCropRegion()
    {
        return this.cropRegion;
    }
    
    public final void setCropRegion(final Formatter2 value)
    {
        this.cropRegion = value;
    }
    
    private int width;
    
    public final int getWidth()
    {
        return this.width;
    }
    
    public final void setWidth(final int value)
    {
        this.width = value;
    }
    
    private int pageIndex;
    
    public final int getPageIndex()
    {
        return this.pageIndex;
    }
    
    public final void setPageIndex(final int value)
    {
        this.pageIndex = value;
    }
    
    private Formatter2 annotations;
    
    public final Formatter2 getAnnotations()
    {
        return this.annotations;
    }
    
    public final void setAnnotations(final Formatter2 value)
    {
        this.annotations = value;
    }
    
    private int height;
    
    public final int getHeight()
    {
        return this.height;
    }
    
    public final void setHeight(final int value)
    {
        this.height = value;
    }
    
    private Formatter2 highlights;
    
    public final Formatter2 getHighlights()
    {
        return this.highlights;
    }
    
    public final void setHighlights(final Formatter2 value)
    {
        this.highlights = value;
    }
    
    private int dpi;
    
    public final int getDpi()
    {
        return this.dpi;
    }
    
    public final void setDpi(final int value)
    {
        this.dpi = value;
    }
    
    private int quality;
    
    public final int getQuality()
    {
        return this.quality;
    }
    
    public final void setQuality(final int value)
    {
        this.quality = value;
    }
    
    private ArgbColor thumbMatrix;
    
    ArgbColor getThumbMatrix()
    {
        return this.thumbMatrix.duplicate();
    }
    
    void setThumbMatrix(final ArgbColor thumbMatrix)
    {
        this.thumbMatrix = thumbMatrix.duplicate();
    }
    
    private PageInfo background;
    
    public final PageInfo getBackground()
    {
        return this.background;
    }
    
    public final void setBackground(final PageInfo value)
    {
        this.background = value;
    }
    
    private Formatter2 watermark;
    
    public final Formatter2 getWatermark()
    {
        return this.watermark;
    }
    
    public final void setWatermark(final Formatter2 value)
    {
        this.watermark = value;
    }
    
    private int zOrder;
    
    public final int getZOrder()
    {
        return this.zOrder;
    }
    
    public final void setZOrder(final int value)
    {
        this.zOrder = value;
    }
    
    /**
     * Sets the crop, thumb and page matrices from ArgbColor.knownColor35() and the background from
     * PageInfo.createStyled(); the Formatter2 regions stay null and the integer settings stay 0
     * until set.
     */
    public PageState2() {
        this.cropMatrix = new ArgbColor();
        this.thumbMatrix = new ArgbColor();
        this.setCropMatrix(ArgbColor.knownColor35().duplicate());
        this.setThumbMatrix(ArgbColor.knownColor35().duplicate());
        this.setBackground(PageInfo.createStyled());
        this.setPageMatrix(ArgbColor.knownColor35().duplicate());
    }
}
