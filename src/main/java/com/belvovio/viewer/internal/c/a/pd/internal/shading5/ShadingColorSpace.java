/*
 * Holds the state and colour conversion shared by shading colour spaces: subclasses supply
 * createPaint, while this class keeps the colour space name, alternate space, tint transform,
 * Decode, Background and overprint settings. initialize must run after the names are set, and for
 * DeviceN or Separation after numComponents is set, because it fixes the component counts and
 * allocates the per-pixel buffers that convertToAlternate reuses. convertToAlternate then either
 * passes packed component values straight through for device spaces or runs them through the
 * PostScript tint transform into the alternate device space. It records in resolvedSpace which
 * space the result is in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading5;

import com.belvovio.viewer.internal.eps.postscript.PsArray;
import com.belvovio.viewer.internal.eps.postscript.PsBoolParam;
import com.belvovio.viewer.internal.eps.postscript.PsCommand;
import com.belvovio.viewer.internal.eps.postscript.PsContext;
import com.belvovio.viewer.internal.eps.postscript.PsRealArray;
import com.belvovio.viewer.internal.eps.postscript.RealObject;
import com.belvovio.viewer.internal.eps.postscript.StackOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.path.ShadingPaint;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorSpaceComponents;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.TintTransformEvaluator;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public abstract class ShadingColorSpace
{
    protected String colorSpaceName;
    protected String alternateSpace;
    /**
     * Set by convertToAlternate to colorSpaceName or alternateSpace, whichever space the returned
     * values belong to.
     */
    protected String resolvedSpace;
    
    protected PsArray tintTransform;
    
    protected String shadingName;
    protected float[] decode;
    
    protected float[] background;
    
    protected boolean overprint = false;
    
    /**
     * Components per pixel of the input space and of the space the output is in; for device spaces
     * the two counts are equal.
     */
    protected int numComponents;
    /**
     * These scratch buffers are sized by initialize and refilled for every pixel in
     * convertToAlternate, so they are shared across calls on one instance and concurrent
     * conversions would overwrite each other's values.
     */
    protected float[] inputBuffer;
    protected int alternateComponents;
    protected float[] outputBuffer;
    
    public abstract ShadingPaint createPaint(Rectangle2D.Float bBox, boolean matrix, PsContext context, float overprintMode);
    public abstract ShadingPaint createPaint(Rectangle2D.Float bBox, boolean matrix, float overprintMode, PsContext context);
   
    public String getColorSpaceName()
    {
        return colorSpaceName;
    }
    public void setColorSpaceName(String name)
    {
        colorSpaceName = name;
    }
    
    public String getAlternateSpace()
    {
        return alternateSpace;
    }
    
    public void setAlternateSpace(String colorSpace)
    {
        alternateSpace = colorSpace;
    }
    
    public PsArray getTintTransform()
    {
        return tintTransform;
    }
    
    public void setTintTransform(PsArray tintTransform)
    {
        this.tintTransform = tintTransform;
    }
    
    public int getNumComponents()
    {
        return numComponents;
    }
    
    public void setNumComponents(int numComponents)
    {
        this.numComponents = numComponents;
    }
    
    public String getShadingName()
    {
        return shadingName;
    }
    
    public void setShadingName(String name)
    {
        shadingName = name;
    }
    
    public float[] getDecode()
    {
        return decode;
    }
    
    public void setDecode(float[] decode)
    {
        this.decode = decode;
    }
    
    public float[] getBackground()
    {
        return background;
    }
    
    public void setBackground(PsRealArray background)
    {
        this.background = background.toFloatArray();
    }
    
    public boolean isOverprint()
    {
        return overprint;
    }
    
    public void setOverprint(PsBoolParam overprint)
    {
        this.overprint = overprint.getValue(); 
    }
    
    protected void initialize()
    {
        if(isDeviceSpace())
        {
            // For device spaces the count comes from the name alone, so any numComponents set
            // earlier is overwritten.
            numComponents = ColorSpaceComponents.componentsOf(colorSpaceName);
            alternateComponents = numComponents;
        }
        else if(colorSpaceName.equals("DeviceN") || colorSpaceName.equals("Separation"))
        {
            // For DeviceN and Separation only the alternate count is derived here; numComponents
            // keeps whatever setNumComponents stored, and the alternate must be one of the three
            // device spaces.
            if(isDeviceName(alternateSpace))
            {
                alternateComponents = ColorSpaceComponents.componentsOf(alternateSpace);
            }
            else
            {
                throw new RuntimeException("Unsupported alternative colorspace " + alternateSpace + " in shading pattern.");            
            }            
        }
        else
        {
            throw new RuntimeException("Unsupported colorspace " + colorSpaceName + " in shading pattern.");
        }
        
        // The buffers are allocated only once both counts are known; any other colour space throws
        // before this point.
        inputBuffer = new float[numComponents];
        outputBuffer = new float[alternateComponents];
    }
    
    public boolean isDeviceSpace()
    {
        return isDeviceName(colorSpaceName);
    }
    
    private static boolean isDeviceName(String name)
    {
        return name.equals("DeviceRGB") || name.equals("DeviceGray") || name.equals("DeviceCMYK");
    }
    
    protected float[] convertToAlternate(float[] input, PsContext context)
    {
        // Device-space input is returned as the same array, with no conversion.
        if(isDeviceSpace())
        {
            resolvedSpace = colorSpaceName;
            return input;
        }
        
        resolvedSpace = alternateSpace;
        if(tintTransform == null)
            throw new RuntimeException(colorSpaceName + " without tint tranform function to alternative colorspase is not supported.");
        
        // Input is packed pixel by pixel: a one-component Separation with alternate DeviceCMYK and
        // 10 input floats gives 10 pixels and 40 output floats. Any trailing values that do not
        // fill a whole pixel are dropped by the integer division.
        int pixels = input.length / numComponents;
        float[] output = new float[pixels * alternateComponents];
        
        // Copy of the tint transform procedure terminated by an end marker so it can be executed
        PsArray tt = new PsArray(tintTransform.size() + 1, tintTransform.getCapacity());
        tt.setExecutable();
        for(int i=0;i<tintTransform.size();i++)
            tt.setElement(i, tintTransform.getElement(i));        
        // The copy has one slot more than the original, so the end marker goes after the last
        // original element and tintTransform itself is left unchanged.
        tt.setElement(tintTransform.size(), (PsCommand) StackOperator.getMarkOtherSubroutineEndCommand());
         
        TintTransformEvaluator ttEvaluator = new TintTransformEvaluator(numComponents, alternateComponents);
        
        for(int i=0; i!=pixels; i++)
        {
            // The buffers are cleared for each pixel, so evaluate and store never see values left
            // over from the previous pixel.
            Arrays.fill(inputBuffer, 0);
            Arrays.fill(outputBuffer, 0);
            
            for(int inCompIdx=0; inCompIdx!=numComponents; inCompIdx++)
                inputBuffer[inCompIdx] = input[i * numComponents + inCompIdx];
            
            // evaluate is tried first; only when it returns false does the procedure run, and its
            // result is then passed to store together with the input.
            if(!ttEvaluator.evaluate(inputBuffer, outputBuffer))
            {
                // Not cached yet: run the tint transform and read the results back from the stack
                for(int inCompIdx=0; inCompIdx!=numComponents; inCompIdx++)
                    context.push(new RealObject(inputBuffer[inCompIdx]));
                
                // With more than one input component, numComponents zeros are pushed above the
                // inputs, and after the results the same number of values is popped again. For
                // example, DeviceN with 2 components and alternate DeviceRGB pushes a, b, 0, 0,
                // then pops 3 results and 2 more values.
                if(numComponents > 1)
                    for(int j=0; j!=numComponents; j++)
                        context.push(new RealObject(0.0));
                
                context.execute(tt);
                
                // Results come off the stack last component first, so the loop fills the output
                // from the highest index down.
                for(int outComp=alternateComponents-1; outComp>-1; outComp--)
                {
                    float o = context.getStack().popFloat();
                    output[i * alternateComponents + outComp] = o;
                    outputBuffer[outComp] = o;
                }
                
                if(numComponents > 1)
                {
                    for(int inCompIdx=0; inCompIdx!=numComponents; inCompIdx++)
                        context.getStack().popFloat();
                }
                
                ttEvaluator.store(inputBuffer, outputBuffer);
            }
            else
            {
                // When evaluate succeeds, the values it wrote into outputBuffer are copied into
                // this pixel's slot.
                for(int outComp=0; outComp!=alternateComponents; outComp++)
                {
                    output[i * alternateComponents + outComp] = outputBuffer[outComp];
                }
            }
        }
        
        return output;
    }
}
