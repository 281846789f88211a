/*
 * Holds one named part of a document package: its name, a content type, a replaceable byte stream
 * for its body, and a relationship set built from the same name. The name is checked once at
 * construction and never changes. The stream starts as a new 2048-sized stream and can be swapped
 * later through the setter.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.core.engine.rendering.system.common.StringUtils;
import com.belvovio.viewer.internal.core.engine.rendering.system.common.io.ByteStream;
import com.belvovio.viewer.internal.core.engine.rendering.system.common.io.PathSeparators;

public class DocumentPart
{
	private final String partName;

	private String contentType;

	private ByteStream contentStream;

	private final Relationships relationships;

	public DocumentPart(String partName, String contentType) throws Exception
	{
		// The name is validated before any field is set, so no part or relationship set is built
		// around an empty name.
		ByteUtils.requireNonEmpty(partName, "partName");

		this.partName = partName;
		this.contentType = contentType;
		this.contentStream = new ByteStream(1024 * 2);
		this.relationships = new Relationships(partName);
	}

	public String getPartName()
	{
		return this.partName;
	}

	public String getClassName() throws Exception
	{
		// Leading dots are trimmed from the extension, so an extension of ".xml" becomes "xml".
		return StringUtils.trimStart(PathSeparators.getExtension(this.partName), '.');
	}

	public String getContentType()
	{
		return this.contentType;
	}

	public ByteStream getContentStream()
	{
		return this.contentStream;
	}

	public void setContentStream(ByteStream contentStream)
	{
		this.contentStream = contentStream;
	}

	public Relationships getRelationships()
	{
		return this.relationships;
	}
}
