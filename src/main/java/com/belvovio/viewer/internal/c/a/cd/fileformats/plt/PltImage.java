/*
 * Wraps a sequence of PageSize2 pages as an Image2 whose size and bounds are recomputed from those
 * pages on each call. The constructor copies the non-empty pages into an internal list and sets
 * the unit to unitless. Width and height take the largest page dimensions. The min and max points
 * combine the bounds each page reports through expandBounds. Strings come from the base image plus
 * what each page adds to a shared collector. Releasing contents empties the page list, so later
 * size queries see no pages.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.plt;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.ih.StringCollector;
import com.belvovio.viewer.internal.c.a.cd.internal.units.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.OutputStream;
import java.util.Iterator;

public class PltImage extends Image2
{
    /**
     * Gets pages
     * @value The pages.
     */
    private final ItemList<PageSize2> pages = new ItemList<>();

    /**
     * Builds the image by copying the given pages, the same as ofPages.
     */
    public static PltImage of (ChunkIterable<PageSize2> pages)
    {
        return new PltImage (pages);
    }

    PltImage (ChunkIterable<PageSize2> pages)
    {
        unitType = LengthUnit.Unitless;

        Iterator<PageSize2> iterator = pages.iterator();
        try
        {
            while (iterator.hasNext())
            {
                PageSize2 page = iterator.next();
                // Pages with a zero count are dropped, so they never affect size, bounds or
                // collected strings.
                if (page.getCount() != 0) {
                    this.pages.addItem (page);
                }
            }
        }
        finally
        {
            // Disposes the iterator when it supports it, even if reading a page throws; each page
            // loop in this class uses the same guard.
            if (TypeHelper.isInstanceOf (iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    public static PltImage ofPages (ChunkIterable<PageSize2> pages)
    {
        return new PltImage (pages);
    }

    /**
     * Gets the cached.
     * @return Returns a value indicating whether cached.
     */
    @Override
    public boolean isCached()
    {
        // Returns true unconditionally, since the page data is held in memory from construction.
        return true;
    }

    /**
     * Gets the width of the image in pixels
     * @value The width.
     */
    @Override
    public int getWidth()
    {
        // Starting at zero means an image without pages reports width 0. With pages 100 and 250
        // wide the result is 250: the widest page, not a combined extent.
        int width = 0;
        Iterator<PageSize2> iterator = this.pages.iterator();
        try
        {
            while (iterator.hasNext())
            {
                PageSize2 page = iterator.next();
                width = TypeHelper.toInt (MathOps.max (width, page.getWidth()));
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf (iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return width;
    }

    /**
     * Gets the height of the image in pixels.
     * @value The height in pixels.
     */
    @Override
    public int getHeight()
    {
        // Uses the same scheme as getWidth: the tallest page height, or 0 when there are no pages.
        int height = 0;
        Iterator<PageSize2> iterator = this.pages.iterator();
        try
        {
            while (iterator.hasNext())
            {
                PageSize2 page = iterator.next();
                height = TypeHelper.toInt (MathOps.max (height, page.getHeight()));
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf (iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return height;
    }

    /**
     * Gets the pages.
     * @return The pages.
     */
    public final PageSize2[] getPages()
    {
        return this.pages.toArray (new PageSize2[0]);
    }

    /**
     * Gets the min point.
     * @return The min point.
     */
    public final PointF2 getMinPoint()
    {
        // Seeded with Float.MAX_VALUE so the first page's minimum replaces it; with no pages these
        // seeds are returned unchanged.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;

        Iterator<PageSize2> iterator = this.pages.iterator();
        try
        {
            while (iterator.hasNext())
            {
                PageSize2 page = iterator.next();
                // Each page gets fresh seeds at the opposite extremes, so expandBounds reports
                // that page's own extent rather than one carried over from earlier pages.
                Vector3 minPoint = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
                Vector3 maxPoint = new Vector3(-1.7976931348623157E+308, -1.7976931348623157E+308, -1.7976931348623157E+308);
                // One-element arrays let expandBounds hand back replacement vectors, which are
                // read out again below.
                Vector3[] minPoints = {minPoint};
                Vector3[] maxPoints = {maxPoint};
                page.expandBounds (minPoints, maxPoints, null, false);
                minPoint = minPoints[0];
                maxPoint = maxPoints[0];
                minX = MathOps.min (minX, (float) minPoint.getX());
                minY = MathOps.min (minY, (float) minPoint.getY());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf (iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return new PointF2 (minX, minY);
    }

    /**
     * Gets the max point.
     * @return The max point.
     */
    public final PointF2 getMaxPoint()
    {
        // -3.4028235E+38f is the negative of Float.MAX_VALUE, so any page maximum replaces it;
        // with no pages both axes return that value.
        float maxX = -3.4028235E+38f;
        float maxY = -3.4028235E+38f;

        Iterator<PageSize2> iterator = this.pages.iterator();
        try
        {
            while (iterator.hasNext())
            {
                PageSize2 page = iterator.next();
                Vector3 minPoint = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
                Vector3 maxPoint = new Vector3(-1.7976931348623157E+308, -1.7976931348623157E+308, -1.7976931348623157E+308);
                Vector3[] minPoints = {minPoint};
                Vector3[] maxPoints = {maxPoint};
                page.expandBounds (minPoints, maxPoints, null, false);
                minPoint = minPoints[0];
                maxPoint = maxPoints[0];
                maxX = MathOps.max (maxX, (float) maxPoint.getX());
                maxY = MathOps.max (maxY, (float) maxPoint.getY());
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf (iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return new PointF2 (maxX, maxY);
    }

    /**
     * Gets the unit translation coefficient.
     * @param targetUnit Type of the target unit.
     * @return The {@code System.Single}.
     */
    public final float getUnitTranslationCoefficient (LengthUnit targetUnit)
    {
        // Divides the target unit's coefficient by this image's: if getUnitCoefficient gave 2 for
        // the image unit and 10 for the target, the result is 5.
        float coefficient = (float) AdaptiveResampler.getUnitCoefficient (this.getUnitType());
        return (float) AdaptiveResampler.getUnitCoefficient (targetUnit) / coefficient;
    }

    /**
     * Caches data.
     */
    @Override
    public void cacheData()
    {
        throw new NotImplementedException2();
    }

    /**
     * Gets the strings.
     * @return Value.
     */
    @Override
    public String[] getStrings()
    {
        // Starts from the base image's strings, so page strings are gathered into the same list
        // through the collector that wraps it.
        ItemList<String> stringList = new ItemList (ArrayUtils2.asList (super.getStrings()));
        StringCollector stringCollector = new StringCollector (stringList);
        if (this.getPages() != null)
        {
            for (PageSize2 page : this.getPages()) {
                page.collectStrings (stringCollector);
            }
        }

        return stringList.toArray (new String[0]);
    }

    /**
     * Saves data to stream.
     * @param stream The stream.
     */
    @Override
    protected void saveData (OutputStream stream)
    {
        this.saveToSink (OutputSink.fromStream (stream));
    }

    /**
     * Saves data to stream object.
     * @param outputSink The sink.
     */
    @Override
    protected void saveToSink (OutputSink outputSink)
    {
        throw new NotImplementedException2();
    }

    /**
     * Releases image contents.
     */
    @Override
    protected void releaseContents()
    {
        // After clearing, width and height return 0 and the min and max points fall back to their
        // seed values.
        if (this.pages != null) {
            this.pages.clear();
        }
    }
}
