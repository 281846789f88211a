/*
 * Reads and writes an OpenDocument presentation manifest through the base part's XML reader and
 * writer. readManifest appends each file-entry element it finds to the list supplied at
 * construction. writeMimetype later copies that same list into a new Manifest2 and serialises it,
 * so the list is the state the two methods share.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NamedPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.FileEntry;
import com.belvovio.viewer.internal.c.a.s.c.elements.Manifest2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class OdpPresentationPart extends AxisItemBase {
	/**
	 * Output is bracketed by beginWrite and endWrite, and asTemplate picks between the template
	 * and plain presentation media types. A null list just skips the copy loop, so the manifest
	 * gets no entries from it.
	 */
	public final void writeMimetype(PresentationDocument document, boolean asTemplate)
	{
		beginWrite();
		Manifest2 manifest = new Manifest2();
		FileEntry mime = manifest.createFileEntry();
		mime.setMediaType(asTemplate
            ? "application/vnd.oasis.opendocument.presentation-template"
            : "application/vnd.oasis.opendocument.presentation");
		mime.setFullPath("/");
		if (fileEntries != null)
		{
			{
				// The enumerator is disposed in finally when it implements Disposable, even if
				// adding an entry throws.
				Iterator<FileEntry> fileEntry$enumerator = fileEntries.getEnumerator();
				try
				{
					while (fileEntry$enumerator.hasNext())
					{
						FileEntry fileEntry = fileEntry$enumerator.next();
						manifest.addFileEntry(fileEntry);
					}
				}
				finally
				{
					if (TypeUtil.isAssignable(fileEntry$enumerator, Disposable.class))
					{
						((Disposable)fileEntry$enumerator).dispose();
					}
				}
			}
		}
		manifest.writeTo("manifest", this.getXmlWriter(), "manifest");
		endWrite();
	}
	
	/**
	 * parseContent has to run before the loop. The loop walks every node and keeps element nodes
	 * (type 1) whose local name is file-entry. The part is marked dirty afterwards even when no
	 * entries were found.
	 */
	public final void readManifest(PresentationDocument document)
	{
		parseContent();
		while (this.getXmlReader().advance())
		{
			if (this.getXmlReader().getNodeType() == 1 && "file-entry".equals(this.getXmlReader().getLocalName()))
			{
				FileEntry fileEntry = new FileEntry(this.getXmlReader());
				this.fileEntries.addItem(fileEntry);
			}
		}
		this.markDirty();
	}
	
	private IList2<FileEntry> fileEntries;
	
	public OdpPresentationPart(NamedPart instance, ImageLoader images, IList2<FileEntry> fileEntries)
	{
		super(instance, images);
		this.fileEntries = fileEntries;
	}
	public OdpPresentationPart(NamedPart instance, PresentationEmbeddings embeddings, IList2<FileEntry> fileEntries)
	{
		super(instance, embeddings);
		this.fileEntries = fileEntries;
	}
}
