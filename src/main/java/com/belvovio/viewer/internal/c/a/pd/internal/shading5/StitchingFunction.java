/*
 * Combines several subfunctions over adjacent pieces of one domain and flattens their precomputed
 * outputs into two arrays. computeOutputs splits the domain at bounds, asks each subfunction to
 * evaluateSubdomain over its piece, and concatenates the subfunction outputs and output ranges
 * according to each encode pair. The results are cached and returned by getOutputs and
 * getOutputRanges. Direct evaluation is not provided, because evaluate and evaluateSubdomain both
 * throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading5;

import java.util.ArrayList;
import java.util.List;

public class StitchingFunction extends PdfFunction
{
    PdfFunction[] functions;
    float[] bounds;
    float[] encode;
    /**
     * These hold the cached results; once both are set, computeOutputs returns at once and ignores
     * a different n.
     */
    private float[] outputs;
    private float[] outputRanges;
    
    public StitchingFunction(float[] domain, float[] range, PdfFunction[] functions, float[] bounds, float[] encode)
    {
        super(domain, range);
        this.functions = functions;
        this.bounds = bounds;
        this.encode = encode;
    }
    
    @Override
    public void evaluateSubdomain(int n, float[] interpolate)
    {
        // Because this throws, a StitchingFunction cannot be one of the pieces of a
        // StitchingFunction that has two or more pieces.
        throw new RuntimeException("Method is not implemented");
    }

    @Override
    public void computeOutputs(int n)
    {
        if(outputs != null && outputRanges != null)
            return;
        
        // A single subfunction is delegated to directly, so bounds and encode are not consulted.
        if(functions.length == 1)
        {
            functions[0].computeOutputs(n);
            outputs = functions[0].getOutputs();
            outputRanges = functions[0].getOutputRanges();
            return;
        }
        
        // Bounds must split the domain into exactly one piece per function, so 3 functions need 2
        // bounds.
        if((bounds == null || bounds.length != functions.length - 1))
            throw new RuntimeException("Illegal argument: bounds length  doesn't correspond functions length.");
        
        List<Float> outputsList = new ArrayList<Float>();
        List<Float> outputRangesList = new ArrayList<Float>();
        
        float e0, e1, b0, b1;
        for (int i = 0; i < functions.length; i++)
        {
            e0 = encode[i * 2];
            e1 = encode[i * 2 + 1];
            // Pieces run from domain[0] to the first bound and from the last bound to domain[1]:
            // domain [0 1] with bounds [0.4] gives [0 0.4] and [0.4 1].
            b0 = i == 0 ? domain[0] : bounds[i - 1];
            b1 = i == bounds.length ? domain[1] : bounds[i];

            float[] domainRange = new float[]{b0, b1};
            functions[i].evaluateSubdomain(n, domainRange);
            
            float[] subsetOutputs = functions[i].getOutputs();
            float[] subsetOutputRanges = functions[i].getOutputRanges();
            
            // outputRanges holds n values per output, so each output contributes a block of n
            // entries; an encode pair other than [0 1] or [1 0] adds nothing.
            if(e0 == 0 && e1 == 1)
            {
                for (int si = 0; si < subsetOutputs.length; si++)
                {
                    outputsList.add(subsetOutputs[si]);
                    for (int ri = 0; ri < n; ri++)
                    {
                        outputRangesList.add(subsetOutputRanges[si * n + ri]);
                    }
                }
            }
            // An encode of [1 0] reverses the order of the subfunction's output ranges
            else if (e0 == 1 && e1 == 0)
            {
                for (int j = 0; j < subsetOutputs.length; j++)
                {
                    outputsList.add(subsetOutputs[j]);
                }

                for (int j = subsetOutputs.length - 1; j > -1; j--)
                {
                    for (int j2 = 0; j2 < n; j2++)
                    {
                        outputRangesList.add(subsetOutputRanges[j * n + j2]);
                    }
                }
            }

            // When a piece ends at 1, the last collected output is rounded to the nearest whole
            // number, e.g. 0.9999 becomes 1.
            if(b1 == 1)
                outputsList.set(outputsList.size() - 1,  (float)Math.round(outputsList.get(outputsList.size() - 1)));
        }
        
        outputs = toFloatArray(outputsList);
        outputRanges = toFloatArray(outputRangesList);
    }

    @Override
    public float[] getOutputs()
    {
        return outputs;
    }


    @Override
    public float evaluate(float[] input)
    {
        throw new RuntimeException("Method is not implemented");
    }

    @Override
    public float[] getOutputRanges()
    {
        return outputRanges;
    }
    
    protected float[] toFloatArray(List<Float> list)
    {
        float[] floatArray = new float[list.size()];
        for(int i=0;i<list.size();i++)
        {
            floatArray[i] = list.get(i);
        }
        return floatArray;
    }
}
