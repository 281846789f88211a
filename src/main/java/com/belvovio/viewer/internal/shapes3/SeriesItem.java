/*
 * A container with an id that owns a series collection built with itself as parent, plus a helper
 * object.
 */
package com.belvovio.viewer.internal.shapes3;

public class SeriesItem extends ContainerBase implements SeriesMember
{
	private int id;
	private HeaderSource seriesList = new SeriesCollection4(this);
	private PictureProperties helper;

	final PictureProperties getHelper()
	{
		return helper;
	}
	
	private void setHelper(PictureProperties value)
	{
		helper = value;
	}

	public final int getId()
	{
		return id;
	}
	
	final void setId(int value)
	{
		id = value;
	}

	public final HeaderSource getSeries()
	{
		return seriesList;
	}

	/**
	 * After construction getHelper returns the GroupRenderer. The PictureProperties set first
	 * receives only the setOffsetY call.
	 */
	SeriesItem(ShapeCollection2 parentList)
	{
		super(parentList);

		setHelper(new PictureProperties(this));
		getHelper().setOffsetY(1);
		groupFrame = new DefaultBlock(this);
		setHelper(new GroupRenderer(this));
	}
}
