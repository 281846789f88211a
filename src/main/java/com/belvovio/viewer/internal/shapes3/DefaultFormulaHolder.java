/*
 * Holds one shared, replaceable PathFactory, a MathSymbolLayout by default.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultFormulaHolder
{
	public static PathFactory defaultEvaluator = new MathSymbolLayout();
}
