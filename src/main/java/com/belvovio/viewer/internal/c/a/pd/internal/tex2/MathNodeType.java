/*
 * Defines five consecutive int codes, 0 to 4, and registers each name with its value in EnumBase
 * when the class is initialized; MathNode compares kinds against MathTextChar + 5.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class MathNodeType extends EnumBase {

	public static final int Empty = 0;
	public static final int MathChar = 1;
	public static final int SubBox = 2;
	public static final int SubMList = 3;
	public static final int MathTextChar = 4;
	
	private MathNodeType () {
	}

	static {
		// Names are added in value order, each once, with no aliases.
		register (new EnumBase.EnumBuilder (MathNodeType.class, Integer.class) {
			{
				addValue ("Empty", MathNodeType.Empty);
				addValue ("MathChar", MathNodeType.MathChar);
				addValue ("SubBox", MathNodeType.SubBox);
				addValue ("SubMList", MathNodeType.SubMList);
				addValue ("MathTextChar", MathNodeType.MathTextChar);
			}
		});
	}
	
}
