/*
 * Layout node tied to a ShapeBase owner, built from the owner's model with a formatter for that
 * model, reporting depth priority 5.
 */
package com.belvovio.viewer.internal.shapes3;

class OwnedNode extends ElementLayout
{
	@Override
	public int getDepthPriority()
	{
		return 5;
	}

	private ShapeBase owner;

	public OwnedNode( ShapeBase owner )
	{
		super( owner.getModel(), new DataLabelFormatter(owner.getModel()) );
		setOwner( owner );
	}

	final ShapeBase getOwner()
	{
		return this.owner;
	}

	final void setOwner( ShapeBase value )
	{
		this.owner = value;
	}
}
