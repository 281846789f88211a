/*
 * Holds an ARGB colour and, when the colour changes, asks the owner to resolve if the owner is a
 * LazyValueNode.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ObservableModel extends LayoutBase
{
	private ArgbColor model = new ArgbColor();
	private Color4 owner;

	public ObservableModel(Color4 owner)
	{
		this.owner = owner;
	}

	public final ArgbColor getModel()
	{
		return this.model;
	}

	public final void setModel(ArgbColor value)
	{
		// Compares duplicates and copies the new value into the existing instance. The owner is
		// notified only on a real change, and references obtained from getModel see the new
		// colour.
		if (!CommonUtil.objectEquals(this.model.duplicate(), value.duplicate()))
		{
			value.copyTo(this.model);
			notifyOwner();
		}
	}

	private void notifyOwner()
	{
		if (TypeUtil.isInstance(this.owner, LazyValueNode.class))
		{
			((LazyValueNode) this.owner).resolve();
		}
	}
}
