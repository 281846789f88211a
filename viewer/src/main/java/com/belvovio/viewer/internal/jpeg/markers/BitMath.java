package com.belvovio.viewer.internal.jpeg.markers;

/** 
 <summary>
 A number of useful maths helpers for general purpose.
 </summary>

*/
public class BitMath {
    
/** 
 <summary>
 Get the ceil of one number divided by another.
 </summary>
 <param name="numerator">The numerator.</param>
 <param name="denominator">The denominator.</param>
 <returns>The ceil of one number divided by another.</returns>

*/
public static int ceilDiv(int numerator, int denominator) {
        // Valid for a non-negative numerator and a positive denominator. For example, ceilDiv(10,
        // 8) gives (10 + 7) / 8 = 2. A numerator near Integer.MAX_VALUE overflows in the sum.
        return (numerator + denominator - 1) / denominator;
    }


    
/** 
 <summary>
 Shifts the source right by the given number of bits, keeping the sign.
 </summary>
 <param name="source">Source to shift.</param>
 <param name="bits">Number of bits to shift.</param>
 <returns>The shifted integer.</returns>

*/
public static int shiftRight(int source, int bits) {
        // Arithmetic shift, so negative inputs round toward negative infinity; for example, -9 >>
        // 1 is -5, not -4.
        return source >> bits;
    }


    
/** 
 <summary>
 Rounds up an integer to the next multiple of y.
 </summary>
 <param name="x">Number to be rounded up.</param>
 <param name="y">Next highest multiple required.</param>
 <returns>Rounded up integer.</returns>

*/
public static int roundUp(int x, int y) {
        // For example, roundUp(10, 8) gives z = 17, then 17 - 1 = 16. y must be positive, and x +
        // y - 1 must not overflow.
        int z = x + y - 1;
        return z - z % y;
    }

    
}
