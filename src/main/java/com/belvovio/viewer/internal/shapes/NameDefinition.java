package com.belvovio.viewer.internal.shapes;

/**
 * A defined name with its formula text, an optional comment, an index and the container that holds
 * it.
 */
class NameDefinition
{
	private String name;
	private String text;
	private String comment;
	private int index;
	/**
	 * Stays null until a container assigns itself through setParent.
	 */
	private NameContainer parent = null;

	/**
	 * Gets name of the defined name.
	 */
	String getName()
	{
		return this.name;
	}

	/**
	 * Gets text of the definition.
	 */
	String getText()
	{
		return this.text;
	}

	/**
	 * Gets associated comment (or null).
	 */
	String getComment()
	{
		return this.comment;
	}

	/// Gets or sets index of a name.
	int getIndex()
	{
		return this.index;
	}

	void setIndex(int value)
	{
		this.index = value;
	}

	/// Gets or sets the container of a name.
	NameContainer getParent()
	{
		return this.parent;
	}

	void setParent(NameContainer value)
	{
		this.parent = value;
	}

	/**
	 * Creates an instance of {@link NameDefinition} type.
	 * 
	 * @param name
	 *            A name of a new definition.
	 * @param text
	 *            Text of a definition.
	 */
	NameDefinition(String name, String text)
	{
		// With no comment given, the comment is null and the index defaults to -1.
		this(name, text, null, -1);
	}

	/**
	 * Creates an instance of {@link NameDefinition} type.
	 * 
	 * @param name
	 *            A name of a new definition.
	 * @param text
	 *            Text of a definition.
	 * @param comment
	 *            Comment of a definition.
	 * @param localSheet
	 *            Index of the definition.
	 */
	NameDefinition(String name, String text, String comment, int localSheet)
	{
		this.name = name;
		this.text = text;
		this.comment = comment;
		// The localSheet argument becomes the index, which setIndex may change later.
		this.index = localSheet;
	}
}
