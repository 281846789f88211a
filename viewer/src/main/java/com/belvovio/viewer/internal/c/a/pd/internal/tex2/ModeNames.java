/*
 * Maps signed mode codes to readable names: the absolute value divided by 100 picks vertical,
 * horizontal or math, and the sign picks the prefix. One static buffer is reused and reset on each
 * call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class ModeNames {
	
	private static final StringBuilder buffer = new StringBuilder ();

	final static int NoMode = 0;
	final static int Vertical = 1;
	/**
	 * Vertical is 1, Horizontal 102 and Math 203, so abs(mode) / 100 gives 0, 1 and 2, and each
	 * negated code lands in the same bucket.
	 */
	final static int Horizontal =   101+Vertical;
	final static int Math =         101+Horizontal;
	final static int InternalVertical = -Vertical;
	final static int RestrictedHorizontal = -Horizontal;
	final static int RestrictedMath = -Math;
	
	static String describe (int mode) {
		
		if (mode == NoMode) {
			return "no mode";
		}
		
		// Clears text left from the previous call, since every call shares this buffer.
		buffer.setLength (0);
		
		// The field Math hides java.lang.Math here, so the class is named in full
		switch ( java.lang.Math.abs (mode) / 100) { case 0:
			if (mode < 0)
				buffer.append ("internal ");

			// -1 gives "internal vertical mode" and 1 gives "vertical mode".
			buffer.append ("vertical");

			break; case 1:
			if (mode < 0)
				buffer.append ("restricted ");

			// -102 gives "restricted horizontal mode".
			buffer.append ("horizontal");

			break; case 2:
			if (mode > 0)
				buffer.append ("display ");
			
			// A positive code such as 203 gets "display " first, giving "display math mode", while
			// -203 gives plain "math mode".
			buffer.append ("math");

			// Any abs(mode) of 300 or more yields "no mode".
			break; default:                
				buffer.append ("no");
				
			break;
		}               
		
		buffer.append(" mode");
		return buffer.toString();
	}
	
}
