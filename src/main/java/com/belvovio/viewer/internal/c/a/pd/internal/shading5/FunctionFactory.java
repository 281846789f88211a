/*
 * Builds function objects from a PostScript dictionary: create reads FunctionType and dispatches
 * to one of three builders. Each builder pulls Domain, an optional Range and its type-specific
 * keys out of the dictionary and passes them to the matching constructor. The stitching builder
 * calls create again for every entry of Functions, so nested function dictionaries are built
 * depth-first. Sampled data is drained from the DataSource into a byte array by readAll before the
 * SampledFunction is constructed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading5;

import com.belvovio.viewer.internal.eps.postscript.PsArray;
import com.belvovio.viewer.internal.eps.postscript.PsDataSource;
import com.belvovio.viewer.internal.eps.postscript.PsDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.path.SampledFunction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FunctionFactory
{
    public static PdfFunction create(PsDictionary dictionary)
    {
        FunctionType functionType = FunctionType.fromInt(dictionary.getInt("FunctionType"));
        switch(functionType)
        {
        case Sampled:
            return createSampled(dictionary);
            
        case Exponential:
            return createExponential(dictionary);
            
        // Any value that FunctionType.fromInt maps to neither Sampled nor Exponential falls
        // through to the stitching builder.
        default:
            return createStitching(dictionary);
        }
    }
    
    private static SampledFunction createSampled(PsDictionary dictionary)
    {
        float[] domain = dictionary.getArray("Domain").toFloatArray();
        PsArray rangeArray = dictionary.getArray("Range");
        float[] range = null;
        // Range is optional: when it is absent or empty, range stays null, so the constructor
        // receives null rather than an empty array.
        if(rangeArray != null && rangeArray.size() > 0)
            range = rangeArray.toFloatArray();
        
        // All sample bytes are read eagerly here, and readAll releases the source and closes its
        // stream, so the data source is consumed once, when the function is built.
        byte[] samples = readAll((PsDataSource)dictionary.getObject("DataSource"));
        int bitsPerSample = dictionary.getInt("BitsPerSample");
        int[] size = dictionary.getArray("Size").toIntArray();
        // An Order read as 0 is replaced by 1, so the constructor never receives 0.
        int order = dictionary.getInt("Order");
        if(order == 0)
        {
            order = 1;
        }
        
        PsArray encodeArray = dictionary.getArray("Encode");
        float[] encode = null;
        if(encodeArray != null && encodeArray.size() > 0)
            encode = encodeArray.toFloatArray();
        
        PsArray decodeArray = dictionary.getArray("Decode");
        float[] decode = null;
        if(decodeArray != null && decodeArray.size() > 0)
            decode = decodeArray.toFloatArray();
        
        return new SampledFunction(domain, range, samples, bitsPerSample, size, order, encode, decode);
    }
    
    private static ExponentialFunction createExponential(PsDictionary dictionary)
    {
        float[] domain = dictionary.getArray("Domain").toFloatArray();
        PsArray rangeArray = dictionary.getArray("Range");
        float[] range = null;
        if(rangeArray != null && rangeArray.size() > 0)
            range = rangeArray.toFloatArray();
        
        // N is taken as a float whatever numeric type the dictionary holds.
        float n = dictionary.getNumber("N").floatValue();
        
        // C0 and C1 follow the same rule as Range: null when missing or empty.
        PsArray c0Array = dictionary.getArray("C0");
        float[] c0 = null;
        if(c0Array != null && c0Array.size() > 0)
            c0 = c0Array.toFloatArray();
        
        PsArray c1Array = dictionary.getArray("C1");
        float[] c1 = null;
        if(c1Array != null && c1Array.size() > 0)
            c1 = c1Array.toFloatArray();
        
        return new ExponentialFunction(domain, range, n, c0, c1);
    }
    
    private static StitchingFunction createStitching(PsDictionary dictionary)
    {
        float[] domain = dictionary.getArray("Domain").toFloatArray();
        PsArray rangeArray = dictionary.getArray("Range");
        float[] range = null;
        if(rangeArray != null && rangeArray.size() > 0)
            range = rangeArray.toFloatArray();
        
        PsArray functionsArray = dictionary.getArray("Functions");
        // Each entry of Functions is read as a dictionary and built through create, so a piece may
        // be of any type that create handles.
        PdfFunction[] functions = new PdfFunction[functionsArray.size()];
        for(int i=0;i<functionsArray.size();i++)
        {
            functions[i] = create(functionsArray.getDictionary(i));
        }
        
        float[] bounds = null;
        PsArray boundsArray = dictionary.getArray("Bounds");
        if(boundsArray != null && boundsArray.size() > 0)
            bounds = boundsArray.toFloatArray();
        else
        {
            // With a single subfunction and no Bounds, the bounds become a copy of Domain, e.g.
            // Domain [0 1] gives bounds [0 1]; with two or more subfunctions, Bounds is required.
            if(functions.length == 1)
            {
                bounds = new float[2];
                bounds[0] = domain[0];
                bounds[1] = domain[1];
            }
            else
                throw new RuntimeException("Required parameter Bounds is not defined for Stitching function.");
        }
        
        // Encode is read without the optional-array check, so this builder expects it to be
        // present, with two values per subfunction as StitchingFunction indexes it.
        float[] encode = dictionary.getArray("Encode").toFloatArray();
        
        return new StitchingFunction(domain, range, functions, bounds, encode);
    }
    
    private static byte[] readAll(PsDataSource source)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try 
        {    
            int i = -1;
            // Bytes are copied one at a time until read returns -1, and each int is narrowed to a
            // byte before it is written.
            while((i = source.read()) != -1)
            {
                baos.write((byte)i);
            }
            baos.flush();
            // release runs only on the successful path, before the finally block closes the
            // underlying stream and the buffer; errors from those closes are ignored.
            source.release();
            return baos.toByteArray();
        }
        catch(IOException e)
        {
            // A read failure surfaces as an unchecked exception, so callers of create need not
            // handle IOException.
            throw new RuntimeException("Cannot read from data source.");
        }
        finally
        {
            try
            {
                source.getStream().close();
                baos.close();
            }
            catch(IOException e){}
        }
    }
        
}
