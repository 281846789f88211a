/*
 * Holds a stroke cap plus start and end paths, and reads cap properties straight from the cap.
 * Cloning and disposal walk all three objects, while equality and hashing compare them by value.
 * Subclasses such as Countable reach the cap through the protected field.
 */
package com.belvovio.viewer.internal.core.lib.shared.common.render;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class GraphicsState implements Disposable, DeepCloneable
{
	protected StrokeCap strokeCap;
	private GraphicsPath startPath;
	private GraphicsPath endPath;

	/**
	 * Leaves all three fields null, so the cap getters throw NullPointerException until strokeCap
	 * is set.
	 */
	protected GraphicsState()
	{
	}

	public final int getCapType()
	{
		return this.strokeCap.getCapType();
	}

	public final float getRatio()
	{
		return this.strokeCap.getRatio();
	}

	public final int getShapeFlags()
	{
		return strokeCap.getShapeFlags();
	}

	public final float getScale()
	{
		return strokeCap.getScale();
	}

	public final GraphicsPath getStartPath()
	{
		return startPath;
	}

	public final GraphicsPath getEndPath()
	{
		return endPath;
	}

	public final void readHitPoint(int[] hitOffsetX, int[] hitOffsetY)
	{
		strokeCap.readHitPoint(hitOffsetX, hitOffsetY);
	}

	@Override
	public final Object deepClone()
	{
		// The copy is always a plain GraphicsState whatever the runtime type of this, and every
		// field is dereferenced, so a null field throws NullPointerException.
		GraphicsState copy = new GraphicsState();
		copy.strokeCap = (StrokeCap) this.strokeCap.deepClone();
		copy.startPath = (GraphicsPath) this.startPath.deepClone();
		copy.endPath = (GraphicsPath) this.endPath.deepClone();
		return copy;
	}

	@Override
	public final void dispose()
	{
		this.strokeCap.dispose();
		this.startPath.dispose();
		this.endPath.dispose();
	}

	@SuppressWarnings("RedundantIfStatement")
	protected final boolean fieldsEqual(GraphicsState other)
	{
		return ObjectUtils.equalsValue(this.strokeCap, other.strokeCap)
				&& ObjectUtils.equalsValue(this.startPath, other.startPath)
				&& ObjectUtils.equalsValue(this.endPath, other.endPath);
	}

	@SuppressWarnings("RedundantIfStatement")
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		// Requires the exact same runtime type, so a subclass instance never equals a base
		// instance.
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
			return false;
		return fieldsEqual((GraphicsState) obj);
	}

	@Override
	public int hashCode()
	{
		// Null fields count as 0; for example, cap, start and end hashes of 1, 2 and 3 give (1*397
		// ^ 2)*397 ^ 3 = 399*397 ^ 3 = 158400.
		int hashCode = this.strokeCap != null ? this.strokeCap.hashCode() : 0;
		hashCode = hashCode * 397 ^ (this.startPath != null ? this.startPath.hashCode() : 0);
		hashCode = hashCode * 397 ^ (this.endPath != null ? this.endPath.hashCode() : 0);
		return hashCode;
	}
}
