package com.belvovio.viewer.internal.imaging.raster3;

/** The array copies. */
public class ArrayCopies
{

    /**
     * Copies the bytes array to newly allocated one.
     * If the original array is null, the method returns null.
     * @param array The original array.
     * @return The copy of the bytes array
     */
    public static byte[] copyBytes2(byte[] array)
    {
        // Null input gives null. An empty array gives a new empty array. Primitive elements are
        // copied by value.
        byte[] copy = null;
        if (array != null)
        {
            copy = new byte[array.length];
            System.arraycopy(array, 0, copy, 0, array.length);
        }

        return copy;
    }

    /**
     * Copies the shorts array to newly allocated one.
     * If the original array is null, the method returns null.     
     * @param array The original array.     
     * @return The copy of the shorts array
     */
    public static short[] copyShorts(short[] array)
    {
        // Null input gives null, and a zero-length input gives a new zero-length array. The result
        // never shares storage with the argument.
        short[] copy = null;
        if (array != null)
        {
            copy = new short[array.length];
            System.arraycopy(array, 0, copy, 0, array.length);
        }

        return copy;
    }

    /**
     * Copies the integers array to newly allocated one.     
     * If the original array is null, the method returns null.     
     * @param array The original array.    
     * @return The copy of the integers array
     */
    public static int[] copyInts2(int[] array)
    {
        // Same behaviour as copyInts: a null argument returns null, otherwise a new array of equal
        // length with the same values.
        int[] copy = null;    
        if (array != null)
        {
            copy = new int[array.length];      
            System.arraycopy(array, 0, copy, 0, array.length);
        }

        return copy;
    }   

    /**
     * Copies the integers array to newly allocated one.     
     * If the original array is null, the method returns null.     
     * @param array The original array.
     * @return The copy of the integers array
     */
    public static int[] copyInts(int[] array)
    {
        // Null input gives null. Otherwise the result is a separate array, so writes to it do not
        // reach the original.
        int[] copy = null;    
        if (array != null)
        {
            copy = new int[array.length];      
            System.arraycopy(array, 0, copy, 0, array.length);
        }

        return copy;
    }
    
    /**     
     * Copies the longs array to newly allocated one.     
     * If the original array is null, the method returns null.     
     * @param array The original array.     
     * @return The copy of the longs array
     */    
    public static long[] copyLongs(long[] array)  
    {        
        // Null input gives null, and the values are copied into a freshly allocated array of the
        // same length.
        long[] copy = null;          
        if (array != null)        
        {            
            copy = new long[array.length];            
            System.arraycopy(array, 0, copy, 0, array.length);        
            }          
        return copy;    
    }
    
    /**
     * Copies the bytes array to newly allocated one.     
     * If the original array is null, the method returns null.     
     * @param array The original array.     
     * @return The copy of the bytes array
     */
    public static byte[] copyBytes(byte[] array)
    {
        // Same behaviour as copyBytes2: null in gives null out, otherwise a new array with
        // identical contents.
        byte[] copy = null;
    
        if (array != null)
        {
            copy = new byte[array.length];
            System.arraycopy(array, 0, copy, 0, array.length);
        }
    
        return copy;
    }
    
    /**     
     * Copies the floats array to newly allocated one.     
     * If the original array is null, the method returns null.     
     * @param array The original array.     
     * @return The copy of the floats array
     */    
    public static float[] copyFloats(float[] array) 
    {        
        // Null input gives null. Otherwise this returns a new float array holding the same values
        // in the same order.
        float[] copy = null;    
          
        if (array != null)        
        {            
            copy = new float[array.length];            
            System.arraycopy(array, 0, copy, 0, array.length);        
            }        
        
        return copy;    
    }

    /**
     * Copies the doubles array to newly allocated one.     
     * If the original array is null, the method returns null.     
     * @param array The original array.     
     * @return The copy of the doubles array
     */
    public static double[] copyDoubles(double[] array)    
    {        
        // Null input gives null. Otherwise this returns a new double array with the same length
        // and values.
        double[] copy = null;        
        if (array != null){            
            copy = new double[array.length];            
            System.arraycopy(array, 0, copy, 0, array.length);        
            }        
            return copy;    
    }   
}
