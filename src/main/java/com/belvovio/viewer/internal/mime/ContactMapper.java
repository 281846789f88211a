package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.core.api.email.runtime.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.core.api.email.runtime.collections.generic.ItemList;
import com.belvovio.viewer.internal.core.api.email.runtime.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.api.email.runtime.io.SeekableStream;
import com.belvovio.viewer.internal.core.api.email.system.data.Element2;
import com.belvovio.viewer.internal.core.api.email.system.io.StringSource;
import com.belvovio.viewer.internal.core.api.email.system.lookup.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.core.api.email.system.xml.AddressTypeFactory;
import com.belvovio.viewer.internal.core.api.email.system.xml.ContactItem;

class ContactMapper
{
	// region Fields

	protected int position;
	protected Iterable<PersonName2> items;
	protected Contact contact;
	protected Document2 node;
	protected ContactItemList itemList;
	protected ContactItem contactItem;
	protected AddressInfo addressInfo;
	protected Element2 element;

	protected Node2 tagTree = null;
	protected byte[] data = null;

	private static final ChoiceMap lookup2;

	// endregion

	// region Ctors

	public ContactMapper()
	{
	}

	public ContactMapper(Contact contact)
	{
		if (contact == null)
			throw new FormatException3("Parameter can not be null");

		this.position = 0;
		this.contact = contact;
	}

	public ContactMapper(SeekableStream stream)
	{
		if (stream == null)
			throw new FormatException3("Parameter can not be null");

		this.position = 4;
		this.itemList = SectionFile.readFirst(stream);
	}

	public ContactMapper(Document2 record)
	{
		if (record == null)
			throw new FormatException3("Parameter can not be null");

		this.position = 3;
		this.node = record;
	}

	// endregion

	// region Methods

	Contact resolveContact()
	{
		switch (this.position)
		{
			case 0:
				return this.contact;
			case 1:
				throw new NotSupportedException2();
			case 2:
				return this.populateContact(this.items);
			case 3:
				return this.toContact(this.node);
			case 4:
				return this.buildContact(this.itemList);
			case 5:
				return this.toContact(this.contactItem);
			case 6:
				return this.fromSummary(this.addressInfo);
			case 8:
				return this.parseContact(this.element);
			default:
				throw new FormattedException("Unexpected value is discovered: {0}", this.position);
		}
	}

	Document2 resolveNode()
	{
		switch (this.position)
		{
			case 0:
				return this.convertContact2(this.contact);
			case 1:
				throw new NotSupportedException2();
			case 2:
				return this.readRawProperties(this.items);
			case 3:
				return this.node;
			case 4:
				return this.createVCard(this.itemList);
			case 5:
				return this.convertContact2(this.toContact(this.contactItem));
			case 6:
				return this.convertRawContact(this.addressInfo);
			case 7:
				return (Document2) this.buildTagTable().getWriter();
			default:
				throw new FormattedException("Unexpected value is discovered: {0}", this.position);
		}
	}

