/*
 * Registers six named arithmetic operations with the shared enum helper as an Integer-backed enum,
 * mapping each name to a code from 0 to 5.
 */
package com.belvovio.viewer.internal.shapes3;

final class ArithmeticOperator extends com.belvovio.viewer.internal.arrays2.EnumHelper
{	
	private ArithmeticOperator () {		
	}
	
	static {
		register (new SimpleEnumInfo (ArithmeticOperator.class, Integer.class) {{
			addValue ("Addition", 0L);
			addValue ("Subtraction", 1L);
			addValue ("Multiplication", 2L);
			addValue ("Division", 3L);
			addValue ("Power", 4L);
			addValue ("Percent", 5L);
		}});
	}
}
