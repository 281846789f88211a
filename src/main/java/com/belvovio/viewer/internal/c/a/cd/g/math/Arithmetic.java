package com.belvovio.viewer.internal.c.a.cd.g.math;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/** 
 Class provides basic arithmetic expressions
*/
public class Arithmetic
{
	/** 
	 Adds two numbers
	 
	 @param a First value
	 @param b Second value
	 @return Returns Sum of the values
	*/
	public static double add(double a, double b)
	{
		// Large operands overflow to infinity instead of throwing.
		return a + b;
	}
	
	/** 
	 Subtracts two numbers.
	 
	 @param a First value
	 @param b Second value
	 @return Returns result of substraction
	*/
	public static double subtract(double a, double b)
	{
		return a - b;
	}

	/** 
	 Return absolute value
	 
	 @param value Input value
	 @return Returns the absolute value of input
	*/
	public static double abs(double value)
	{
		return MathOps.abs(value);
	}
	
	/** 
	 Negates value
	 
	 @param value Value being negated
	 @return Returns negation of input
	*/
	public static double negate(double value)
	{
		// Negating 0.0 gives -0.0, which still compares equal to 0.0 with ==.
		return -value;
	}

	
	/** 
	 Devide two operands.
	 
	 @param a Dividend.
	 @param b Divisor.
	 @return Returns Result of devision.
	*/
	public static double divide(double a, double b)
	{
		// This is floating-point division, so it never throws: a zero divisor gives an infinity,
		// and 0/0 gives NaN.
		return a / b;
	}
	
	/** 
	 Mutliply two operands.
	 
	 @param a The first number.
	 @param b The second number.
	 @return Returns Result of multiplying.
	*/
	public static double multiply(double a, double b)
	{
		// Overflow gives an infinity, and multiplying infinity by zero gives NaN.
		return a * b;
	}

	/** 
	 Returns a square root of a specified number.
	 
	 @param value Input value
	 @return Returns a square root of a specified number.
	*/
	public static double sqrt(double value)
	{
		return MathOps.sqrt(value);
	}
}
