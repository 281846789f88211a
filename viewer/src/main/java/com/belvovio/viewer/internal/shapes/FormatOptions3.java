package com.belvovio.viewer.internal.shapes;

/**
 * Name and title start empty rather than null; font size defaults to 9.
 */
class FormatOptions3
{
	private String name= "";
	private String title= "";
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private int fontSize= 9;
	private int x;
	private int y;

	/**
	 * @return the name
	 */
	String getName()
	{
		return name;
	}

	/**
	 * @param name the name to set
	 */
	void setName(String name)
	{
		this.name= name;
	}

	/**
	 * @return the title
	 */
	String getTitle()
	{
		return title;
	}

	/**
	 * @param title the title to set
	 */
	void setTitle(String title)
	{
		this.title= title;
	}

	/**
	 * @return the bold
	 */
	boolean isBold()
	{
		return bold;
	}

	/**
	 * @param bold the bold to set
	 */
	void setBold(boolean bold)
	{
		this.bold= bold;
	}

	/**
	 * @return the italic
	 */
	boolean isItalic()
	{
		return italic;
	}

	/**
	 * @param italic the italic to set
	 */
	void setItalic(boolean italic)
	{
		this.italic= italic;
	}

	void setUnderline(boolean underline)
	{
		this.underline= underline;
	}

	/**
	 * @return the fontSize
	 */
	int getFontSize()
	{
		return fontSize;
	}

	/**
	 * @param fontSize the fontSize to set
	 */
	void setFontSize(int fontSize)
	{
		// No range check: zero or negative sizes are stored as given.
		this.fontSize= fontSize;
	}

	/**
	 * @param x to set
	 */
	void setX(int x)
	{
		this.x= x;
	}

	/**
	 * @param y to set
	 */
	void setY(int y)
	{
		this.y= y;
	}
}
