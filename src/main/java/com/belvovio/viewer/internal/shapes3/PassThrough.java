/*
 * Stateless singleton that answers three interfaces with no-ops: transform returns its input,
 * handle writes nothing, and getName returns the name of this object's type handle.
 */
package com.belvovio.viewer.internal.shapes3;

final class PassThrough implements Marker, RectLayout, ElementWriter
{
	static final PassThrough INSTANCE = new PassThrough();

	private PassThrough()
	{
	}


	@Override
	public final PixelBuffer transform(PixelBuffer output)
	{
		return output;
	}


	@Override
	public final String getName()
	{
		return com.belvovio.viewer.internal.arrays2.ObjectUtils.getTypeHandle(this).getName();
	}


	@Override
	public final void handle(SlideNode slideItem, ChartFormatValue xmlWriter)
	{
	}
}
