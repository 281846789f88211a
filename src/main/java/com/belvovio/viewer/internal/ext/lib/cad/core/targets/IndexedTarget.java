/*
 * Copyable holder that pairs an int index with a ByteBuffers reference. It overrides nothing from
 * CopyableObject.
 */
package com.belvovio.viewer.internal.ext.lib.cad.core.targets;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;

public class  IndexedTarget
	extends CopyableObject
{
	private  int index;
	private  ByteBuffers target;


	public int getIndex()
	{
		return this.index;
	}

	public void setIndex(int value)
	{
		this.index = value;
	}


	public ByteBuffers getTarget()
	{
		return this.target;
	}

	public void setTarget(ByteBuffers value)
	{
		// Stores the reference as given, and null is accepted.
		this.target = value;
	}


}
