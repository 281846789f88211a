/*
 * Holds the state shared by every fill pattern: its type, origin, angle, scale factor, a Color2,
 * and clip, overprint, shadow and fill flags. Subclasses turn this state into a Color2 pattern
 * through toPattern, each reading the fields it needs. A subclass's copyTo calls this copyTo to
 * duplicate the base part before copying its own fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

import java.awt.geom.Point2D;

public abstract class FillPattern
{
    
    protected FillPattern2 patternType;
    
    /**
     * The origin starts at (0, 0). getOrigin and setOrigin pass the object itself, so changes made
     * through either one are shared with the caller.
     */
    protected Point2D.Float origin = new Point2D.Float(0.0F, 0.0F);
    
    protected float angle;
    
    /**
     * The scale factor is 0.1 unless a subclass constructor assigns another value.
     */
    protected float scaleFactor = 0.1f;
    
    protected Color2 pclObject;
    
    protected boolean clipped = false;
    
    protected boolean overprint = false;
    
    protected boolean shadowed;
    
    protected boolean filled;

    public FillPattern(FillPattern2 patternType)
    {
        this.patternType = patternType;
    }

    
    public abstract Color2 toPattern();

    
    public FillPattern2 getPatternType()
    {
        return patternType;
    }
    
    public void setPatternType(FillPattern2 patternType)
    {
        this.patternType = patternType;
    }
    
    public Point2D.Float getOrigin()
    {
        return origin;
    }
    
    public void setOrigin(Point2D.Float origin)
    {
        this.origin = origin;
    }
    
    public float getScaleFactor()
    {
        return scaleFactor;
    }
    
    public void setScaleFactor(float scaleFactor)
    {
        this.scaleFactor = scaleFactor;
    }
    
    public Color2 getPclObject()
    {
        return pclObject;
    }
    
    public void setPclObject(Color2 pclObject)
    {
        this.pclObject = pclObject;
    }
    
    public boolean isClipped()
    {
        return clipped;
    }
    
    public void setClipped(boolean clipped)
    {
        this.clipped = clipped;
    }
    
    public boolean isOverprint()
    {
        return overprint;
    }
    
    public void setOverprint(boolean overprint)
    {
        this.overprint = overprint;
    }
    
    public boolean isShadowed()
    {
        return shadowed;
    }
    
    public void setShadowed(boolean shadowed)
    {
        this.shadowed = shadowed;
    }
    
    public boolean isFilled()
    {
        return filled;
    }
    
    public void setFilled(boolean filled)
    {
        this.filled = filled;
    }
    
    public float getAngle()
    {
        return angle;
    }
    
    public void setAngle(float angle)
    {
        this.angle = angle;
    }
    
    /**
     * Copies into an existing instance, cloning origin and pclObject so the target shares neither.
     * pclObject must be non-null, or the clone call throws. clipped and overprint are not copied
     * here; RasterPattern.copyTo sets clipped itself.
     */
    public void copyTo(FillPattern fillPattern)
    {
        fillPattern.patternType = patternType;
        fillPattern.origin = (Point2D.Float) origin.clone();
        fillPattern.angle = angle;
        fillPattern.scaleFactor = scaleFactor;
        fillPattern.pclObject = (Color2) pclObject.clone();
        fillPattern.shadowed = shadowed;
        fillPattern.filled = filled;
    }
}