	// Builds a message from the tag tree and its data; null when either is missing
	// or the root value does not match.
	private MailMessage buildTagTable()
	{
		if (this.tagTree == null)
			return null;

		if (this.data == null)
			return null;

		if (!(XorStrings.decode(new byte[]{}).equals(this.tagTree.getValue())))
			return null;

		final MailMessage tags = new MailMessage(1);
		tags.setValue(Attributes.kindTag, XorStrings.decode(new byte[]{}));

		for (final Node2 current : this.tagTree.getChildren())
		{
			switch (lookup2.getIndex(current.getValue()))
			{
				case 4:
					tags.setValue(Attributes.dateTagForKey4, current.readParsed(this.data).getDateTime());
					break;
				case 5:
					tags.setValue(Attributes.tagForKey5, current.readText(this.data));
					break;
				case 8:
					tags.setValue(Attributes.tagForKey8, current.readText(this.data));
					break;
				case 9:
					tags.setValue(Attributes.tagForKey9, current.readText(this.data));
					break;
				case 10:
					tags.setValue(Attributes.tagForKey10, current.readText(this.data));
					break;
				case 14:
					tags.setValue(Attributes.dateTagForKey14, current.readParsed(this.data).getDateTime());
					break;
				case 15:
					MessageTextUtils.writeFlaggedValue(975634463L, current.readText(this.data), tags);
					break;
				case 16:
					tags.setValue(Attributes.tagForKey16, current.readText(this.data));
					break;
				case 18:
					tags.setValue(Attributes.tagForKey18, current.readText(this.data));
					break;
				case 19:
					MessageTextUtils.writeFlaggedValue(975568927L, current.readText(this.data), tags);
					break;
				case 20:
					tags.setValue(Attributes.tagForKey20, current.readText(this.data));
					break;
				case 21:
					tags.setValue(Attributes.tagForKey21, current.readText(this.data));
					break;
				case 22:
					MessageTextUtils.writeFlaggedValue(975699999L, current.readText(this.data), tags);
					break;
				case 23:
					MessageTextUtils.writeFlaggedValue(975765535L, current.readText(this.data), tags);
					break;
				case 24:
					tags.setValue(Attributes.tagForKey24, current.readText(this.data));
					break;
				case 25:
					MessageTextUtils.writeFlaggedValue(975831071L, current.readText(this.data), tags);
					break;
				case 29:
					{
						final String imageData = current.readText(this.data);
						tags.setValue(Attributes.firstTagForKey29, imageData);
						tags.setValue(Attributes.secondTagForKey29, imageData);
					}
					break;
				case 30:
				case 31:
				case 32:
					addStringProperties(current.getValue(), current.readText(this.data), tags);
					break;
				case 33:
					tags.setValue(Attributes.tagForKey33, current.readText(this.data));
					break;
				case 34:
					tags.setValue(Attributes.tagForKey34, current.readText(this.data));
					break;
				case 35:
					{
						final DateTime uid = current.readParsed(this.data).getDateTime();
						if (DateTime.isSameAs(uid, DateTime.emptyDate))
							tags.setValue(Attributes.dateTextTagForKey35, uid.toText());
					}
					break;
				case 36:
					tags.setTextWithEncoding(current.readText(this.data), 1);
					break;
				case 41:
					tags.setValue(Attributes.tagForKey41, current.readText(this.data));
					break;
				case 42:
					tags.setValue(Attributes.tagForKey42, current.readText(this.data));
					break;
				case 43:
					tags.setValue(Attributes.tagForKey43, current.readText(this.data));
					break;
				case 44:
					tags.setValue(Attributes.tagForKey44, current.readText(this.data));
					break;
				case 45:
					tags.setValue(Attributes.tagForKey45, current.readText(this.data));
					break;
				case 61:
					tags.setValue(Attributes.tagForKey61, current.readText(this.data));
					break;
				case 62:
					tags.setValue(Attributes.tagForKey62, current.readText(this.data));
					break;
				case 63:
					tags.setValue(Attributes.tagForKey63, current.readText(this.data));
					break;
				case 66:
					tags.setValue(Attributes.tagForKey66, current.readText(this.data));
					break;
				case 67:
					tags.setValue(Attributes.tagForKey67, current.readText(this.data));
					break;
				case 68:
					tags.setValue(Attributes.tagForKey68, current.readText(this.data));
					break;
				case 69:
					tags.setValue(Attributes.tagForKey69, current.readText(this.data));
					break;
				case 71:
					tags.setValue(Attributes.tagForKey71, current.readText(this.data));
					break;
				case 72:
					tags.setValue(Attributes.tagForKey72, current.readText(this.data));
					break;
				case 73:
					tags.setValue(Attributes.tagForKey73, current.readText(this.data));
					break;
				case 74:
					tags.setValue(Attributes.tagForKey74, current.readText(this.data));
					break;
				case 75:
					tags.setValue(Attributes.tagForKey75, current.readText(this.data));
					break;
				case 76:
					tags.setValue(Attributes.tagForKey76, current.readText(this.data));
					break;
				case 78:
					tags.setValue(Attributes.tagForKey78, current.readText(this.data));
					break;
				case 79:
					tags.setValue(Attributes.tagForKey79, current.readText(this.data));
					break;
				case 84:
					tags.setValue(Attributes.tagForKey84, current.readText(this.data));
					break;
				case 358:
					{
						final ItemCollection values = new ItemList<>();
						values.addItem(TypeConverter.decodeBase64(current.readText(this.data)));
						tags.setValue(new PropertyValue2(Attributes.binaryTagForKey358, values));
					}
					break;
				case 359:
					{
						final byte[] content = current.readBytes(this.data);
						final Attachment2 attachment = new Attachment2(XorStrings.decode(new byte[]{}), content, tags.getAttachments().size(), 1, false,
																		tags.codePage);
						attachment.addProperty(PropertyValue2.createInt32(2147418123L, 1L));
						attachment.addProperty(PropertyValue2.createInt32(236978179L, attachment.getSize() + 4));
						tags.getAttachments().add(attachment);
					}
					break;
			}
		}

		return tags;
	}

