/*
 * Resolves external entities for a StAX reader. The five well-known W3C XHTML 1.0, 1.1 and Basic
 * DTD system IDs are served from a bundled DTD resource. Every other entity, and every entity
 * while blocking is on, gives null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ResourceStreams;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.stream.StreamSource;

final class XhtmlDtdResolver implements XMLResolver
{
	@Override
	public final Object resolveEntity(String publicId, String systemId, String baseUri, String nspUri) throws XMLStreamException
	{
		// When blocking is on, the check comes first, so even the known XHTML DTDs are not served.
		if (this.blockExternal)
		{
			return null;
		}

		if (("http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd".equals(systemId) || (("http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd".equals(systemId) || (("http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd".equals(systemId) || (("http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd".equals(systemId) || "http://www.w3.org/TR/xhtml-basic/xhtml-basic11.dtd".equals(systemId)))))))))
		{
			return this.getEntity("Aspose.Words.Resources.XhtmlEntities.dtd", systemId, publicId);
		}

		if (StringUtils.indexOf(systemId, "-/W3C/DTD XHTML") >= 0)
		{
			return null;
		}

		return null;
	}

	private Object getEntity(String fileName, String systemId, String publicId)
	{
		java.io.InputStream stream = ResourceStreams.getResourceStream(fileName, Document2.class);
		// The original system ID is kept on the source, so relative references inside the DTD are
		// resolved against it.
		StreamSource result = new StreamSource(stream, systemId);
		result.setPublicId(publicId);
		return result;
	}

	final void setBlockExternal(int value)
	{
		// Only 1 turns blocking on, and any other value turns it off.
		this.blockExternal = value == 1;
	}

	private boolean blockExternal;
}
