/*
 * Base for two-operand expressions: it holds both operands, which subclasses read directly, and
 * derives constness, flatness and the printed form from both sides.
 */
package com.belvovio.viewer.internal.c.a.n.internal.expressions;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

abstract class BinaryOperation extends GradientSpec
{
	protected GradientSpec leftOperand;
	protected GradientSpec rightOperand;
	
	public BinaryOperation(GradientSpec leftOperand, GradientSpec rightOperand)
	{
		this.leftOperand = leftOperand;
		this.rightOperand = rightOperand;
	}

	// Inherited Methods
	
	@Override
	public GradientSpec simplify()
	{
		// Simplify operands
		leftOperand = leftOperand.simplify();
		// Operands are replaced in place, so this node itself is kept and returned.
		rightOperand = rightOperand.simplify();
		
		// Never simplified to constant
		return this;
	}
	
	@Override
	public boolean hasStaticValue()
	{
		// One runtime-dependent side makes the whole node runtime-dependent.
		return leftOperand.hasStaticValue() && rightOperand.hasStaticValue();
	}
	
	@Override
	public String toString()
	{
		// Example: operands a and b with symbol and print as "a and b", with a space on each side
		// of the symbol.
		return StringUtils.concat(new Object[]{leftOperand.toString(), ' ', operatorSymbol(), ' ', 
				rightOperand.toString()});
	}

	// Protected Methods
	
	protected abstract String operatorSymbol();
	
	// Package Methods
	
	@Override
	boolean isFlat()
	{
		return leftOperand.isFlat() && rightOperand.isFlat();
	}
}
