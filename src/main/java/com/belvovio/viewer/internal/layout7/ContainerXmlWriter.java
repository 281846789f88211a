/*
 * Writes the container.xml entry as a container root carrying its namespace and version 1.0,
 * holding one rootfiles list with a single rootfile. That rootfile's full-path comes from
 * getFullPath and its media type is the package type.
 */
package com.belvovio.viewer.internal.layout7;

final class ContainerXmlWriter extends XmlWriter
{
	ContainerXmlWriter(String basePath, PageContext ctx) throws Exception
	{
		super("META-INF/container.xml", basePath, ctx);
	}
	
	final void writeContainer()
	{
		writeStartDocument();
		{
			writeStartElement("container");
			{
				writeAttributeString("xmlns", "urn:oasis:names:tc:opendocument:xmlns:container");
				writeAttributeString("version", "1.0");
					
				writeStartElement("rootfiles");
				{
					writeStartElement("rootfile");
					{
						// The path written here is whatever getFullPath returns for this writer,
						// so the rootfile entry follows the writer's own base path.
						writeAttributeString("full-path", getFullPath());
						writeAttributeString("media-type", "application/oebps-package+xml");

						writeEndElement();
					}
					writeFullEndElement();
				}
				writeEndDocument();
			}
		}
	}
}
