/*
 * Immutable link record of id, type, target and an external flag; the constructor passes each
 * string to PdfHelper.checkNotEmpty before assigning any field, so if a check throws, no object is
 * produced.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class Relationship
{
	private final String id;

	private final String type;

	private final String target;

	private final boolean external;

	public Relationship(final String id, final String type, final String target, final boolean external)
	{
		PdfHelper.checkNotEmpty(id, "id");
		PdfHelper.checkNotEmpty(type, "type");
		PdfHelper.checkNotEmpty(target, "target");

		this.id = id;
		this.target = target;
		this.type = type;
		this.external = external;
	}

	public String getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}

	public String getTarget()
	{
		return target;
	}

	public boolean isExternal()
	{
		return external;
	}
}
