package com.belvovio.viewer.internal.visio;

/**
 * Reads XML tree element content
 */
class GradientFillReader extends ElementLoader
{
	private LineEffect source3;

	/**
	 * Initializes an instance of the class
	 *
	 * @param source Source
	 */
	public GradientFillReader(LineEffect source, ReadContext t)
	{
		super(source.getOwnerNode(), t);
		source3 = source;
	}

	/**
	 * Reads the gradient attributes
	 */
	@Override
	protected void beforeParse()
	{
		// Absent attributes keep the current value, except startSize and endSize, which fall back
		// to -1.
		source3.setLeft(getAttributes().readInt("rndg", source3.getLeft()));
		source3.setTop(getAttributes().readInt("start", source3.getTop()));
		source3.setRight(getAttributes().readInt("startSize", -1));
		source3.setBottom(getAttributes().readInt("end", source3.getBottom()));
		source3.setWidth(getAttributes().readInt("endSize", -1));
		source3.setHeight(getAttributes().readInt("pattern", source3.getHeight()));
	}
}
