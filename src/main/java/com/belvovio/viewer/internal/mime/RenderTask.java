/*
 * Builds one DocumentResource for the given document id from a list of file entries and adds it to
 * the property set. Each entry's matching property is handled by dispatchSection, or written
 * straight into the set when it is an EntryCollector and the set is an Attachment2, or otherwise
 * written under the resource's children. A format handler from HandlerFactory2 then supplies the
 * encoded data, format and name. A non-empty name is also stored on the set as bytes.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.types.TypeHelper;

class RenderTask extends AbstractPropertyHandler
{
	public RenderTask(long documentId)
	{
		this.documentId = documentId;
	}

	@Override
	protected void processEntries(PropertySet set, FileEntry2 root, FileEntryList entries, PropertyMap map)
	{
		// Nothing is added to the set when there are no entries.
		if (entries == null || entries.size() <= 0)
			return;

		DocumentResource ptr = new DocumentResource(documentId);

		for (FileEntry2 entry : entries)
		{
			Timestamped property = ptr.findProperty(entry.getName());

			if (this.dispatchSection(property, ptr.getChildren(), entry, map))
				continue;
			else if (TypeHelper.isInstance(property, EntryCollector.class)
				&& TypeHelper.isInstance(set, Attachment2.class))
			{
				property.write(set, entry, map);
			}
			else
			{
				property.write(ptr.getChildren(), entry, map);
			}
		}

		ByteSource format = com.belvovio.viewer.internal.mime.HandlerFactory2.getInstance().createHandler(set, root, entries, map);

		if (format != null)
		{
			Aware aware = TypeHelper.<Aware>cast(format, Aware.class);

			if (aware != null)
			{
				aware.setEntries(this.entries);
			}

			ptr.setData(format.encode(root, entries, map));
			ptr.setInfo(format.getFormat());
			ptr.setDocumentName(format.getName());
		}

		// The resource is added even when no handler was created, in which case it carries no data
		// from a handler.
		set.addProperty(ptr);

		if (!StringHelper.isNullOrEmpty(ptr.getDocumentName()))
		{
			// Unicode sets store the name under 923205663 as Unicode bytes, while other sets use
			// 923205662 and the set's default encoding.
			if (set.isUnicode())
				set.setBytesProperty(923205663L, Encoding2.getUnicodeEncoding().getBytes(ptr.getDocumentName()));
			else
				set.setBytesProperty(923205662L, set.getDefaultEncoding().getBytes(ptr.getDocumentName()));
		}
	}

	private final long documentId;

	@Override
	public long getDocumentId()
	{
		return documentId;
	}

}
