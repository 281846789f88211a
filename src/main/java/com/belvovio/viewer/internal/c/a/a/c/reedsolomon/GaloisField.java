/*
 * Arithmetic in a finite field of characteristic two. Addition and subtraction are XOR, while
 * multiplication and inversion use exponent and logarithm tables built once per instance.
 * GfPolynomial and ReedSolomonEncoder route every coefficient operation through these methods, and
 * two lazily cached fields, of 64 and 256 elements, are offered, the 64-element one as default.
 */
package com.belvovio.viewer.internal.c.a.a.c.reedsolomon;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;

public class GaloisField
{
	private static GaloisField reservedInstance = null;
	private static GaloisField alternateInstance = null;
	private static GaloisField gf64Instance = null;
	private static GaloisField auxiliaryInstance = null;
	private static GaloisField gf256Instance = null;
	private static GaloisField extraInstance = null;

	
	public static GaloisField getGf64()
	{
		GaloisField localGaloisField = gf64Instance;
		
		if (localGaloisField == null)
			localGaloisField = gf64Instance = new GaloisField(67, 64, 1);

		return localGaloisField;
	}

	public static GaloisField getGf256()
	{
		GaloisField localGaloisField = gf256Instance;
		
		if (localGaloisField == null)
			localGaloisField = gf256Instance = new GaloisField(0x11D, 256, 0);

		return localGaloisField;
	}
	
	public static GaloisField getDefaultField()
	{
		return getGf64();
	}
		
	
	
	private int[] expTable;
	public int[] getExpTable() { return expTable; }
	protected void setExpTable(int[] value) { expTable = value;	}
		
	private int[] logTable;
	public int[] getLogTable() { return logTable; }
	protected void setLogTable(int[] value) { logTable = value; }
		
	private int size;
	public int getSize() { return size; }
	protected void setSize(int value) { size = value; } 

	private int primitive;
	public int getPrimitive() { return primitive; }
	protected void setPrimitive(int value) { primitive = value; }
		
	private int generatorBase;
	public int getGeneratorBase() { return generatorBase; }
	protected void setGeneratorBase(int value) { generatorBase = value;	}
	
	
	private GfPolynomial zero;
	public GfPolynomial getZero() { return zero; }	
	protected void setZero(GfPolynomial value) { zero = value; }
	
	private GfPolynomial one;
	protected void setOne(GfPolynomial value) { one = value; }

	/**
	 * Builds no tables; the setters must supply them before any arithmetic call.
	 */
	public GaloisField() {}

	public GaloisField(int aPrimitive, int aSize, int aB)
	{
		setSize(aSize);
		setPrimitive(aPrimitive);
		setGeneratorBase(aB);

		// Size and primitive must already be set, because initTables reads them through the
		// getters.
		initTables();
	}
	
	private void initTables()
	{
		int aPrimitive = getPrimitive();
		int size = getSize();

		setExpTable(new int[size]);
		setLogTable(new int[size]);

		// Fills expTable by repeated doubling, folding in the primitive with XOR whenever the
		// value reaches size. Example for size 64 and primitive 67: 1, 2, 4, 8, 16, 32, then 64 ^
		// 67 = 3.
		int x = 1;
		for (int i = 0; i < size; i++)
		{
			getExpTable()[i] = x;
			x <<= 1; 
			
			if (x >= size)
			{
				x ^= aPrimitive;
			}
		}
		
		// Only the first size - 1 powers are inverted, so logTable[0] keeps its default 0;
		// multiply handles zero before consulting the table.
		for (int i = 0; i < size - 1; i++)
		{
			getLogTable()[getExpTable()[i]] = i;
		}
		
		setZero(new GfPolynomial(this, new int[] { 0 }));
		setOne(new GfPolynomial(this, new int[] { 1 }));
	}

	public int inverse(int aA)
	{
		return getExpTable()[getSize() - 1 - getLogTable()[aA]];
	}

	public int multiply(int aA, int aB)
	{
		if (aA == 0 || aB == 0)
		{
			return 0;
		}

		// Each log is below size - 1, so a single subtraction reduces the sum modulo size - 1.
		// Example in the 64-element field: 2 times 32 gives logs 1 + 5 = 6, and expTable[6] = 3.
		int logSum = getLogTable()[aA] + getLogTable()[aB];
		logSum = logSum >= getSize() - 1 ? logSum - (getSize() - 1) : logSum;

		return getExpTable()[logSum];
	}

	public int add(int aA, int aB)
	{
		return aA ^ aB;
	}

	public int subtract(int aA, int aB)
	{
		return aA ^ aB;
	}

	public GfPolynomial monomial(int degree, int coefficient)
	{
		if (degree < 0)
		{
			throw new ArgumentException2();
		}

		if (coefficient == 0)
		{
			return getZero();
		}

		// Slot 0 holds the highest degree, so only the leading coefficient is set and the lower
		// ones stay zero.
		int[] coefficients = new int[degree + 1];
		coefficients[0] = coefficient;

		return new GfPolynomial(this, coefficients);
	}

}
