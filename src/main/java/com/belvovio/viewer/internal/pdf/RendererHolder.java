package com.belvovio.viewer.internal.pdf;

/**
 * Layout shape carrying a LayoutBox that is null until setRenderer is called.
 */
class RendererHolder extends ShapeLayout
{

	private LayoutBox renderer;

	/**
	 * Initializes a new instance of the {@link RendererHolder}
	 * 
	 * @param parent The parent element.
	 */
	public RendererHolder(ElementKey parent)
	{
		super(parent);
	}

	LayoutBox getRenderer()
	{
		return renderer;
	}

	void setRenderer(LayoutBox value)
	{
		renderer = value;
	}
}
