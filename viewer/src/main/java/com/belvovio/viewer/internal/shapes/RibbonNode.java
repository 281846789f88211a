/*
 * Measurable node with a caption; count always reports three.
 */
package com.belvovio.viewer.internal.shapes;

class RibbonNode extends Measurable
{
	String caption;
	
	
	@Override
	int count()
	{
		return 3;
	}
}
