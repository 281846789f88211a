/*
 * Chart shape formatting built on AxisTitle, owning a text body created with the object and a
 * shadow Binding created on first request. copyFrom copies the base settings, then the text body,
 * then a shadow only when the source has one.
 */
package com.belvovio.viewer.internal.shapes;

public class ShapeFormat extends AxisTitle
{
	private Chart context = null;

	ShapeFormat(Chart context)
	{
		super(context, context);
		this.context = context;
		textBody = new AxisFormat2(context, this);
	}

	AxisFormat2 textBody;

	public AxisFormat2 getTextBody()
	{
		return textBody;
	}

	void copyFrom(ShapeFormat source, CopyContext context)
	{
		super.copyFrom(source, context);

		textBody.copyFrom(source.textBody, context);

		// A source without a shadow leaves this object's existing shadow in place.
		if (source.shadowFormat != null)
		{
			shadowFormat = new Binding(this.context, this, 10);
			shadowFormat.copyFromWithContext(source.shadowFormat, context);
		}
	}

	protected Binding shadowFormat;

	/**
	 * Lazily creates the shadow with code 10, the same code copyFrom uses, so later calls share
	 * one instance.
	 */
	Binding getShadowFormat()
	{
		if (shadowFormat == null)
		{
			shadowFormat = new Binding(this.context, this, 10);
		}
		return shadowFormat;
	}
}