	// Reads the entries from the markup built around the value and stores them
	// under the four tags that belong to the given key.
	private void addStringProperties(String compareTo, String value, MailMessage tags)
	{
		PropertyTag phoneField = null;
		PropertyTag idField = null;
		PropertyTag typeField = null;
		PropertyTag multiField = null;

		switch (lookup2.getIndex(compareTo))
		{
			case 30:
				phoneField = Attributes.phoneTag30;
				idField = Attributes.idTag30;
				typeField = Attributes.typeTag30;
				multiField = Attributes.multiTag30;
				break;
			case 31:
				phoneField = Attributes.phoneTag31;
				idField = Attributes.idTag31;
				typeField = Attributes.typeTag31;
				multiField = Attributes.multiTag31;
				break;
			case 32:
				phoneField = Attributes.phoneTag32;
				idField = Attributes.idTag32;
				typeField = Attributes.typeTag32;
				multiField = Attributes.multiTag32;
				break;
		}

		final String source = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{value});
		final AddressTypeFactory reader = AddressTypeFactory.create(new StringSource(source));

		while (reader.hasNext())
		{
			if (reader.readTag() != 1)
				continue;

			if (reader.readLength() <= 0)
				continue;

			String type = null;
			String id = null;
			String phone = null;

			if (reader.tryRead(XorStrings.decode(new byte[]{})))
			{
				switch (lookup2.getIndex(reader.readString()))
				{
					case 85:
						type = XorStrings.decode(new byte[]{});
						break;
					default:
						type = "";
						break;
				}
			}

			if (reader.tryRead(XorStrings.decode(new byte[]{})))
				id = reader.readString();

			if (reader.tryRead(XorStrings.decode(new byte[]{})))
				phone = reader.readString();

			if (phone != null)
			{
				tags.setValue(phoneField, phone);
				tags.setValue(idField, id != null ? id : phone);

				if (type != null)
				{
					tags.setValue(typeField, type);
					tags.setValue(multiField, MessageTextUtils.buildEntryBytes(phone, id != null ? id : phone, type));
				}
			}
		}
	}

	SeekableStream resolveEncoding()
	{
		switch (this.position)
		{
			case 0:
				return this.toVCard(this.contact);
			case 1:
				throw new NotSupportedException2();
			case 2:
				return this.toVCard(this.populateContact(this.items));
			case 3:
				return this.toStream(this.node);
			case 4:
				return this.toVCard(this.buildContact(this.itemList));
			case 5:
				return this.toVCard(this.toContact(this.contactItem));
			case 6:
				return this.toVCard(this.fromSummary(this.addressInfo));
			default:
				throw new FormattedException("Unexpected value is discovered: {0}", this.position);
		}
	}

	ContactItemList resolveItemList()
	{
		switch (this.position)
		{
			case 0:
				return this.convertContact(this.contact);
			case 1:
				throw new NotSupportedException2();
			case 2:
				return this.convertContact(this.populateContact(this.items));
			case 3:
				return this.buildMessage(this.node);
			case 4:
				return this.itemList;
			case 5:
				return this.convertContact(this.toContact(this.contactItem));
			case 6:
				return this.convertContact(this.fromSummary(this.addressInfo));
			default:
				throw new FormattedException("Unexpected value is discovered: {0}", this.position);
		}
	}

	// endregion
}
