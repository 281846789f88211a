/*
 * Holds a matrix, a graphics options object and two integer ids, each exposed through a getter and
 * a setter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mtl;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;

/// <summary>
/// State of MTL objects reading process.
/// </summary>
public class MtlReaderState 
{
	private Matrix4x4 resources;

	public final Matrix4x4 getResources()
	{
		return resources;
	}

	public final void setResources(Matrix4x4 value)
	{
		resources = value;
	}
	private DefaultGraphics options;

	public final DefaultGraphics getOptions() 
	{
		return options;
	}

	public final void setOptions(DefaultGraphics value) 
	{
		options = value;
	}

	private int materialId;

	public final int getMaterialId()
	{
		return materialId;
	}

	public final void setMaterialId(int value)
	{
		materialId = value;
	}

	private int groupId;

	public final int getGroupId()
	{
		return groupId;
	}

	public final void setGroupId(int value)
	{
		groupId = value;
	}

	public MtlReaderState()
	{
		// A new state gets fresh objects rather than nulls, and ids of -1 rather than the default
		// 0, so an id that has never been set stays distinct from a real id 0.
		setResources(new Matrix4x4());
		setOptions(new DefaultGraphics());
		setMaterialId(-1);
		setGroupId(-1);
	}
}
