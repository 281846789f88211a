package com.belvovio.viewer.internal.c.a.n.internal.layout2;

/**
 Loop over TextElement2 and handle characters with and without style attributes.
 */
public abstract class AbstractTextWalker
{
	/**
	 Original text.
	*/
	private String text;
	/**
	 Collection which holds all styling metadata.
	*/
	private final StyleSettings settings;
	/**
	 Maps style entries to the index of their values in the style settings.
	 Removed attributes leave no empty spaces.
	*/
	private final AsyncResult indexMap;
	/**
	 Current position inside of text.
	*/
	private int pos;
	/**
	 Current group of styles for a character in the text.
	*/
	private int styleIdx;

	/**
	 Stores the text and its character styles.
	*/
	public AbstractTextWalker(TextElement2 element)
	{
		this.text = element.getText();
		this.settings = element.getAttributes();
		// The index map compacts against the text length, so text must not be null here.
		this.indexMap = this.settings == null ? null : new AsyncResult(this.settings, this.text().length());
	}

	protected String text()
	{
		return this.text;
	}

	protected AsyncResult indexMap()
	{
		return this.indexMap;
	}

	/**
	 Checks every character once for how to advance cursor and draw/stroke glyphs.
	*/
	public void walk()
	{
		// loop over characters, taking styles along the way
		styleIdx = 0;
		pos = 0;
		// Without settings, every character takes the plain path.
		int count = settings == null ? 0 : this.indexMap.getCount();

		while (styleIdx < count)
		{
			this.onStyledChar(pos, styleIdx);

			// advance position in "text" by the span of the replaced dimension
			StyleSettings.Dimensions dims = this.indexMap.getDimensions(styleIdx);
			// A styled entry with dimensions consumes width - height extra characters. Width 5 and
			// height 1 advance pos by 5 in all.
			pos += (dims == null ? 0 : dims.getWidth() - dims.getHeight());
			++pos;
			++styleIdx;
		}

		// last characters without any styles
		while (pos < this.text.length())
		{
			// Characters past the last styled entry have no style.
			this.onPlainChar( pos );
			++pos;
		}
	}

	protected abstract void onStyledChar(int pos, int styleIdx);

	protected abstract void onPlainChar(int pos);
}
