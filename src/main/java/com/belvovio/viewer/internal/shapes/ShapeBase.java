/*
 * Base shape state made of a kind, a color, flags and an enabled switch. Kind 0 means no kind,
 * which makes getColor return an empty color and makes isDrawable return false.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeBase
{
	protected Renderable renderable;

	protected int kind;

	protected boolean enabled = true;

	protected ArgbColor color;

	protected BitFlags flags;

	public CellValueAccessor getAccessor() { return null; }

	public int getKind() { return this.kind; }

	public void setKind(int kind)
	{
		// Only kind 3 keeps its renderable, and setting any other kind nulls it.
		if (kind != 3)
			this.renderable = null;
		this.kind = kind;
	}

	public Renderable getRenderable() { return this.renderable; }

	public boolean isEnabled() { return this.enabled; }

	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	public ArgbColor getColor()
	{
		return this.kind == 0 ? ArgbColor.empty() : this.color;
	}

	public void setColor(ArgbColor color)
	{
		this.color = color;
	}

	public BitFlags getFlags() { return this.flags; }

	public void setFlags(BitFlags value) { this.flags = value; }

	public boolean hasKind()
	{
		return this.kind != 0;
	}

	boolean isDrawable()
	{
		if (!hasKind())
		{
			return false;
		}
		// getAccessor returns null here, so a subclass with a non-zero kind must override it
		// before isDrawable is called.
		if (getAccessor().getDoubleValue() <= 0.0D)
		{
			return false;
		}
		if (getColor().isEmpty() || getColor().getA() == 0)
		{
			return false;
		}
		return true;
	}

	void clear()
	{
	}
}
