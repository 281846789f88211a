/*
 * Reads an EPUB package document from an archive entry's stream into metadata, manifest items,
 * spine idrefs and guide references, and can write these back as a version 3.0 package document.
 * The constructor scans the package element and hands each known section to its reader method. All
 * the readers map element and attribute names through the shared tagNames index. getSpineItems
 * joins spine idrefs to manifest items by id, and getNavItem picks the navigation document. write
 * replaces the entry's stream with newly written XML.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.epub;

import com.belvovio.viewer.internal.c.a.pd.internal.common.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc4;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.html.rendering.EpubResourceHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.XmlReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;

import java.util.Iterator;

public class OpfPackage
{
	/**
	 * Each name's position is the case label used in the switches below, from 0 for item to 27 for
	 * guide, so inserting or reordering a name shifts every label; for example, spine is at 26 and
	 * idref at 22. Indices 2, 5 and 12 serve both as attribute names in guide references and as
	 * element names in metadata.
	 */
	private static final NameIndex tagNames = new NameIndex(new String[]
	{
		"item",
		"id",
		"href",
		"media-type",
		"properties",
		"title",
		"creator",
		"subject",
		"description",
		"publisher",
		"contributor",
		"date",
		"type",
		"format",
		"identifier",
		"language",
		"relation",
		"coverage",
		"rights",
		"role",
		"file-as",
		"itemref",
		"idref",
		"reference",
		"metadata",
		"manifest",
		"spine",
		"guide"
	});

	/**
	 * Manifest items in the order read; getSpineItems and getNavItem search this list linearly.
	 */
	private final GenericList<ManifestItem> items = new GenericList<ManifestItem>();
	/**
	 * Raw idrefs in reading order, kept even if no manifest item has that id; getSpineItems does
	 * the lookup.
	 */
	private final GenericList<String> spine = new GenericList<String>();
	private final GenericList<GuideReference> guides = new GenericList<GuideReference>();
	private ArchiveEntry archive;
	/**
	 * Starts non-null so that getMetadata works when the package has no metadata section or the
	 * constructor returns early; readMetadata replaces it.
	 */
	private Metadata metadata = new Metadata();

	/**
	 * The base for resolving manifest hrefs; it is set only when the constructor gets an archive
	 * with a stream.
	 */
	private Url baseUrl;

	public OpfPackage(ArchiveEntry archive, BrowsingContext context)
	{
		this.archive = archive;
		// With no archive or no stream, the package stays empty and baseUrl stays null.
		if (this.archive == null || this.archive.getStream() == null)
		{
			return;
		}

		// The entry's tree path from getPath is taken relative to the EPUB root href, and
		// readManifest resolves every item href against the result.
		this.baseUrl = new Url(archive.getPath(), EpubResourceHandler.epubRoot.getHref());

		// The function fetched from TrimmedObjectStore is called with the context's active
		// document, the context, the package stream and true. The IDisposable it returns is
		// disposed in the finally block after parsing, even if reading throws. context must be
		// non-null here.
		IDisposable disposable = (IDisposable)((AsyncFunc4)TrimmedObjectStore.lookup("Func5<Document, BrowsingContext, Stream, Boolean, IDisposable>.System.Int32")).invoke(context.getActiveDocument(), context, this.archive.getStream(), true);
		try
		{
			XmlReader reader = new XmlReader(this.archive.getStream());

			// Indices 24..27 are the metadata, manifest, spine and guide sections
			while (reader.moveToElement("package"))
			{
				// Any other child of package goes to skipElement, and the loop then carries on
				// with moveToElement.
				switch (tagNames.indexOf(reader.currentName()))
				{
					case 24:
						this.readMetadata(reader);
						break;
					case 25:
						this.readManifest(reader);
						break;
					case 26:
						this.readSpine(reader);
						break;
					case 27:
						this.readGuide(reader);
						break;
					default:
						reader.skipElement();
						break;
				}
			}
		}
		finally
		{
			if (disposable != null)
			{
				disposable.dispose();
			}
		}
	}

	public GenericList<ManifestItem> getItems()
	{
		return this.items;
	}

	public GenericList<String> getSpine()
	{
		return this.spine;
	}

	public GenericList<GuideReference> getGuides()
	{
		return this.guides;
	}

	public Metadata getMetadata()
	{
		return this.metadata;
	}

	public ArchiveEntry getArchive()
	{
		return this.archive;
	}

	public void setArchive(ArchiveEntry value)
	{
		this.archive = value;
	}

	/**
	 * Builds one ManifestItem per item element, taking id, href, media-type and properties by name
	 * from the element's values; any other name falls through the inner switch unused.
	 */
	private void readManifest(XmlReader reader)
	{
		while (reader.moveToElement("manifest"))
		{
			switch (tagNames.indexOf(reader.currentName()))
			{
				case 0:
					ManifestItem item = new ManifestItem();
					while (reader.hasText())
					{
						switch (tagNames.indexOf(reader.currentName()))
						{
							case 1:
								item.setId(reader.readRawValue());
								break;
							case 2:
								// Unlike guide hrefs, manifest hrefs are stored as Url objects
								// resolved against baseUrl, so the constructor must have set it.
								item.setHref(new Url(reader.readRawValue(), this.baseUrl.getHref()));
								break;
							case 3:
								item.setMediaType(reader.readRawValue());
								break;
							case 4:
								item.setProperties(reader.readRawValue());
								break;
						}
					}

					// Items are kept even when id or href is missing, so later lookups must allow
					// null fields.
					this.items.addItem(item);
					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}

	private void readMetadata(XmlReader reader)
	{
		// A fresh instance means a second metadata section replaces the first rather than merging
		// with it.
		this.metadata = new Metadata();

		while (reader.moveToElement("metadata"))
		{
			switch (tagNames.indexOf(reader.currentName()))
			{
				case 5:
					this.metadata.setTitle(reader.readText());
					break;
				case 6:
					// role and file-as are read from the element before its text becomes the name;
					// contributors below follow the same order.
					Contributor creator = new Contributor();
					while (reader.hasText())
					{
						switch (tagNames.indexOf(reader.currentName()))
						{
							case 19:
								creator.setRole(reader.readRawValue());
								break;
							case 20:
								creator.setFileAs(reader.readRawValue());
								break;
						}
					}

					creator.setName(reader.readText());
					this.metadata.setCreator(creator);
					break;
				case 7:
					this.metadata.setSubject(reader.readText());
					break;
				case 8:
					this.metadata.setDescription(reader.readText());
					break;
				case 9:
					this.metadata.setPublisher(reader.readText());
					break;
				case 10:
					Contributor contributor = new Contributor();
					while (reader.hasText())
					{
						switch (tagNames.indexOf(reader.currentName()))
						{
							case 19:
								contributor.setRole(reader.readRawValue());
								break;
							case 20:
								contributor.setFileAs(reader.readRawValue());
								break;
						}
					}

					contributor.setName(reader.readText());
					// Contributors build up in document order, unlike the single creator.
					this.metadata.getContributors().addItem(contributor);
					break;
				case 11:
					this.metadata.setDate(reader.readText());
					break;
				case 12:
					this.metadata.setType(reader.readText());
					break;
				case 13:
					this.metadata.setFormat(reader.readText());
					break;
				case 14:
					this.metadata.setIdentifier(reader.readText());
					break;
				case 15:
					this.metadata.setLanguage(reader.readText());
					break;
				case 16:
					this.metadata.setRelation(reader.readText());
					break;
				case 17:
					this.metadata.setCoverage(reader.readText());
					break;
				case 18:
					this.metadata.setRights(reader.readText());
					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}

	/**
	 * Collects the idref of each itemref in order; an itemref without an idref is dropped, and
	 * duplicates are kept.
	 */
	private void readSpine(XmlReader reader)
	{
		while (reader.moveToElement("spine"))
		{
			switch (tagNames.indexOf(reader.currentName()))
			{
				case 21:
					String idRef = null;
					while (reader.hasText())
					{
						switch (tagNames.indexOf(reader.currentName()))
						{
							case 22:
								idRef = reader.readRawValue();
								break;
						}
					}

					if (idRef != null)
					{
						this.spine.addItem(idRef);
					}

					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}

	/**
	 * Guide references keep href as the raw string, not resolved against baseUrl; title and type
	 * reuse the indices that name the metadata title and type elements.
	 */
	private void readGuide(XmlReader reader)
	{
		while (reader.moveToElement("guide"))
		{
			switch (tagNames.indexOf(reader.currentName()))
			{
				case 23:
					GuideReference guide = new GuideReference();
					while (reader.hasText())
					{
						switch (tagNames.indexOf(reader.currentName()))
						{
							case 2:
								guide.setHref(reader.readRawValue());
								break;
							case 5:
								guide.setTitle(reader.readRawValue());
								break;
							case 12:
								guide.setType(reader.readRawValue());
								break;
						}
					}

					this.guides.addItem(guide);
					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}

	/**
	 * Searches in two passes, both under comparison mode 5: first for an item whose properties
	 * equal nav, then, only if none matched, for an item whose id equals ncx. A nav item therefore
	 * wins even when the ncx item comes earlier in the list. Null is returned when neither exists.
	 */
	public ManifestItem getNavItem()
	{
		Iterator<ManifestItem> navIterator = (this.items).iterator();
		try
		{
			ManifestItem item;
			while (navIterator.hasNext())
			{
				item = navIterator.next();
				if (StringHelper.equalsWithMode(item.getProperties(), "nav", (short)5))
				{
					return item;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(navIterator, IDisposable.class))
			{
				((IDisposable)navIterator).dispose();
			}
		}

		Iterator<ManifestItem> ncxIterator = (this.items).iterator();
		try
		{
			ManifestItem item1;
			while (ncxIterator.hasNext())
			{
				item1 = ncxIterator.next();
				if (StringHelper.equalsWithMode(item1.getId(), "ncx", (short)5))
				{
					return item1;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(ncxIterator, IDisposable.class))
			{
				((IDisposable)ncxIterator).dispose();
			}
		}

		return null;
	}

	/**
	 * For each spine idref, the first manifest item with an equal id is added, and idrefs with no
	 * match are left out. For example, spine c1, x, c2 with items c2 and c1 gives c1 then c2. The
	 * cost grows with spine length times item count.
	 */
	public ManifestItem[] getSpineItems()
	{
		GenericList<ManifestItem> items = new GenericList<ManifestItem>();
		Iterator<String> spineIterator = (this.spine).iterator();
		try
		{
			String idRef;
			while (spineIterator.hasNext())
			{
				idRef = spineIterator.next();
				Iterator<ManifestItem> itemIterator = (this.items).iterator();
				try
				{
					ManifestItem item;
					while (itemIterator.hasNext())
					{
						item = itemIterator.next();
						if (StringHelper.equals(item.getId(), idRef))
						{
							items.addItem(item);
							break;
						}
					}
				}
				finally
				{
					if (TypeHelper.isInstance(itemIterator, IDisposable.class))
					{
						((IDisposable)itemIterator).dispose();
					}
				}

			}
		}
		finally
		{
			if (TypeHelper.isInstance(spineIterator, IDisposable.class))
			{
				((IDisposable)spineIterator).dispose();
			}
		}

		return (ManifestItem[])items.toArray(new ManifestItem[0]);
	}

	/**
	 * The archive must be non-null: its stream is replaced by a new MemoryStream2 before anything
	 * is written, and the entry no longer refers to the old stream.
	 */
	public void write()
	{
		this.getArchive().setStream(new MemoryStream2());
		LineReader writer = new LineReader(this.getArchive().getStream(), Encoding2.utf8());
		writer.setIndent(1);
		writer.writeDeclaration();

		writer.writeStartElementNs("package", "http://www.idpf.org/2007/opf");
		writer.writeAttribute("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
		writer.writeAttribute("xmlns", "dcterms", null, "http://purl.org/dc/terms/");
		// Version, language and the unique-identifier attribute are fixed. uid names the id given
		// to dc:identifier below, which is written only when an identifier is set.
		writer.writeAttribute("version", "3.0");
		writer.writeAttribute("xml:lang", "en");
		writer.writeAttribute("unique-identifier", "uid");

		// Of the metadata fields, only title, language, identifier, subject, description, date,
		// modified, creator and contributors are emitted, each only when present.
		writer.writeStartElement("metadata");
		if (this.metadata.getTitle() != null)
		{
			writer.writeElement("dc", "title", "http://purl.org/dc/elements/1.1/", this.metadata.getTitle());
		}

		if (this.metadata.getLanguage() != null)
		{
			writer.writeStartElementNs("dc", "language", "http://purl.org/dc/elements/1.1/");
			writer.writeText(this.metadata.getLanguage());
			writer.writeEndElement();
		}

		if (this.metadata.getIdentifier() != null)
		{
			writer.writeStartElementNs("dc", "identifier", "http://purl.org/dc/elements/1.1/");
			writer.writeAttribute("id", "uid");
			writer.writeText(this.metadata.getIdentifier());
			writer.writeEndElement();
		}

		if (this.metadata.getSubject() != null)
		{
			writer.writeStartElementNs("dc", "subject", "http://purl.org/dc/elements/1.1/");
			writer.writeText(this.metadata.getSubject());
			writer.writeEndElement();
		}

		if (this.metadata.getDescription() != null)
		{
			writer.writeStartElementNs("dc", "description", "http://purl.org/dc/elements/1.1/");
			writer.writeText(this.metadata.getDescription());
			writer.writeEndElement();
		}

		if (this.metadata.getDate() != null)
		{
			writer.writeStartElementNs("dc", "date", "http://purl.org/dc/elements/1.1/");
			writer.writeText(this.metadata.getDate());
			writer.writeEndElement();
		}

		if (this.metadata.getModified() != null)
		{
			writer.writeStartElement("meta");
			writer.writeAttribute("property", "dcterms:modified");
			writer.writeText(this.metadata.getModified());
			writer.writeEndElement();
		}

		if (this.metadata.getCreator() != null)
		{
			writer.writeStartElementNs("dc", "creator", "http://purl.org/dc/elements/1.1/");
			// role and file-as go in the OPF namespace under the p6 prefix, and are passed even
			// when null.
			writer.writeAttribute("p6", "role", "http://www.idpf.org/2007/opf", this.metadata.getCreator().getRole());
			writer.writeAttribute("p6", "file-as", "http://www.idpf.org/2007/opf", this.metadata.getCreator().getFileAs());
			writer.writeText(this.metadata.getCreator().getName());
			writer.writeEndElement();
		}

		Iterator<Contributor> contributorIterator = (this.metadata.getContributors()).iterator();
		try
		{
			Contributor contributor;
			while (contributorIterator.hasNext())
			{
				contributor = contributorIterator.next();
				writer.writeStartElementNs("dc", "contributor", "http://purl.org/dc/elements/1.1/");
				writer.writeAttribute("p6", "role", "http://www.idpf.org/2007/opf", contributor.getRole());
				writer.writeAttribute("p6", "file-as", "http://www.idpf.org/2007/opf", contributor.getFileAs());
				writer.writeText(contributor.getName());
				writer.writeEndElement();
			}
		}
		finally
		{
			if (TypeHelper.isInstance(contributorIterator, IDisposable.class))
			{
				((IDisposable)contributorIterator).dispose();
			}
		}

		writer.writeEndElement();

		writer.writeStartElement("manifest");
		Iterator<ManifestItem> itemIterator = (this.getItems()).iterator();
		try
		{
			ManifestItem item;
			while (itemIterator.hasNext())
			{
				item = itemIterator.next();
				writer.writeStartElement("item");
				writer.writeAttribute("id", item.getId());
				// A null href is passed through as null; otherwise the resolved Url's href is
				// written.
				writer.writeAttribute("href", item.getHref() == null ? null : item.getHref().getHref());
				writer.writeAttribute("media-type", item.getMediaType());
				if (item.getProperties() != null)
				{
					writer.writeAttribute("properties", item.getProperties());
				}

				writer.writeEndElement();
			}
		}
		finally
		{
			if (TypeHelper.isInstance(itemIterator, IDisposable.class))
			{
				((IDisposable)itemIterator).dispose();
			}
		}

		writer.writeEndElement();

		writer.writeStartElement("spine");
		// toc is always ncx, whether or not a manifest item has that id.
		writer.writeAttribute("toc", "ncx");
		Iterator<String> spineIterator = (this.getSpine()).iterator();
		try
		{
			String idRef;
			while (spineIterator.hasNext())
			{
				idRef = spineIterator.next();
				writer.writeStartElement("itemref");
				writer.writeAttribute("idref", idRef);
				writer.writeEndElement();
			}
		}
		finally
		{
			if (TypeHelper.isInstance(spineIterator, IDisposable.class))
			{
				((IDisposable)spineIterator).dispose();
			}
		}

		writer.writeEndElement();

		writer.writeStartElement("guide");
		Iterator<GuideReference> guideIterator = (this.getGuides()).iterator();
		try
		{
			GuideReference guide;
			while (guideIterator.hasNext())
			{
				guide = guideIterator.next();
				writer.writeStartElement("reference");
				writer.writeAttribute("type", guide.getType());
				writer.writeAttribute("title", guide.getTitle());
				writer.writeAttribute("href", guide.getHref());
				writer.writeEndElement();
			}
		}
		finally
		{
			if (TypeHelper.isInstance(guideIterator, IDisposable.class))
			{
				((IDisposable)guideIterator).dispose();
			}
		}

		writer.writeEndElement();

		writer.writeEndElement();

		// endDocument finishes the XML before close; the entry still holds the MemoryStream2 set
		// at the start as its stream.
		writer.endDocument();
		writer.close();
	}

	/**
	 * A guide reference as read, with type, title and href all kept as raw strings.
	 */
	public static class GuideReference
	{
		private String type;

		public String getType()
		{
			return this.type;
		}

		public void setType(String value)
		{
			this.type = value;
		}

		private String title;

		public String getTitle()
		{
			return this.title;
		}

		public void setTitle(String value)
		{
			this.title = value;
		}

		private String href;

		public String getHref()
		{
			return this.href;
		}

		public void setHref(String value)
		{
			this.href = value;
		}
	}

	/**
	 * One manifest entry: href holds the Url resolved during reading, while id, media type and
	 * properties stay raw strings, and any of these may be null.
	 */
	public static class ManifestItem
	{
		private String id;

		public String getId()
		{
			return this.id;
		}

		public void setId(String value)
		{
			this.id = value;
		}

		private Url href;

		public Url getHref()
		{
			return this.href;
		}

		public void setHref(Url value)
		{
			this.href = value;
		}

		private String mediaType;

		public String getMediaType()
		{
			return this.mediaType;
		}

		public void setMediaType(String value)
		{
			this.mediaType = value;
		}

		private String properties;

		public String getProperties()
		{
			return this.properties;
		}

		public void setProperties(String value)
		{
			this.properties = value;
		}
	}
}
