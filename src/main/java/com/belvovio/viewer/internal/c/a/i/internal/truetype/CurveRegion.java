/*
 * Turns primary and secondary contour rows into lists of ranges, reports whether a coordinate lies
 * near any of them, and clamps it to the first one that does. Each row is read as consecutive
 * pairs: primary pairs become BoundedRange items and secondary pairs become SnapLine items. Both
 * appliesTo and apply check all primary lists before any secondary one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

class CurveRegion implements Constraint
{
    private Options[] primaryCurves;
    
    public Options[] getPrimaryCurves()
    {
        return primaryCurves;
    }
    
    private Options[] secondaryCurves;
    
    public Options[] getSecondaryCurves()
    {
        return secondaryCurves;
    }
    
    public CurveRegion(double[][] primaryContours,
        double[][] secondaryContours)
    {
        this.primaryCurves = new Options[Array2.wrapNested(
            primaryContours, 1, true).getLength()];
        this.secondaryCurves = new Options[Array2.wrapNested(
            secondaryContours, 1, true).getLength()];
        
        for (int i = 0; i < Array2.wrapNested(primaryContours, 1, true).getLength(); i++)
        {
            this.primaryCurves[i] = new Options();
            
            // Values are stored as consecutive pairs
            for (int j = 0; j < Array2.wrap(primaryContours[i])
                .getLength(); j++)
            {
                // j advances twice per pass, so the row [10, 20, 30, 40] yields the ranges (10,
                // 20) and (30, 40); each row needs an even length.
                this.primaryCurves[i]
                    .add(new BoundedRange(primaryContours[i][j],
                        primaryContours[i][++j]));
            }
        }
        
        for (int i = 0; i < Array2.wrapNested(secondaryContours, 1, true)
            .getLength(); i++)
        {
            this.secondaryCurves[i] = new Options();
            
            for (int j = 0; j < Array2.wrap(secondaryContours[i])
                .getLength(); j++)
            {
                // Same pairing as for the primary rows, but the pairs are stored as SnapLine
                // items.
                this.secondaryCurves[i]
                    .add(new SnapLine(secondaryContours[i][j],
                        secondaryContours[i][++j]));
            }
        }
    }
    
    @Override
    public boolean appliesTo(double y)
    {
        for (Options opt : primaryCurves)
        {
            for (RenderedDocument item : opt)
            {
                // Uses the same search order as apply, so this is true exactly when apply finds a
                // range to clamp against.
                if (((BoundedRange)item).isNear(y))
                {
                    return true;
                }
            }
        }
        
        for (Options opt : secondaryCurves)
        {
            for (RenderedDocument item : opt)
            {
                if (((BoundedRange)item).isNear(y))
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    @Override
    public double apply(double y)
    {
        for (Options opt : primaryCurves)
        {
            for (RenderedDocument item : opt)
            {
                if (((BoundedRange)item).isNear(y))
                {
                    // The first near range wins, so the order of rows and pairs decides the result
                    // when ranges overlap.
                    return ((BoundedRange)item).clampToRange(y);
                }
            }
        }
        
        for (Options opt : secondaryCurves)
        {
            for (RenderedDocument item : opt)
            {
                if (((BoundedRange)item).isNear(y))
                {
                    return ((BoundedRange)item).clampToRange(y);
                }
            }
        }
        
        // No range is near y, so y is returned unchanged.
        return y;
    }
}
