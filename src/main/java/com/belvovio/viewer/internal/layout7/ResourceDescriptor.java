/*
 * Holds a resource's name, title and MIME type together with its Footnote content; all four are
 * set once in the constructor and are only read through getters.
 */
package com.belvovio.viewer.internal.layout7;

final class ResourceDescriptor
{
	private String name;
	private String title;
	private String mimeType;
	private Footnote content;

	ResourceDescriptor(String name, String title, String mimeType, Footnote content)
	{
		this.name = name;
		this.title = title;
		this.mimeType = mimeType;
		this.content = content;
	}

	final String getName()
	{
		return this.name;
	}

	final String getTitle()
	{
		return this.title;
	}

	final String getMimeType()
	{
		return this.mimeType;
	}

	final Footnote getContent()
	{
		return this.content;
	}
}
