/*
 * Keeps one float level for each color of a PclPalette, sized to the palette's color count and
 * filled with a default level. setColorSpace resizes the array when the palette changes, and the
 * value accessors read and write single entries. isAboveThreshold tests the entry at the current
 * index against DEFAULT_LEVEL after converting it back from device units.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.util.Arrays;

public class GradientStops
{

    
    public static final float DEFAULT_LEVEL = 0.35f;
    
    /**
     * Stored in device units through PCLCalculator.toDeviceUnits. isAboveThreshold converts back
     * with fromDeviceUnits before it compares with DEFAULT_LEVEL.
     */
    public static final float DEFAULT_LEVEL_ADJUSTED = PCLCalculator.toDeviceUnits(DEFAULT_LEVEL);
    
    public static final float EPSILON = 0.1f;
    
    PclPalette colorSpace;
    
    int index = 1;
    
    float[] values;
    
    float defaultValue = DEFAULT_LEVEL_ADJUSTED;
    
    boolean enabled = false;

    public GradientStops(PclPalette colorSpace)
    {
        setColorSpace(colorSpace);
    }

    
    /**
     * Field initializers run before the constructor body, so on the first call defaultValue is
     * already DEFAULT_LEVEL_ADJUSTED. Later calls keep existing levels up to the shorter length.
     * Going from 3 colors to 5 keeps the 3 levels and fills the last 2 with defaultValue, while
     * going from 5 to 3 drops the last 2.
     */
    public void setColorSpace(PclPalette colorSpace)
    {
        this.colorSpace = colorSpace;
        
        if (values == null)
        {
            values = new float[colorSpace.getColors().length];
            
            setDefaultValue(defaultValue);
        }
        else
        {
            float[] newW = new float[colorSpace.getColors().length];
            
            Arrays.fill(newW, defaultValue);
            
            for (int i = 0; i < values.length && i < newW.length; i++)
            {
                newW[i] = values[i];
            }
            
            values = newW;
        }
    }
    
    public PclPalette getColorSpace()
    {
        return colorSpace;
    }
    
    public int getIndex()
    {
        return index;
    }
    
    public void setIndex(int index)
    {
        this.index = index;
    }
    
    public void setDefaultValue(float defaultValue)
    {
        this.defaultValue = defaultValue;
        
        for (int i = 0; i < values.length; i++)
        {
            values[i] = defaultValue;
        }
    }
    
    public float getValue(int index)
    {
        // An out-of-range index falls back to entry 1 instead of throwing.
        if (index < 0 || index > values.length -1)
        {
           index = 1; 
        }
        
        return values[index];
    }
    
    public void setValue(float value, int index)
    {
        if (index < 0 || index > values.length - 1)
        {
           index = 1; 
        }
        
        values[index] = value;
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // Disabling resets only defaultValue; levels already stored in values keep their numbers.
        if (!enabled)
        {
            defaultValue = DEFAULT_LEVEL_ADJUSTED;
        }
    }
    
    public Color2 getColor(int index)
    {
        return colorSpace.getColorAt(index);
    }
    
    public boolean isAboveThreshold()
    {
        boolean result = true;
        
        if (index > values.length - 1)
        {
            return false;
        }
        
        // A level that converts back to exactly DEFAULT_LEVEL counts as not above, because the
        // test is <=.
        if (PCLCalculator.fromDeviceUnits(values[index]) <= DEFAULT_LEVEL)
        {
            result = false;
        }
        
        return result;
    }
    
    protected void scaleValues(float factor)
    {
        for (int i = 0; i < values.length; i++)
        {
            values[i] = (values[i] * factor);
        }
    }

    @Override
    public Object clone()
    {
        GradientStops clone = new GradientStops(colorSpace);

        clone.setColorSpace((PclPalette) colorSpace.clone());
        clone.setEnabled(enabled);
        clone.setDefaultValue(defaultValue);

        // These copied values overwrite what setColorSpace and setDefaultValue wrote into the
        // clone. index is not copied, so the clone starts at 1.
        clone.values = Arrays.copyOf(values, values.length);

        return clone;
    }
}
