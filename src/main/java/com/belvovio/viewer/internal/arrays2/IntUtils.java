/*
 * Static int helpers for three-way comparison, equality, parsing and formatting. Parsing goes to
 * NumberParser and formatting to NumberFormatter. Where no provider is passed, the read-only
 * invariant NumberFormatInfo2 is used. The try-parse methods report their value through a
 * one-element array instead of throwing.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.NumberFormatInfo2;
import com.belvovio.viewer.internal.core.port.runtime.support.numbers.NumberFormatter;
import com.belvovio.viewer.internal.core.port.runtime.support.numbers.NumberParser;

public final class IntUtils {
	/**
	 * Returns -1, 0 or 1 by explicit comparison rather than subtraction, so
	 * compareInts(Integer.MIN_VALUE, 1) gives -1 instead of wrapping to a positive number.
	 */
	public static int compareInts(final int val, final int other)
	{
        if (val < other)
            return -1;
        if (val > other)
            return 1;
        return 0;
    }

	public static int compareToObject(final int val, final Object value)
	{
        // A null object ranks below every int, so the result is 1.
        if (value == null)
            return 1;
        // Only exact Integer instances pass; a Long or Short holding the same number throws.
        if (value.getClass() != Integer.class)
            throw new ArgumentException("Object must be of type Int32");
    
        int i = ObjectConverter.objectToInt32(value);
        if (val < i)
            return -1;
        if (val > i)
            return 1;
        return 0;
    }
	
    public static boolean equalsInt(int value, int other)
    {
        return value == other;
    }
    
    public static int identity(final int i)
    {	    	
    	return i;
    }
    
    public static int parseDefault(final String value)
    {
    	return NumberParser.parseDefault(value);
    }
    
    public static int parseWithBase(final String value, final int fromBase)
    {
    	return NumberParser.parseWithBase(value, fromBase);
    }
    
    public static int parse(final String value, Converter2 provider)
    {
        return NumberParser.parse(value, provider);            
    }
    
    public static int parseWithStyle(final String value, final int style, final Converter2 provider)
    {
        return NumberParser.parseWithStyle(value, style, provider);        
    }
    
    /**
     * The result array must have at least one slot. Any exception from parsing, not only a format
     * error, yields false with result[0] reset to 0.
     */
    public static boolean tryParseWithStyle(final String value, final int style, final Converter2 provider, int[] result)
    {
        try
        {
            result[0] = parseWithStyle(value, style, provider);
            return true;
        }
        catch (Exception e)
        {
            result[0] = 0;                
            return false;                
        }
    }
    
    public static boolean tryParseDefault(final String value, int[] result)
    {
        // Fixes the style and the provider, so callers supply only the text and the output slot.
        return IntUtils.tryParseWithStyle(value, 
                                          7, 
                                          NumberFormatInfo2.getReadOnlyInvariant(),
                                          result);
    }

   public static String toStringInvariant(final int value)
   {
       // A null format is passed, which leaves the choice of default pattern to NumberFormatter.
       return NumberFormatter.formatInt(null, value, NumberFormatInfo2.getReadOnlyInvariant());
   }
   
   public static String toStringWith(final int value, final Converter2 provider)
   {
       return NumberFormatter.formatInt(null, value, provider);
   }    
   
   public static String toStringFormat(final int value, final String format)
   {
       // TimeSpan2 calls this with "D2" and "D7" to zero-pad its time components.
       return NumberFormatter.formatInt(format, value, NumberFormatInfo2.getReadOnlyInvariant()); 
   }

   public static String toStringFormatWith(final int value, final String format, final Converter2 provider)
   {
       return NumberFormatter.formatInt(format, value, provider); 
   }    
}
