/*
 * Converts contact data between several forms: a Contact object, a Document2 record, an entry list
 * read from a stream, raw key/value entries, an address summary, an XML contact item, a markup
 * element and a tag tree with its data buffer. Each constructor stores one source and sets
 * position to a mode number. The resolve methods switch on that mode: they return the stored value
 * when it already has the requested form, and otherwise route it through one or more converters,
 * usually with a Contact as the shared middle form. Static ChoiceMap tables turn names and
 * category values into the case numbers that the many switches test. Apart from the stored value,
 * each resolve call builds new result objects from the source.
 */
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
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.system.lang.EnvironmentHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.mime.system.lang.StringExtensions;
import com.belvovio.viewer.internal.mime.system.regex.RegexHelper;
import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.components.documents.mime.runtime.io.MemoryStream2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.vendor.components.mime.runtime.text.BooleanHelper;
import com.belvovio.viewer.internal.vendor.components.mime.runtime.xml.PropertyBag;
import com.belvovio.viewer.internal.vendor.components.mime.runtime.xml.PropertyScope;
import com.belvovio.viewer.internal.mime.system.primitives.Convert;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.mime.types.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.mime.common.collections.generic.Dictionary;
import com.belvovio.viewer.internal.mime.system.xml.XmlWriter;
import java.util.Iterator;
import com.belvovio.viewer.internal.formats.email.mime.system.ManagedArray;
import com.belvovio.viewer.internal.core.mail.mime.api.vcard.Parameter;
import com.belvovio.viewer.internal.core.mail.mime.system.ArrayExtensions;
import com.belvovio.viewer.internal.core.mail.mime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.mime.system.xml.XmlTextWriter;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.thirdparty.email.mime.runtime.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.thirdparty.email.mime.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.thirdparty.email.mime.system.core.Int16;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;

/**
 * Holds exactly one source per instance, chosen by the constructor. The mode in position decides
 * which field is read; the other source fields stay at their defaults.
 */
class ContactMapper
{
	// region Fields

	protected int position;
	/**
	 * Raw entries used in mode 2; populateContact and readRawProperties read them.
	 */
	protected Iterable<PersonName2> items;
	/**
	 * Source for mode 0, set by the Contact constructor and returned unchanged by resolveContact.
	 */
	protected Contact contact;
	/**
	 * Source for mode 3, set by the Document2 constructor; resolveNode returns it as is and the
	 * other resolve methods convert it.
	 */
	protected Document2 node;
	/**
	 * Source for mode 4, filled by SectionFile.readFirst when the stream constructor runs.
	 */
	protected ContactItemList itemList;
	/**
	 * Source for mode 5; every conversion of it first goes through toContact.
	 */
	protected ContactItem contactItem;
	/**
	 * Source for mode 6; fromSummary and convertRawContact read it.
	 */
	protected AddressInfo addressInfo;
	/**
	 * Source for mode 8; only resolveContact handles that mode, through parseContact.
	 */
	protected Element2 element;

	/**
	 * Root of the tag tree that buildTagTable walks; while it is null that method returns null.
	 */
	protected Node2 tagTree = null;
	/**
	 * Buffer that the tag tree's nodes read their text, dates and bytes from; buildTagTable needs
	 * it together with tagTree.
	 */
	protected byte[] data = null;

	/**
	 * Maps strings to the case numbers used by most switches in this class; getIndex, getId, get
	 * and choose are all called on it.
	 */
	private static final ChoiceMap lookup2;

	// endregion

	// region Ctors

	public ContactMapper()
	{
	}

	/**
	 * Wraps a ready Contact as mode 0. In this mode resolveContact returns the same object, and
	 * the other resolve methods convert it each time they are called.
	 */
	public ContactMapper(Contact contact)
	{
		// A null source is rejected here, so resolve calls never meet a missing source for this
		// mode.
		if (contact == null)
			throw new FormatException3("Parameter can not be null");

		// Mode 0 selects the Contact branch in every resolve switch.
		this.position = 0;
		this.contact = contact;
	}

	/**
	 * Reads the first entry list from the stream right away and stores it as mode 4. The stream
	 * itself is not kept, so later resolve calls work only on the list read here.
	 */
	public ContactMapper(SeekableStream stream)
	{
		// A null stream is rejected before any reading starts.
		if (stream == null)
			throw new FormatException3("Parameter can not be null");

		this.position = 4;
		// Reading happens inside the constructor, so any exception thrown by readFirst leaves the
		// constructor and no instance is created.
		this.itemList = SectionFile.readFirst(stream);
	}

	/**
	 * Stores a document record as mode 3; resolveNode then returns it as is, and the other resolve
	 * methods build their results from it.
	 */
	public ContactMapper(Document2 record)
	{
		// A null record is rejected at once with FormatException3.
		if (record == null)
			throw new FormatException3("Parameter can not be null");

		this.position = 3;
		this.node = record;
	}

	// endregion

	// region Methods

	Contact resolveContact()
	{
		// Produces a Contact from whichever source the constructor stored. Mode 0 returns the held
		// object itself, modes 2 to 6 and 8 build a new one through the matching converter, mode 1
		// throws NotSupportedException2 and any other value, including 7, raises
		// FormattedException with the mode in its message.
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
				// The entry list read from the stream is mapped field by field by buildContact.
				return this.buildContact(this.itemList);
			case 5:
				// The XML item is read by toContact, which also resets the rootBag and scope
				// fields.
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
		// Produces a Document2. Mode 3 returns the stored record; modes 0 and 5 go through
		// convertContact2, mode 5 after first building a Contact; mode 2 builds a document from
		// the raw entries; mode 4 wraps the entry list; mode 6 uses the address summary; mode 7
		// builds a message from the tag tree and casts the result of its getWriter call. Mode 1
		// throws NotSupportedException2 and mode 8 reaches the default error.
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
				// The entry list is handed to the Document2 constructor unchanged, through
				// createVCard.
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
		// The tree gives the structure and the data buffer holds the values each node points into,
		// so without either one no property can be read.
		if (this.tagTree == null)
			return null;

		if (this.data == null)
			return null;

		// The root node's value must equal a fixed decoded name; a tree whose root has any other
		// value is not accepted.
		if (!(XorStrings.decode(new byte[]{}).equals(this.tagTree.getValue())))
			return null;

		// The new message gets a kind value before any child is read, so even a tree with no
		// matching children yields a message with that one property set.
		final MailMessage tags = new MailMessage(1);
		tags.setValue(Attributes.kindTag, XorStrings.decode(new byte[]{}));

		// Each direct child of the root is matched by its value through lookup2. Children whose
		// index matches no case are skipped without error, so unknown tags do not stop the build.
		// A later child with the same key writes the same property again.
		for (final Node2 current : this.tagTree.getChildren())
		{
			switch (lookup2.getIndex(current.getValue()))
			{
				case 4:
					// Date tags are read through readParsed and stored as DateTime values; most
					// other tags are read as text through readText.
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
					// Some text tags are passed to MessageTextUtils.writeFlaggedValue with a
					// numeric property id and the message, instead of being stored with setValue
					// under a named tag.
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
						// The same text is stored under two tags, so both hold equal values after
						// the build.
						final String imageData = current.readText(this.data);
						tags.setValue(Attributes.firstTagForKey29, imageData);
						tags.setValue(Attributes.secondTagForKey29, imageData);
					}
					break;
				case 30:
				case 31:
				case 32:
					// Keys 30, 31 and 32 share one handler; it receives the child's own value so
					// that it can pick the set of four tags belonging to that key.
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
						// The date is stored as text only when DateTime.isSameAs reports that it
						// matches DateTime.emptyDate.
						final DateTime uid = current.readParsed(this.data).getDateTime();
						if (DateTime.isSameAs(uid, DateTime.emptyDate))
							tags.setValue(Attributes.dateTextTagForKey35, uid.toText());
					}
					break;
				case 36:
					// This key stores its text through setTextWithEncoding with an argument of 1
					// rather than under a named tag.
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
						// The text is Base64-decoded and wrapped in a one-item list, so the binary
						// property holds a list with a single byte array.
						final ItemCollection values = new ItemList<>();
						values.addItem(TypeConverter.decodeBase64(current.readText(this.data)));
						tags.setValue(new PropertyValue2(Attributes.binaryTagForKey358, values));
					}
					break;
				case 359:
					{
						// This key reads raw bytes rather than text. The attachment's position is
						// the current attachment count, so attachments are numbered 0, 1, 2 in the
						// order their tags appear in the tree.
						final byte[] content = current.readBytes(this.data);
						final Attachment2 attachment = new Attachment2(XorStrings.decode(new byte[]{}), content, tags.getAttachments().size(), 1, false,
																		tags.codePage);
						// Two integer properties are added: one fixed at 1 and one holding the
						// attachment size plus 4; if getSize returns 100, the value written is
						// 104.
						attachment.addProperty(PropertyValue2.createInt32(2147418123L, 1L));
						attachment.addProperty(PropertyValue2.createInt32(236978179L, attachment.getSize() + 4));
						tags.getAttachments().add(attachment);
					}
					break;
			}
		}

		// Tags absent from the tree are simply missing from the message; nothing is filled with
		// defaults.
		return tags;
	}

	// Reads the entries from the markup built around the value and stores them
	// under the four tags that belong to the given key.
	private void addStringProperties(String compareTo, String value, MailMessage tags)
	{
		// The four target tags start as null and are set only for keys 30 to 32, the only keys
		// buildTagTable passes to this method.
		PropertyTag phoneField = null;
		PropertyTag idField = null;
		PropertyTag typeField = null;
		PropertyTag multiField = null;

		// The key is matched again here so that one method can serve all three keys, each with its
		// own set of tags.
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

		// The value is inserted into a format template before parsing, so the reader sees it
		// inside the markup that the template adds around it.
		final String source = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{value});
		// The reader walks the formatted text as a sequence of tagged records.
		final AddressTypeFactory reader = AddressTypeFactory.create(new StringSource(source));

		// Each loop turn handles one record; records whose tag is not 1, or whose length is zero
		// or negative, are skipped.
		while (reader.hasNext())
		{
			if (reader.readTag() != 1)
				continue;

			if (reader.readLength() <= 0)
				continue;

			// type, id and phone are reset for every record, so values never carry over from one
			// record to the next.
			String type = null;
			String id = null;
			String phone = null;

			// A type field whose value maps to case 85 gets a fixed decoded value; any other type
			// becomes the empty string, which still counts as present for the checks below.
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

			// The id and phone fields are each read only when their field name is found in the
			// record.
			if (reader.tryRead(XorStrings.decode(new byte[]{})))
				id = reader.readString();

			if (reader.tryRead(XorStrings.decode(new byte[]{})))
				phone = reader.readString();

			// Nothing is stored unless the record has a phone value. A missing id falls back to
			// the phone, so a record with only phone 555 stores 555 under both the phone tag and
			// the id tag.
			if (phone != null)
			{
				// Every qualifying record writes the same tags, so when several records carry a
				// phone, the values of the last one remain.
				tags.setValue(phoneField, phone);
				tags.setValue(idField, id != null ? id : phone);

				// The type tag and the combined entry bytes are written only when a type field was
				// found; the entry bytes use the same id fallback as the id tag.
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
		// Produces a stream. Mode 3 writes the document through toStream; modes 0, 2, 4, 5 and 6
		// first obtain a Contact and write it through toVCard. Mode 1 throws
		// NotSupportedException2, and modes 7 and 8 reach the default error.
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
		// Produces an entry list. Mode 4 returns the stored list itself, mode 3 builds one from
		// the document through buildMessage, and modes 0, 2, 5 and 6 convert through a Contact
		// with convertContact.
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

	/**
	 * Turns a Contact into a named-entry collection. The name entry is always added; every other
	 * scalar field is added only when it is not empty. Scalar fields go in through putByName,
	 * keyed by the entry name, while repeated fields (e-mail, phone, address, URL, relations,
	 * events, messengers, plus title, hobbies, language, profession and file-as) go in through
	 * addItem, so several entries may share one name.
	 */
	protected final CookieCollection convertContact(Contact src)
	{
		CookieCollection result = new CookieCollection();

		Cookie name = new Cookie();
		// The five parts keep this order, so the joined value lists the surname first;
		// buildContact reads them back by the same positions, index 0 surname up to index 4
		// suffix.
		String[] nameParts = {src.getSurname(), src.getGivenName(), src.getMiddleName(), src.getPrefix(),
				src.getSuffix()};
		name.setName("");
		name.setValueText(Cookie.join(nameParts));
		result.putByName(name.getName(), name);

		// Display name and nickname entries appear only when their fields are set.
		if (!StringExtensions.isNullOrEmpty(src.getDisplayName()))
		{
			Cookie displayName = new Cookie();
			displayName.setName("");
			displayName.setValueText(src.getDisplayName());
			result.putByName(displayName.getName(), displayName);
		}

		if (!StringExtensions.isNullOrEmpty(src.getNickname()))
		{
			Cookie nickname = new Cookie();
			nickname.setName(EncodedStrings.decode(new byte[]{}));
			nickname.setValueText(src.getNickname());
			result.putByName(nickname.getName(), nickname);
		}

		if (!StringExtensions.isNullOrEmpty(src.getNotes()))
		{
			Cookie notes = new Cookie();
			notes.setName(EncodedStrings.decode(new byte[]{}));
			// Line breaks in the notes are replaced by a decoded marker so that multi-line notes
			// fit in one entry value; buildContact reverses such replacements when it reads the
			// notes back.
			notes.setValueText(StringExtensions.replaceString(src.getNotes(), EnvironmentHelper.newLine(),
					EncodedStrings.decode(new byte[]{})));
			result.putByName(notes.getName(), notes);
		}

		// Company and department are formatted into one string, then a regular expression
		// replacement with the empty string runs on it; the organization entry is added only when
		// something remains.
		String org = StringExtensions.format(EncodedStrings.decode(new byte[]{}),
				new Object[]{src.getCompanyName(), src.getDepartmentName()});
		org = RegexHelper.replace(org, EncodedStrings.decode(new byte[]{}), StringExtensions.empty);
		if (!StringExtensions.isNullOrEmpty(org))
		{
			Cookie orgCookie = new Cookie();
			orgCookie.setName(EncodedStrings.decode(new byte[]{}));
			orgCookie.setValueText(org);
			result.putByName(orgCookie.getName(), orgCookie);
		}

		if (!StringExtensions.isNullOrEmpty(src.getJobTitle()))
		{
			Cookie title = new Cookie();
			title.setName(EncodedStrings.decode(new byte[]{}));
			title.setValueText(src.getJobTitle());
			result.addItem(title);
		}

		if (src.getPhoto() != null)
		{
			// The photo becomes a record whose type comes from the image format, with kind 0 and
			// the photo bytes, and is then converted to a node under a decoded name.
			ValueRecord photo = new ValueRecord();
			photo.setType(VCardPhoto.fromNativeFormat(src.getPhoto().getPhotoImageFormat()));
			photo.setKind(0);
			photo.setData(TypeHelper.cloneCArrayAs(SystemArray.wrap(src.getPhoto().getData()).deepClone(), byte[].class));
			result.addItem(photo.toNode(EncodedStrings.decode(new byte[]{})));
		}

		if (!StringExtensions.isNullOrEmpty(src.getHobbies()))
		{
			Cookie hobby = new Cookie();
			hobby.setName(EncodedStrings.decode(new byte[]{}));
			hobby.setValueText(src.getHobbies());
			result.addItem(hobby);
		}

		if (!StringExtensions.isNullOrEmpty(src.getLanguage()))
		{
			Cookie lang = new Cookie();
			lang.setName(EncodedStrings.decode(new byte[]{}));
			lang.setValueText(src.getLanguage());
			result.addItem(lang);
		}

		if (!StringExtensions.isNullOrEmpty(src.getProfession()))
		{
			Cookie prof = new Cookie();
			prof.setName(EncodedStrings.decode(new byte[]{}));
			prof.setValueText(src.getProfession());
			result.addItem(prof);
		}

		if (!StringExtensions.isNullOrEmpty(src.getFileAs()))
		{
			Cookie fileAs = new Cookie();
			fileAs.setName(EncodedStrings.decode(new byte[]{}));
			fileAs.setValueText(src.getFileAs());
			result.addItem(fileAs);
		}

		// E-mail addresses are visited in list order; the loop index supplies the position number
		// for the preferred marker.
		for (int i = 0; i < src.getEmailAddresses().size(); i++)
		{
			EmailAddress email = src.getEmailAddresses().getItem(i);
			Cookie emailCookie = new Cookie();
			emailCookie.setName(EncodedStrings.decode(new byte[]{}));
			emailCookie.setValueText(email.getAddress());
			// Category values 86 to 90 each choose a decoded domain; any other category leaves the
			// domain unset.
			switch (typeSwitchMap.getIndex(email.getCategory().getValue()))
			{
				case 86:
					emailCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 87:
					emailCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 88:
					emailCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 89:
					emailCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 90:
					emailCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				default:
					break;
			}
			// For a preferred address a decoded marker and the 1-based position are added to the
			// domain, or used alone when no domain was set, so the third address in the list gets
			// a marker ending in 3.
			if (email.isPreferred())
			{
				emailCookie.setDomain(StringExtensions.isNullOrEmpty(emailCookie.getDomain())
						? StringExtensions.concatStrings(new String[]{EncodedStrings.decode(new byte[]{}), Int32.toStringDefault(i + 1)})
						: StringExtensions.concatStrings(new String[]{emailCookie.getDomain(),
						EncodedStrings.decode(new byte[]{}), Int32.toStringDefault(i + 1)}));
			}
			result.addItem(emailCookie);
		}

		for (int i = 0; i < src.getPhoneNumbers().size(); i++)
		{
			MetadataProperty phone = src.getPhoneNumbers().getItem(i);
			// The entry name starts as a decoded default and is replaced in the category switch;
			// it is applied to the entry only after the switch, so the chosen name wins.
			String phoneName = EncodedStrings.decode(new byte[]{});
			Cookie phoneCookie = new Cookie();
			phoneCookie.setValueText(phone.getNumber());
			// Fifteen category cases (86, 87 and 91 to 103) each set both a name and a domain; any
			// other category keeps the default name and no domain.
			switch (typeSwitchMap.getIndex(phone.getCategory().getValue()))
			{
				case 86:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 87:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 91:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 92:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 93:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 94:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 95:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 96:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 97:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 98:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 99:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 100:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 101:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 102:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 103:
					phoneName = EncodedStrings.decode(new byte[]{});
					phoneCookie.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				default:
					break;
			}
			// A preferred phone gets a decoded marker, appended to any existing domain; unlike
			// e-mail, no position number is added.
			if (phone.isPreferred())
			{
				phoneCookie.setDomain(StringExtensions.isNullOrEmpty(phoneCookie.getDomain())
						? EncodedStrings.decode(new byte[]{})
						: StringExtensions.concatStrings(new String[]{phoneCookie.getDomain(),
						EncodedStrings.decode(new byte[]{})}));
			}
			phoneCookie.setName(phoneName);
			result.addItem(phoneCookie);
		}

		for (int i = 0; i < src.getPhysicalAddresses().size(); i++)
		{
			CategorizedEntry address = src.getPhysicalAddresses().getItem(i);
			// The address value joins seven parts in this order: post office box, an empty part,
			// street, city, region, postal code and country.
			String addrValue = Cookie.join(new String[]{address.getPostOfficeBox(), StringExtensions.empty,
					address.getStreet(), address.getCity(), address.getStateOrProvince(), address.getPostalCode(),
					address.getCountry()});
			Cookie addr = new Cookie();
			addr.setName(EncodedStrings.decode(new byte[]{}));
			addr.setValueText(addrValue);
			// Unlike e-mail and phone, every address gets a domain: cases 86 and 87 choose one
			// each, and any other category takes the default.
			switch (typeSwitchMap.getIndex(address.getCategory().getValue()))
			{
				case 86:
					addr.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				case 87:
					addr.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
				default:
					addr.setDomain(EncodedStrings.decode(new byte[]{}));
					break;
			}
			// A preferred address adds a decoded marker after the domain chosen above.
			if (address.isPreferred())
			{
				addr.setDomain(StringExtensions.isNullOrEmpty(addr.getDomain())
						? EncodedStrings.decode(new byte[]{})
						: StringExtensions.concatStrings(new String[]{addr.getDomain(),
						EncodedStrings.decode(new byte[]{})}));
			}
			result.addItem(addr);

			// The same address is added a second time under another property name.
			Cookie addrAttribute = Cookie.copyOf(addr);
			// The copy is renamed before it is added, so each address appears under two entry
			// names.
			addrAttribute.setName(EncodedStrings.decode(new byte[]{}));
			result.addItem(addrAttribute);
		}

		for (int i = 0; i < src.getUrls().size(); i++)
		{
			Hyperlink url = src.getUrls().getItem(i);
			// URLs become mode records holding the href: category 86 sets mode 1, 87 sets mode 2
			// and any other category leaves the mode as the record was created.
			ModeRecord urlNode = new ModeRecord();
			urlNode.setPrimary(url.getHref());
			switch (typeSwitchMap.getIndex(url.getCategory().getValue()))
			{
				case 86:
					urlNode.setMode(1);
					break;
				case 87:
					urlNode.setMode(2);
					break;
				default:
					break;
			}
			result.addItem(urlNode.toNode());
		}

		for (int i = 0; i < src.getAssociatedPersons().size(); i++)
		{
			String personName = null;
			AssociatedPerson person = src.getAssociatedPersons().getItem(i);
			// Associated persons are kept only for categories 98 and 104 to 106; for any other
			// category personName stays null and the person is not written.
			switch (typeSwitchMap.getIndex(person.getCategory().getValue()))
			{
				case 98:
					personName = EncodedStrings.decode(new byte[]{});
					break;
				case 104:
					personName = EncodedStrings.decode(new byte[]{});
					break;
				case 105:
					personName = EncodedStrings.decode(new byte[]{});
					break;
				case 106:
					personName = EncodedStrings.decode(new byte[]{});
					break;
				default:
					break;
			}
			if (!StringExtensions.isNullOrEmpty(personName))
			{
				Cookie personCookie = new Cookie();
				personCookie.setName(personName);
				personCookie.setValueText(person.getName());
				result.addItem(personCookie);
			}
		}

		for (int i = 0; i < src.getEvents().size(); i++)
		{
			String eventName = null;
			CustomerEvent event = src.getEvents().getItem(i);
			// Only events of categories 115 and 116 are written, each date formatted with a
			// decoded pattern; other events are skipped.
			switch (typeSwitchMap.getIndex(event.getCategory().getValue()))
			{
				case 115:
					eventName = EncodedStrings.decode(new byte[]{});
					break;
				case 116:
					eventName = EncodedStrings.decode(new byte[]{});
					break;
				default:
					break;
			}
			if (!StringExtensions.isNullOrEmpty(eventName))
			{
				Cookie eventCookie = new Cookie();
				eventCookie.setName(eventName);
				eventCookie.setValueText(event.getDate().toString(EncodedStrings.decode(new byte[]{})));
				result.addItem(eventCookie);
			}
		}

		for (int i = 0; i < src.getInstantMessengers().size(); i++)
		{
			InstantMessenger messenger = src.getInstantMessengers().getItem(i);
			Cookie imp = new Cookie();
			imp.setName(EncodedStrings.decode(new byte[]{}));
			imp.setValueText(messenger.getAddress());
			// Messenger categories 117 to 127 each add one decoded extra value; the entry is added
			// even when the category matches no case.
			switch (typeSwitchMap.getIndex(messenger.getCategory().getValue()))
			{
				case 117:
					imp.addExtra(EncodedStrings.decode(new byte[]{}));
					break;
				case 118:
					imp.addExtra(EncodedStrings.decode(new byte[]{}));
					break;
				case 119:
					imp.addExtra(EncodedStrings.decode(new byte[]{}));
					break;
				case 120:
					imp.addExtra(EncodedStrings.decode(new byte[]{}));
					break;
				case 121:
					imp.addExtra(EncodedStrings.decode(new byte[]{}));
					break;
				case 122:
					imp.addExtra(EncodedStrings.decode(new byte[]{}));
					break;
				case 123:
					imp.addExtra(EncodedStrings.decode(new byte[]{}));
					break;
				case 124:
					imp.addExtra(EncodedStrings.decode(new byte[]{}));
					break;
				case 125:
					imp.addExtra(EncodedStrings.decode(new byte[]{}));
					break;
				case 126:
					imp.addExtra(EncodedStrings.decode(new byte[]{}));
					break;
				case 127:
					imp.addExtra(EncodedStrings.decode(new byte[]{}));
					break;
				default:
					break;
			}
			result.addItem(imp);
		}

		return result;
	}

	// Maps category values to the case numbers used in the switches above.
	private static final com.belvovio.viewer.internal.mime.system.runtime.ChoiceMap typeSwitchMap;

	protected int state;

	/**
	 * Buils the contact.
	 *
	 * @return The {@link Contact}.
	 */
	protected final Contact buildContact(ContactItemList items)
	{
		// Builds a Contact from a parsed entry list by matching each entry's upper-cased name
		// through lookup2. Scalar fields are overwritten by later entries of the same name, while
		// URLs, events, persons, messengers, addresses, e-mails and phones are appended, one per
		// entry. Names that map to no case are ignored.
		Contact contact = new Contact();

		for (TextSplitter item : items)
		{
			// Names are upper-cased before lookup, so matching does not depend on their case.
			switch (lookup2.getId(StringHelper.toUpper(item.getName())))
			{
				case 128:
					contact.setDisplayName(item.getValueText());
					break;
				case 129:
					// The value is split into up to five parts in the order convertContact writes
					// them; missing trailing parts leave their fields unset, so a value with two
					// parts sets only surname and given name.
					String[] valueList = TextSplitter.splitAttributes(item.getValueText());
					if (valueList.length > 0) contact.setSurname(valueList[0]); //LastName
					if (valueList.length > 1) contact.setGivenName(valueList[1]); // FirstName
					if (valueList.length > 2) contact.setMiddleName(valueList[2]);
					if (valueList.length > 3) contact.setPrefix(valueList[3]); // Prefix
					if (valueList.length > 4) contact.setSuffix(valueList[4]); // Suffix
					break;
				case 130:
					contact.setNickname(item.getValueText());
					break;
				case 131:
					contact.setFileAs(item.getValueText());
					break;
				case 132:
					// Six replacements run from the innermost call outward: the first removes a
					// decoded sequence, the second turns one into a line break, and the last four
					// restore '.', ',', ':' and ';'. Because the calls are nested, changing their
					// order changes which sequences are seen by later replacements.
					contact.setNotes(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(StringHelper.replaceString(item.getValueText(), StringDecoder2.decode(new byte[]{}), StringHelper.empty), StringDecoder2.decode(new byte[]{}), LineSeparators.getNewLine()), StringDecoder2.decode(new byte[]{}), "."), StringDecoder2.decode(new byte[]{}), ","), StringDecoder2.decode(new byte[]{}), ":"), StringDecoder2.decode(new byte[]{}), ";"));
					break;
				case 133:
				// Several handlers serve two or more names, such as 133 and 134 for hobbies, so
				// any of those names sets the same field.
				case 134:
					contact.setHobbies(item.getValueText());
					break;
				case 135:
					String[] list = TextSplitter.splitAttributes(item.getValueText());
					// Organization is split into company and department; a one-part value sets
					// only the company.
					if (list.length > 0) contact.setCompanyName(list[0]);
					if (list.length > 1) contact.setDepartmentName(list[1]);
					break;
				case 136:
					contact.setJobTitle(item.getValueText());
					break;
				case 137:
				case 138:
					contact.setProfession(item.getValueText());
					break;
				case 139:
					// The photo is built from the whole entry, its parameters included, not only
					// the value text.
					contact.setPhoto(VCardPhoto.fromEntry(new PhotoEntry(item)));
					break;
				case 140:
					// Gender becomes 2 when the value equals a decoded constant under comparison
					// mode 5, and 1 otherwise, so any unrecognised value maps to 1.
					contact.setGender(StringHelper.equalsWithComparison(item.getValueText(), StringDecoder2.decode(new byte[]{}), (short) 5) ? 2 : 1);
					break;
				case 141:
					Hyperlink url = new Hyperlink();
					url.setHref(item.getValueText());

					// Every type parameter of the entry is checked; a later matching type
					// overwrites the URL type set by an earlier one.
					for (String type : CookieParser.splitCookieValues(item))
					{
						switch (lookup2.getId(StringHelper.toUpper(type)))
						{
							case 167:
								url.setType(HyperlinkType.getFourthType());
								break;
							case 168:
								url.setType(HyperlinkType.getSecondType());
								break;
						}
					}

					contact.getUrls().add(url);
					break;
				case 142:
					contact.setLanguage(item.getValueText());
					break;
				case 143:
				{
					// DateTime.tryParse writes through a one-element array used as an out
					// parameter, and the value is copied back into date after the call.
					DateTime date = new DateTime();
					DateTime[] dates = {date};
					boolean failed = !DateTime.tryParse(item.getValueText(), dates);
					// the parsed value is copied back from the out-parameter array
					dates[0].cloneTo(date);
					// When the general parse fails, tryParseExact is tried with a decoded pattern.
					// The event below is added whether or not either attempt succeeds.
					if (failed)
					{
						// The array slot is reset to date before the second attempt, so
						// tryParseExact starts from the same object.
						dates[0] = date;
						DateTime.tryParseExact(item.getValueText(), StringDecoder2.decode(new byte[]{}), null, 0, dates);
						dates[0].cloneTo(date);
					}

					// Birthday events are appended, so two birthday entries give two events.
					CustomerEvent e = new CustomerEvent();
					e.setDate(date.getValue());
					e.setCategory(EventCategory.getBirthday());
					contact.getEvents().add(e);
				}
				break;
				case 144:
				case 145:
				case 146:
				case 147:
				{
					// Four names map to anniversary events, parsed in the same two steps as the
					// birthday.
					DateTime date = new DateTime();
					DateTime[] dates = {date};
					boolean failed = !DateTime.tryParse(item.getValueText(), dates);
					dates[0].cloneTo(date);
					if (failed)
					{
						dates[0] = date;
						DateTime.tryParseExact(item.getValueText(), StringDecoder2.decode(new byte[]{}), null, 0, dates);
						dates[0].cloneTo(date);
					}

					CustomerEvent e = new CustomerEvent();
					e.setDate(date.getValue());
					e.setCategory(EventCategory.getAnniversary());
					contact.getEvents().add(e);

					break;
				}
				case 148:
				case 149:
				case 150:
				case 151:
				{
					// Cases 148 to 160 create associated persons whose kind depends on the case
					// group; the value text becomes the name unchanged.
					AllocatorFactory person = new AllocatorFactory();
					person.setName(item.getValueText());
					person.setKind(CacheAwareAllocator.getKind11());
					contact.getAssociatedPersons().add(person);
				}
				break;
				case 152:
				case 153:
				case 154:
				case 155:
				{
					AllocatorFactory person = new AllocatorFactory();
					person.setName(item.getValueText());
					person.setKind(CacheAwareAllocator.getKind10());
					contact.getAssociatedPersons().add(person);
				}
				break;
				case 156:
				case 157:
				case 158:
				case 159:
				{
					AllocatorFactory person = new AllocatorFactory();
					person.setName(item.getValueText());
					person.setKind(CacheAwareAllocator.getKind1());
					contact.getAssociatedPersons().add(person);
				}
				break;
				case 160:
				{
					AllocatorFactory person = new AllocatorFactory();
					person.setName(item.getValueText());
					person.setKind(CacheAwareAllocator.getKind2());
					contact.getAssociatedPersons().add(person);
				}
				break;
				case 161:
					// Only entries of version 0 are unpacked; for any other version this name adds
					// nothing.
					if (item.getVersion() == 0)
					{
						// Newlines are replaced by one decoded marker and a second decoded marker
						// by ';', and the result is parsed again as a nested entry list from ASCII
						// bytes.
						String modifiedContent = StringHelper.replaceString(StringHelper.replaceString(item.getValueText(), "\n", StringDecoder2.decode(new byte[]{})), StringDecoder2.decode(new byte[]{}), ";");
						ContactItemList omList = SectionFile.readFirst(new MemoryStream2(Encoding2.getAsciiEncoding().getBytes(modifiedContent)), Encoding2.getAsciiEncoding());

						// Of the nested list only two names are used: one adds an associated
						// person, the other a phone number; everything else in it is discarded.
						if (omList.containsName(""))
						{
							AllocatorFactory person = new AllocatorFactory();
							person.setName(omList.getByName("").getValueText());
							person.setKind(CacheAwareAllocator.getKind11());
							contact.getAssociatedPersons().add(person);
						}

						if (omList.containsName(StringDecoder2.decode(new byte[]{}))) {
							MetadataProperty mp = new MetadataProperty();
							mp.setValue(omList.getByName(StringDecoder2.decode(new byte[]{})).getValueText());
							mp.setKey(PropertyName.getName16());
							contact.getPhoneNumbers().add(mp);
						}
					}
					break;
				case 162:
				case 163:
				{
					InstantMessenger messenger = new InstantMessenger();
					messenger.setUserId(item.getValueText());

					// Each type parameter adds one service; recognised types use predefined names
					// and any other type becomes a name in the default namespace, so no type is
					// lost.
					for (String type : CookieParser.splitCookieValues(item))
					{
						switch (lookup2.getId(StringHelper.toUpper(type)))
						{
							case 173:
								messenger.addService(QualifiedName.getInstanceOne());
								break;
							case 174:
								messenger.addService(QualifiedName.getInstanceSeven());
								break;
							case 175:
								messenger.addService(QualifiedName.getInstanceEight());
								break;
							case 169:
								messenger.addService(QualifiedName.getInstanceTen());
								break;
							case 170:
								messenger.addService(QualifiedName.getInstanceEleven());
								break;
							case 171:
								messenger.addService(QualifiedName.getInstanceTwelve());
								break;
							case 172:
								messenger.addService(QualifiedName.getInstanceTwo());
								break;
							case 176:
								messenger.addService(QualifiedName.getInstanceSix());
								break;
							case 177:
								messenger.addService(QualifiedName.getInstanceFive());
								break;
							case 178:
								messenger.addService(QualifiedName.getInstanceFour());
								break;
							case 179:
								messenger.addService(QualifiedName.getInstanceThree());
								break;
							default:
								messenger.addService(new QualifiedName(QualifiedName.defaultNamespace, type));
								break;
						}
					}

					contact.getInstantMessengers().add(messenger);
				}
				break;
				case 164:
				{
					CategorizedEntry physicalAddress = new CategorizedEntry();

					// Address parts are placed by position; index 1 is not read, matching the
					// empty part that convertContact writes there.
					String[] addressParts = TextSplitter.splitAttributes(item.getValueText());
					if (addressParts.length > 0) physicalAddress.setPath(addressParts[0]);
					if (addressParts.length > 2) physicalAddress.setName(addressParts[2]);
					if (addressParts.length > 3) physicalAddress.setTitle(addressParts[3]);
					if (addressParts.length > 4) physicalAddress.setNotes(addressParts[4]);
					if (addressParts.length > 5) physicalAddress.setSource(addressParts[5]);
					if (addressParts.length > 6) physicalAddress.setDescription(addressParts[6]);

					for (String type : CookieParser.splitCookieValues(item))
					{
						switch (lookup2.getId(StringHelper.toUpper(type)))
						{
							case 167:
								physicalAddress.setCategory(EntryCategory.getPrimary());
								break;
							case 168:
								physicalAddress.setCategory(EntryCategory.getDefault());
								break;
							// Type 180 marks the address as latest instead of choosing a category,
							// so it can be combined with either category type.
							case 180:
								physicalAddress.setLatest(true);
								break;
						}
					}

					contact.getPhysicalAddresses().add(physicalAddress);
					break;
				}
				case 165:
				{
					EmailAddress emailAddress = new EmailAddress();
					emailAddress.setAddress(item.getValueText());

					// Unknown types are kept as custom EmailAddressType values, so one address can
					// collect several types.
					for (String type : CookieParser.splitCookieValues(item))
					{
						switch (lookup2.getId(StringHelper.toUpper(type)))
						{
							case 167:
								emailAddress.addType(EmailAddressType.getWork());
								break;
							case 168:
								emailAddress.addType(EmailAddressType.getHome());
								break;
							case 181:
								emailAddress.addType(EmailAddressType.getPreferred());
								break;
							case 182:
								emailAddress.addType(EmailAddressType.getMobile());
								break;
							case 183:
								emailAddress.addType(EmailAddressType.getOther());
								break;
							default:
								emailAddress.addType(new EmailAddressType(EmailAddressType.defaultType, type));
								break;
						}

					}

					contact.getEmailAddresses().add(emailAddress);
					break;
				}
				// Phone types are read in two passes. The first collects the preferred, work and
				// home flags from all types; the second chooses the key, because whether a work or
				// home type sets a key depends on a preferred type that may come later in the
				// list.
				case 166:
				{
					com.belvovio.viewer.internal.collections4.ItemList<String> unsortedTypes = new com.belvovio.viewer.internal.collections4.ItemList<>();
					boolean isHome = false, isWork = false, isPreferred = false;
					MetadataProperty p = new MetadataProperty();
					p.setValue(item.getValueText());

					// get types and get preferred & work & home
					com.belvovio.viewer.internal.collections4.ItemList<String> list3 = CookieParser.splitCookieValues(item);
					for (String type : list3)
					{
						// A null type is replaced by the empty string before upper-casing in this
						// first pass.
						if (type == null)
						{
							type = "";
						}

						switch (lookup2.getId(StringHelper.toUpper(type)))
						{
							case 184:
								isPreferred = true;
								break;
							case 167:
								isWork = true;
								break;
							case 168:
								isHome = true;
								break;
						}
					}

					// The second pass walks a copy of the same types in the same order.
					unsortedTypes.addAll(list3);

					// analyze other types
					for (String type : unsortedTypes)
					{
						// Later matches overwrite earlier keys, so the last type that sets one
						// decides. When type 184 appears with 168, the 168 case is skipped and 184
						// chooses getName6; with 167 it chooses getName7; without either,
						// getName5.
						switch (lookup2.getId(StringHelper.toUpper(type)))
						{
							case 185:
								p.setKey(PropertyName.getName4());
								break;
							case 180:
								p.setKey(PropertyName.getName17());
								break;
							case 186:
								p.setKey(PropertyName.getName9());
								break;
							case 188:
								p.setKey(PropertyName.getName8());
								break;
							case 187:
								p.setKey(PropertyName.getName10());
								break;
							case 167:
								if (!isPreferred)
								{
									p.setKey(PropertyName.getName2());
								}
								break;
							case 168:
								if (!isPreferred)
								{
									p.setKey(PropertyName.getName1());
								}
								break;
							case 184:
								if (isHome)
								{
									p.setKey(PropertyName.getName6());
								}
								else if (isWork)
								{
									p.setKey(PropertyName.getName7());
								}
								else
								{
									p.setKey(PropertyName.getName5());
								}

								break;
							case

									189:
							case
									190:
							case
									191:
							case
									192:
							case 193:
							{
								// Cases 189 to 193 keep the raw type text as a custom key.
								p.setKey(new PropertyName(PropertyName.defaultKey, type));
							}
							break;
						}
					}

					// The phone is added even when no type set a key.
					contact.getPhoneNumbers().add(p);
				}
				break;
			}
		}

		return contact;
	}

	/**
	 * Parses the contact.
	 *
	 * @param entry The entry.
	 * @return The {@link Contact}.
	 */
	protected final Contact parseContact(com.belvovio.viewer.internal.components.documents.mime.system.markup.Element2 entry)
	{
		// A new ContactMapper2 is created on each call, so nothing is shared between calls.
		ContactMapper2 visitor = new ContactMapper2(entry);
		return visitor.buildContact();
	}

	/**
	 * Root property bag of the item being converted; toContact sets it on each call.
	 */
	private PropertyBag rootBag;

	/**
	 * Scope used by every lookup in toContact; each call builds a new one with two extra name
	 * mappings.
	 */
	private PropertyScope scope;

	// Maps a normalized type value to the case used when choosing a predefined category.
	private static final com.belvovio.viewer.internal.vendor.components.mime.runtime.collections.ChoiceMap switchMap;

	/**
	 * Builds a Contact from an XML contact item. It first prepares the scope and keeps the item's
	 * root bag in fields, then reads each repeated group (e-mails, postal addresses, phones,
	 * websites, events, messengers, relations) and maps each type string through switchMap to a
	 * predefined category, or to a custom one built from the text. Single fields such as photo,
	 * id, name, organization and notes follow. Since rootBag and scope are instance fields, each
	 * call replaces what the previous one left there.
	 */
	protected final Contact toContact(final com.belvovio.viewer.internal.vendor.components.mime.runtime.xml.ContactItem contactItem)
	{

		final Contact contact = new Contact();
		this.scope = new PropertyScope(contactItem.getScope());
		this.scope.add("", PropertyNames.NAME_TITLE);
		this.scope.add(EncodedStrings.decode(new byte[]{}), PropertyNames.NAME_AUTHOR);
		this.rootBag = contactItem.getPropertyBag();
		// The qualifier attribute is read first and used near the end to build the contact id.
		final String text = this.attributeValue(this.rootBag, StringConstants.ID_QUALIFIER);
		final Iterable<PropertyBag> values = this.rootBag.getValues(StringConstants.EMAIL, this.scope);
		if (values != null)
		{
			for (final PropertyBag propertyBag : values)
			{
				final String s = this.attributeValue(propertyBag, AttributeNames.PRIMARY);
				final EmailAddress emailAddress = new EmailAddress(this.attributeValue(propertyBag, AttributeNames.ADDRESS), this.attributeValue(propertyBag, AttributeNames.DISPLAY_NAME));
				// A missing primary attribute falls back to a decoded default before it is parsed
				// as a boolean.
				emailAddress.setPreferred(BooleanHelper.parse(StringHelper.isNullOrEmpty(s) ? EncodedStrings.decode(new byte[]{}): s));
				// Every e-mail read here is typed as home, whatever the item says.
				emailAddress.setType(EmailAddressType.getHome());
				contact.getEmailAddresses().add(emailAddress);
			}
		}
		final Iterable<PropertyBag> values2 = this.rootBag.getValues(StringConstants.POSTAL_ADDRESS, this.scope);
		if (values2 != null)
		{
			for (final PropertyBag propertyBag2 : values2)
			{
				final CategorizedEntry address = this.toPhysicalAddress(propertyBag2);
				// Every postal address read here is marked latest.
				address.setLatest(true);
				contact.getPhysicalAddresses().add(address);
			}
		}
		final Iterable<PropertyBag> values3 = this.rootBag.getValues(StringConstants.PHONE_NUMBER, this.scope);
		if (values3 != null)
		{
			for (final PropertyBag propertyBag3 : values3)
			{
				final MetadataProperty metadataProperty = new MetadataProperty();
				metadataProperty.setValue(propertyBag3.getText());
				String s2 = this.attributeValue(propertyBag3, AttributeNames.TYPE);
				// A missing type becomes empty, so normalize and the lookup always receive a
				// string.
				if (s2 == null)
				{
					s2 = StringHelper.EMPTY;
				}
				final String s3 = s2;
				// Known phone types get a predefined category, anything else a custom one.
				switch (ContactMapper.switchMap.get(StringHelper.normalize(s3)))
				{
					case 194:
					{
						metadataProperty.setKey(PropertyName.getName2());
						break;
					}
					case 208:
					{
						metadataProperty.setKey(PropertyName.getName6());
						break;
					}
					case 207:
					{
						metadataProperty.setKey(PropertyName.getName7());
						break;
					}
					case 197:
					{
						metadataProperty.setKey(PropertyName.getName8());
						break;
					}
					case 200:
					{
						metadataProperty.setKey(PropertyName.getName9());
						break;
					}
					case 199:
					{
						metadataProperty.setKey(PropertyName.getName10());
						break;
					}
					case 206:
					{
						metadataProperty.setKey(PropertyName.getName11());
						break;
					}
					case 196:
					{
						metadataProperty.setKey(PropertyName.getName1());
						break;
					}
					case 195:
					{
						metadataProperty.setKey(PropertyName.getName4());
						break;
					}
					case 204:
					{
						metadataProperty.setKey(PropertyName.getName15());
						break;
					}
					case 205:
					{
						metadataProperty.setKey(PropertyName.getName14());
						break;
					}
					case 203:
					{
						metadataProperty.setKey(PropertyName.getName16());
						break;
					}
					case 201:
					{
						metadataProperty.setKey(PropertyName.getName12());
						break;
					}
					case 198:
					{
						metadataProperty.setKey(PropertyName.getDefaultName());
						metadataProperty.setPrimary(true);
						break;
					}
					case 202:
					{
						metadataProperty.setKey(PropertyName.getDefaultName());
						break;
					}
					default:
					{
						// Unrecognised types keep their original text as a custom key.
						metadataProperty.setKey(new PropertyName(PropertyName.DEFAULT_KEY, s3));
						break;
					}
				}
				// This call runs for every phone after the switch, so each phone read here ends up
				// primary.
				metadataProperty.setPrimary(true);
				contact.getPhoneNumbers().add(metadataProperty);
			}
		}
		final Iterable<PropertyBag> values4 = this.rootBag.getValues(StringConstants.WEBSITE, this.scope);
		if (values4 != null)
		{
			for (final PropertyBag propertyBag4 : values4)
			{
				final Hyperlink hyperlink = new Hyperlink();
				hyperlink.setHref(this.attributeValue(propertyBag4, AttributeNames.HREF));
				String s4 = this.attributeValue(propertyBag4, AttributeNames.TYPE);
				if (s4 == null)
				{
					s4 = StringHelper.EMPTY;
				}
				final String s5 = s4;
				// The default case is listed first but, as in any switch, runs only when no other
				// case matches.
				switch (ContactMapper.switchMap.get(StringHelper.normalize(s5)))
				{
					default:
					{
						hyperlink.setType(new HyperlinkType(s5));
						break;
					}
					case 209:
					{
						hyperlink.setType(HyperlinkType.getDefaultType());
						break;
					}
					case 211:
					{
						hyperlink.setType(HyperlinkType.getFifthType());
						break;
					}
					case 210:
					{
						hyperlink.setType(HyperlinkType.getFourthType());
						break;
					}
					case 213:
					{
						hyperlink.setType(HyperlinkType.getSecondType());
						break;
					}
					case 212:
					{
						hyperlink.setType(HyperlinkType.getThirdType());
						break;
					}
				}
				// Every website read here is marked selected.
				hyperlink.setSelected(true);
				contact.getUrls().add(hyperlink);
			}
		}
		final PropertyBag inScope = this.rootBag.getInScope(StringConstants.BIRTHDAY, this.scope);
		if (inScope != null)
		{
			final CustomerEvent customerEvent = new CustomerEvent();
			customerEvent.setCategory(EventCategory.getDefault());
			// The birthday date comes from the when attribute and is stored as ticks, with the
			// default event category.
			customerEvent.setDate(DateTime.parse(this.attributeValue(inScope, AttributeNames.WHEN)).getTicks());
			contact.getEvents().add(customerEvent);
		}
		final Iterable<PropertyBag> values5 = this.rootBag.getValues(StringConstants.EVENT, this.scope);
		if (values5 != null)
		{
			for (final PropertyBag propertyBag5 : values5)
			{
				final CustomerEvent customerEvent2 = new CustomerEvent();
				final PropertyBag inScope2 = propertyBag5.getInScope(StringConstants.EVENT_WHEN, this.scope);
				// Events without a date are skipped.
				if (inScope2 == null)
				{
					continue;
				}
				// The start time of the nested when element gives the event date as ticks.
				customerEvent2.setDate(DateTime.parse(this.attributeValue(inScope2, AttributeNames.START_TIME)).getTicks());
				String s6 = this.attributeValue(propertyBag5, AttributeNames.TYPE);
				if (s6 == null)
				{
					s6 = StringHelper.EMPTY;
				}
				final String s7 = s6;
				switch (ContactMapper.switchMap.get(StringHelper.normalize(s7)))
				{
					default:
					{
						// Unrecognised event types become custom categories with an empty second
						// part.
						customerEvent2.setCategory(new EventCategory(s7, StringHelper.EMPTY));
						break;
					}
					case 214:
					{
						customerEvent2.setCategory(EventCategory.getOther());
						break;
					}
				}
				contact.getEvents().add(customerEvent2);
			}
		}
		final Iterable<PropertyBag> values6 = this.rootBag.getValues(StringConstants.INSTANT_MESSENGER, this.scope);
		if (values6 != null)
		{
			for (final PropertyBag propertyBag6 : values6)
			{
				final InstantMessenger instantMessenger = new InstantMessenger();
				instantMessenger.setHandle(this.attributeValue(propertyBag6, AttributeNames.ADDRESS));
				String s8 = this.attributeValue(propertyBag6, AttributeNames.PROTOCOL);
				if (s8 == null)
				{
					s8 = StringHelper.EMPTY;
				}
				final String s9 = s8;
				switch (ContactMapper.switchMap.get(StringHelper.normalize(s9)))
				{
					default:
					{
						// Unrecognised protocols become a qualified name built from the protocol
						// text.
						instantMessenger.setType(new QualifiedName(s9));
						break;
					}
					case 219:
					{
						instantMessenger.setType(QualifiedName.getInstanceSix());
						break;
					}
					case 220:
					{
						instantMessenger.setType(QualifiedName.getInstanceFive());
						break;
					}
					case 222:
					{
						instantMessenger.setType(QualifiedName.getInstanceThree());
						break;
					}
					case 218:
					{
						instantMessenger.setType(QualifiedName.getInstanceEight());
						break;
					}
					case 221:
					{
						instantMessenger.setType(QualifiedName.getInstanceFour());
						break;
					}
					case 216:
					{
						instantMessenger.setType(QualifiedName.getInstanceOne());
						break;
					}
					case 215:
					{
						instantMessenger.setType(QualifiedName.getInstanceTwo());
						break;
					}
					case 217:
					{
						instantMessenger.setType(QualifiedName.getInstanceSeven());
						break;
					}
				}
				// Every messenger read here is marked primary.
				instantMessenger.setPrimary(true);
				contact.getInstantMessengers().add(instantMessenger);
			}
		}
		final Iterable<PropertyBag> values7 = this.rootBag.getValues(StringConstants.RELATION, this.scope);
		if (values7 != null)
		{
			for (final PropertyBag propertyBag7 : values7)
			{
				final AssociatedPerson associatedPerson = new AssociatedPerson();
				associatedPerson.setName(propertyBag7.getText());
				String s10 = this.attributeValue(propertyBag7, AttributeNames.TYPE);
				if (s10 == null)
				{
					s10 = StringHelper.EMPTY;
				}
				final String s11 = s10;
				switch (ContactMapper.switchMap.get(StringHelper.normalize(s11)))
				{
					default:
					{
						// Unrecognised relation types become custom kinds built from the type
						// text.
						associatedPerson.setKind(new PropertyName2(s11));
						break;
					}
					case 231:
					{
						associatedPerson.setKind(PropertyName2.getKind3());
						break;
					}
					case 228:
					{
						associatedPerson.setKind(PropertyName2.getKind4());
						break;
					}
					case 232:
					{
						associatedPerson.setKind(PropertyName2.getKind5());
						break;
					}
					case 224:
					{
						associatedPerson.setKind(PropertyName2.getKind6());
						break;
					}
					case 237:
					{
						associatedPerson.setKind(PropertyName2.getKind7());
						break;
					}
					case 229:
					{
						associatedPerson.setKind(PropertyName2.getKind8());
						break;
					}
					case 236:
					{
						associatedPerson.setKind(PropertyName2.getKind9());
						break;
					}
					case 230:
					{
						associatedPerson.setKind(PropertyName2.getKind10());
						break;
					}
					case 223:
					{
						associatedPerson.setKind(PropertyName2.getKind11());
						break;
					}
					case 234:
					case 235:
					{
						associatedPerson.setKind(PropertyName2.getKind12());
						break;
					}
					case 233:
					{
						associatedPerson.setKind(PropertyName2.getKind13());
						break;
					}
					case 226:
					case 227:
					{
						associatedPerson.setKind(PropertyName2.getKind14());
						break;
					}
					case 238:
					{
						associatedPerson.setKind(PropertyName2.getKind1());
						break;
					}
					case 225:
					{
						associatedPerson.setKind(PropertyName2.getKind2());
						break;
					}
				}
				// Every associated person read here is marked primary.
				associatedPerson.setPrimary(true);
				contact.getAssociatedPersons().add(associatedPerson);
			}
		}
		// The photo element's name is built from a prefix and an attribute name through a decoded
		// template.
		final String format = StringHelper.format(EncodedStrings.decode(new byte[]{}), new Object[] { StringConstants.PHOTO_PREFIX, AttributeNames.PHOTO });
		final PropertyBag byName = this.rootBag.getByName(format);
		// A photo is only taken when its element carries both required attributes.
		if (byName != null && byName.getAttributes() != null && byName.getAttributes().getAttribute(EncodedStrings.decode(new byte[]{})) != null && byName.getAttributes().getAttribute(AttributeNames.HREF) != null) {
			// The photo object records only the href as its id; no image bytes are loaded here.
			contact.setPhoto(new ContactPhoto());
			contact.getPhoto().getId().setValue(this.attributeValue(byName, AttributeNames.HREF));
		}
		final String nodeId = this.nodeText(this.rootBag, "");
		// The id combines the root node's text with the qualifier attribute read at the start.
		contact.getId().setValue(NamedValue.describe(new NamedValue(nodeId, text)));
		final PropertyBag inScope3 = this.rootBag.getInScope(StringConstants.NAME, this.scope);
		// Name parts are read only when a name element exists; otherwise they keep the values of
		// the new Contact.
		if (inScope3 != null)
		{
			contact.setPrefix(this.childText(inScope3, StringConstants.NAME_PREFIX, this.scope));
			contact.setGivenName(this.childText(inScope3, StringConstants.GIVEN_NAME, this.scope));
			contact.setSurname(this.childText(inScope3, StringConstants.FAMILY_NAME, this.scope));
			contact.setMiddleName(this.childText(inScope3, StringConstants.MIDDLE_NAME, this.scope));
			contact.setDisplayName(this.childText(inScope3, StringConstants.FULL_NAME, this.scope));
			contact.setSuffix(this.childText(inScope3, StringConstants.NAME_SUFFIX, this.scope));
		}
		final PropertyBag inScope4 = this.rootBag.getInScope(StringConstants.ORGANIZATION, this.scope);
		if (inScope4 != null)
		{
			contact.setJobTitle(this.childText(inScope4, StringConstants.JOB_TITLE, this.scope));
			contact.setDepartmentName(this.childText(inScope4, StringConstants.DEPARTMENT, this.scope));
			contact.setCompanyName(this.childText(inScope4, StringConstants.COMPANY, this.scope));
			contact.setProfession(this.childText(inScope4, StringConstants.PROFESSION, this.scope));
		}
		// Notes come from the root bag's notes node text.
		contact.setNotes(this.nodeText(this.rootBag, StringConstants.NOTES));
		final String notesFormat = this.attributeValue(this.rootBag, EncodedStrings.decode(new byte[]{}));
		// The notes format is set only for two recognised values; any other value, or a missing
		// attribute, keeps the default.
		if (notesFormat != null)
		{
			switch (ContactMapper.switchMap.get(StringHelper.normalize(notesFormat)))
			{
				case 239:
				{
					contact.setNotesFormat(1);
					break;
				}
				case 240:
				{
					contact.setNotesFormat(0);
					break;
				}
			}
		}
		return contact;
	}

	protected final Contact fromSummary(final AddressInfo addressInfo)
	{

		// Copies summary fields onto a new contact by a fixed field-to-field mapping: line2
		// becomes the given name, city the surname, line1 the display name, country the nickname,
		// region a phone, phone the company, fax the department, email the office location and
		// postal code the job title.
		final Contact contact = new Contact();
		contact.setGivenName(addressInfo.getLine2());
		contact.setSurname(addressInfo.getCity());
		contact.setDisplayName(addressInfo.getLine1());
		contact.setNickname(addressInfo.getCountry());
		contact.getPhoneNumbers().addPhone(addressInfo.getRegion());
		contact.setCompanyName(addressInfo.getPhone());
		contact.setDepartmentName(addressInfo.getFax());
		contact.setOfficeLocation(addressInfo.getEmail());
		contact.setJobTitle(addressInfo.getPostalCode());
		// The website becomes one work e-mail marked preferred; it is added even when the website
		// value is empty.
		final EmailAddress emailAddress = new EmailAddress();
		emailAddress.setType(EmailAddressType.getWork());
		emailAddress.setPreferred(true);
		emailAddress.setAddress(addressInfo.getWebsite());
		contact.getEmailAddresses().add(emailAddress);
		return contact;
	}

	// Maps lower-cased entry keys to the case numbers used when filling a contact.
	private static final com.belvovio.viewer.internal.mime.system.runtime.ChoiceMap chMap1;

	// Fills a new contact from the entries; each entry carries two keys and a value.
	protected final Contact populateContact(Iterable<PersonName> personMapNames)
	{
		// Fills a Contact from entries whose given name is a group key and whose surname is a
		// field key, both matched in lower case through chMap1; the suffix holds the value. Group
		// 241 holds the id and a version check, 242 the notes, and 243 nearly every other field.
		// Home, work and other addresses are created on first use, and a final step flags one of
		// them from the mailing index.
		Contact contact = new Contact();

		MetadataContactAddress address2 = null;
		MetadataContactAddress address1 = null;
		MetadataContactAddress address3 = null;

		// Holds the last mailing-address index read; 0 means no address is flagged.
		int defaultEmailAddressID = 0;

		for (PersonName personMapName : personMapNames)
		{
			// The value is normalised once for all fields; the version check below reads the raw
			// suffix instead.
			String value = ViewUtils.normalizeValue(personMapName.getSuffix());
			switch (chMap1.getIndex(StringHelper.toLower(personMapName.getGivenName())))
			{
				case 241:

					switch (chMap1.getIndex(StringHelper.toLower(personMapName.getSurname())))
					{
						case 244:
							contact.getId().setEntryId(value);
							break;
						case 245:
							// The raw value must match one of the two accepted values.
							if (!StringDecoder.decode(new byte[]{})
									.equals(StringHelper.toLower(personMapName.getSuffix()))
									&& !StringDecoder.decode(new byte[]{})
									.equals(StringHelper.toLower(personMapName.getSuffix())))
									{
								// A version value outside the two accepted ones stops the whole
								// conversion with InvalidOperationException.
								throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
							}
							break;
						default:
							break;
					}
					break;
				case 242:
					switch (chMap1.getIndex(StringHelper.toLower(personMapName.getSurname())))
					{
						case 246:
							contact.setNotes(value);
							break;
						default:
							break;
					}
					break;
				case 243:
					// A new DateTime per entry receives the parsed value for the two date fields.
					DateTime dt = new DateTime();
					switch (chMap1.getIndex(StringHelper.toLower(personMapName.getSurname())))
					{
						case 230:
							contact.getAssociatedPersons().setChildren(value);
							break;
						case 235:
							contact.getAssociatedPersons().setSpouse(value);
							break;
						case 247:
						case 248:
						case 249:
						{
							// Only the first parsed address of the value is used; a value that
							// yields no address is skipped.
							MailAddressCollection addresses = new MailAddressCollection();
							addresses.parse(value);
							if (addresses.size() == 0)
							{
								break;
							}
							MailAddress firstAddress = (MailAddress) addresses.get_Item(0);
							EmailAddress emailAddress = new EmailAddress(firstAddress.getDisplayName(), firstAddress.getAddress());
							// The digit after the key's prefix selects the e-mail slot.
							switch (personMapName.getSurname().charAt(5))
							{
								case '1':
									contact.getEmailAddresses().put(EmailAddressSlot.getEmail1(), emailAddress);
									break;
								case '2':
									contact.getEmailAddresses().put(EmailAddressSlot.getEmail2(), emailAddress);
									break;
								case '3':
									contact.getEmailAddresses().put(EmailAddressSlot.getEmail3(), emailAddress);
									break;
								default:
									break;
							}
							break;
						}
						case 250:
							contact.setFileAs(value);
							break;
						case 251:
						{
							// The number maps onto file-as codes: 1 gives 0x8017, 2 gives 0x8037,
							// 3 gives 0x3A16, 4 gives 0x8019, 5 gives 0x8018, and any other number
							// 0xFFFFFFFF. A non-numeric value leaves the mapping unchanged.
							// toVCard turns these codes back into 1 to 5, so for example 3 becomes
							// 0x3A16 here and is written as 3 there.
							int[] parsedFlag = {0};
							if (!Int32.tryParse(value, parsedFlag))
							{
								break;
							}

							long flag;
							switch (parsedFlag[0])
							{
								case 1:
									flag = 0x8017L;
									break;
								case 2:
									flag = 0x8037L;
									break;
								case 3:
									flag = 0x3A16L;
									break;
								case 4:
									flag = 0x8019L;
									break;
								case 5:
									flag = 0x8018L;
									break;
								default:
									flag = 0xFFFFFFFFL;
									break;
							}
							contact.setFileAsMapping(flag);
							break;
						}
						case 252:
							contact.setAccount(value);
							break;
						case 253:
							contact.getUrls().setFtpSite(value);
							break;
						case 254:
							contact.setDisplayName(value);
							break;
						case 255:
							contact.setCustomerId(value);
							break;
						case 256:
							contact.setDepartmentName(value);
							break;
						case 257:
							contact.getUrls().setHomePage(value);
							break;
						case 258:
							// Gender is stored as the integer form of the value.
							contact.setGender(Convert.toInt32(value));
							break;
						case 259:
							contact.setGivenName(value);
							break;
						case 260:
							contact.setGovernmentIdNumber(value);
							break;
						case 261:
							contact.setHobbies(value);
							break;
						case 262:
							contact.setInitials(value);
							break;
						case 263:
							contact.setLanguage(value);
							break;
						case 264:
							contact.setLocation(value);
							break;
						case 265:
							contact.getUrls().setBlog(value);
							break;
						case 266:
							contact.setMiddleName(value);
							break;
						case 267:
							contact.setSuffix(value);
							break;
						case 268:
							contact.setNickname(value);
							break;
						case 269:
							contact.setCompanyName(value);
							break;
						case 270:
							contact.getUrls().setBusinessHomePage(value);
							break;
						case 271:
							contact.setPrefix(value);
							break;
						case 272:
							contact.setProfession(value);
							break;
						case 273:
							contact.setOfficeLocation(value);
							break;
						case 274:
							contact.getAssociatedPersons().setManager(value);
							break;
						case 275:
							contact.setSurname(value);
							break;
						case 276:
							contact.getAssociatedPersons().setAssistant(value);
							break;
						case 277:
							contact.setJobTitle(value);
							break;
						case 278:
						{
							DateTime[] date = {dt};
							// A parsable date is copied into dt and stored; otherwise the
							// anniversary is set to null, so a bad value replaces an earlier good
							// one.
							if (DateTime.tryParse(value, date))
							{
								date[0].cloneValue().copyTo(dt);
								contact.getEvents().setAnniversary(dt);
							}
							else
							{
								contact.getEvents().setAnniversary((DateTime) null);
							}
							break;
						}
						case 279:
						{
							DateTime[] date = {dt};
							// Birthday follows the same rule as anniversary: a failed parse clears
							// it.
							if (DateTime.tryParse(value, date))
							{
								date[0].cloneValue().copyTo(dt);
								contact.getEvents().setBirthday(dt);
							}
							else
							{
								contact.getEvents().setBirthday((DateTime) null);
							}
							break;
						}
						// Home fields share address1, created and attached on the first home field
						// seen, so the fields of one address may come in any order.
						case 280:
							if (address1 == null)
							{
								address1 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setHome(address1);
							}
							address1.setKey(value);
							break;
						case 281:
							if (address1 == null)
							{
								address1 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setHome(address1);
							}
							address1.setAlias(value);
							break;
						case 282:
							if (address1 == null)
							{
								address1 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setHome(address1);
							}
							address1.setDescription(value);
							break;
						case 283:
							if (address1 == null)
							{
								address1 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setHome(address1);
							}
							address1.setTitle(value);
							break;
						case 284:
							if (address1 == null)
							{
								address1 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setHome(address1);
							}
							address1.setSource(value);
							break;
						case 285:
							if (address1 == null)
							{
								address1 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setHome(address1);
							}
							address1.setPath(value);
							break;
						case 286:
							if (address1 == null)
							{
								address1 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setHome(address1);
							}
							address1.setNotes(value);
							break;
						case 287:
							if (address1 == null)
							{
								address1 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setHome(address1);
							}
							address1.setName(value);
							break;
						// Work fields share address2, created and attached the same way on first
						// use.
						case 288:
							if (address2 == null)
							{
								address2 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setWork(address2);
							}
							address2.setTitle(value);

							break;
						case 289:
							if (address2 == null)
							{
								address2 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setWork(address2);
							}
							address2.setDescription(value);
							break;
						case 290:
							if (address2 == null)
							{
								address2 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setWork(address2);
							}
							address2.setKey(value);
							break;
						case 291:
							if (address2 == null)
							{
								address2 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setWork(address2);
							}
							address2.setSource(value);

							break;
						case 292:
							if (address2 == null)
							{
								address2 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setWork(address2);
							}
							address2.setPath(value);
							break;
						case 293:
							if (address2 == null)
							{
								address2 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setWork(address2);
							}
							address2.setNotes(value);

							break;
						case 294:
							if (address2 == null)
							{
								address2 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setWork(address2);
							}
							address2.setName(value);
							break;
						// Other-address fields share address3, created and attached on first use.
						case 295:
							if (address3 == null)
							{
								address3 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setOther(address3);
							}
							address3.setAlias(value);
							break;
						case 296:
							if (address3 == null)
							{
								address3 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setOther(address3);
							}
							address3.setTitle(value);
							break;
						case 297:
							if (address3 == null)
							{
								address3 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setOther(address3);
							}
							address3.setDescription(value);
							break;
						case 298:
							if (address3 == null)
							{
								address3 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setOther(address3);
							}
							address3.setKey(value);
							break;
						case 299:
							if (address3 == null)
							{
								address3 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setOther(address3);
							}
							address3.setSource(value);
							break;
						case 300:
							if (address3 == null)
							{
								address3 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setOther(address3);
							}
							address3.setPath(value);
							break;
						case 301:
							if (address3 == null)
							{
								address3 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setOther(address3);
							}
							address3.setNotes(value);
							break;
						case 302:
							if (address3 == null)
							{
								address3 = new MetadataContactAddress();
								contact.getPhysicalAddresses().setOther(address3);
							}
							address3.setName(value);
							break;
						case 303:
							contact.getPhoneNumbers().setAssistantPhone(value);
							break;
						case 304:
							// These keys go into extended properties rather than typed fields.
							contact.getExtendedProperties().addItem(Attributes.MANAGER_NAME, value);
							break;
						case 305:
							contact.getExtendedProperties().addItem(Attributes.COMPUTER_NETWORK_NAME, value);
							break;
						case 306:
							contact.getExtendedProperties().addItem(Attributes.YOMI_SURNAME, value);
							break;
						case 307:
							contact.getExtendedProperties().addItem(Attributes.YOMI_GIVEN_NAME, value);
							break;
						case 308:
							contact.getExtendedProperties().addItem(Attributes.YOMI_COMPANY_NAME, value);
							break;
						case 309:
							contact.getExtendedProperties().addItem(Attributes.REFERRED_BY, value);
							break;
						case 310:
							contact.getExtendedProperties().addItem(Attributes.COMMENT, value);
							break;
						case 311:
							// The mailing index is stored as an extended property and also kept
							// for the final step below.
							defaultEmailAddressID = Convert.toInt32(value);
							contact.getExtendedProperties().addItem(Attributes.MAILING_ADDRESS_INDEX, TypeHelper.box(defaultEmailAddressID));
							break;
						case 312:
							contact.getExtendedProperties().addItem(Attributes.OFFICE_NAME, value);
							break;
						case 313:
							contact.getExtendedProperties().addItem(Attributes.CATEGORIES, value);
							break;
						case 314:
							contact.getExtendedProperties().addItem(Attributes.BILLING_INFORMATION, value);
							break;
						case 315:
							contact.getExtendedProperties().addItem(Attributes.MILEAGE, value);
							break;
						case 316:
							contact.setOrganizationalIdNumber(value);
							contact.getExtendedProperties().addItem(Attributes.ORGANIZATIONAL_ID_NUMBER, value);
							break;
						case 317:
						{
							// Two keys feed the same size property; a value that is not a valid
							// 64-bit number is dropped.
							long[] contactSize = {0L};

							boolean parsed = Int64.tryParse(value, contactSize);
							if (parsed)
							{
								contact.getExtendedProperties().addItem(Attributes.CONTACT_SIZE, TypeHelper.box(contactSize[0]));
							}
							break;
						}
						case 318:
						{
							long[] contactSize2 = {0L};

							boolean parsed2 = Int64.tryParse(value, contactSize2);
							if (parsed2)
							{
								contact.getExtendedProperties().addItem(Attributes.CONTACT_SIZE, TypeHelper.box(contactSize2[0]));
							}
							break;
						}
						case 326:
							contact.getExtendedProperties().addItem(Attributes.COMPANY_EMAIL, value);
							break;
						case 330:
							contact.getPhoneNumbers().setHomePhone(value);
							break;
						case 331:
							contact.getPhoneNumbers().setHome2Phone(value);
							break;
						case 332:
							contact.getPhoneNumbers().setBusinessPhone(value);
							break;
						case 333:
							contact.getPhoneNumbers().setBusiness2Phone(value);
							break;
						case 334:
							// Some phone keys append a MetadataProperty with a fixed key instead
							// of setting a named slot; 334 adds one that is not primary, 338 one
							// that is primary.
							MetadataProperty mdf = new MetadataProperty();
							mdf.setValue(value);
							mdf.setKey(PropertyName.getCompanyMain());
							mdf.setPrimary(false);
							contact.getPhoneNumbers().add(mdf);
							break;
						case 335:
							contact.getPhoneNumbers().setCallback(value);
							break;
						case 336:
							contact.getPhoneNumbers().setCarPhone(value);
							break;
						case 337:
							mdf = new MetadataProperty();
							mdf.setValue(value);
							mdf.setKey(PropertyName.getBusiness());
							contact.getPhoneNumbers().add(mdf);
							break;
						case 338:
							mdf = new MetadataProperty();
							mdf.setValue(value);
							mdf.setKey(PropertyName.getBusiness());
							mdf.setPrimary(true);
							contact.getPhoneNumbers().add(mdf);
							break;
						case 339:
							contact.getPhoneNumbers().setBusinessFax(value);
							break;
						case 340:
							contact.getPhoneNumbers().setCompanyPhone(value);
							break;
						case 341:
							contact.getPhoneNumbers().setHomeFax(value);
							break;
						case 342:
							mdf = new MetadataProperty();
							mdf.setKey(PropertyName.getOther());
							mdf.setValue(value);
							contact.getPhoneNumbers().add(mdf);
							break;
						case 343:
							contact.getPhoneNumbers().setIsdn(value);
							break;
						case 344:
							contact.getPhoneNumbers().setRadioPhone(value);
							break;
						case 345:
							contact.getPhoneNumbers().setTelex(value);
							break;
						case 346:
							mdf = new MetadataProperty();
							mdf.setKey(PropertyName.getHome());
							mdf.setValue(value);
							contact.getPhoneNumbers().add(mdf);
							break;
						case 347:
							contact.getPhoneNumbers().setPager(value);
							break;
						case 348:
							contact.getPhoneNumbers().setOtherFax(value);
							break;
						default:
							break;
					}
					break;
			}
		}

		MetadataContactAddress currentA = null;

		// Index 1 flags the work address, 2 home and 3 other; 0 and any other value flag none. The
		// chosen slot stays null when no field of that address appeared, and nothing is flagged
		// then.
		switch (defaultEmailAddressID)
		{

			case 0:
				break;
			case 1:
				currentA = contact.getPhysicalAddresses().getWork();
				break;
			case 2:
				currentA = contact.getPhysicalAddresses().getHome();
				break;
			case 3:
				currentA = contact.getPhysicalAddresses().getOther();
				break;
		}

		if (currentA != null)
		{
			// This hidden flag is what toVCard reads back to write the mailing-address number.
			currentA.setHidden(true);

		}
		return contact;
	}

	/**
	 * Maps phone key names to the case numbers that toVCard tests.
	 */
	private static final com.belvovio.viewer.internal.mime.system.lookup.ChoiceMap phoneTypeSwitch;

	/**
	 * Writes the contact as an XML document into a new memory stream.
	 */
	protected final com.belvovio.viewer.internal.mime.common.io.SeekableStream toVCard(Contact contact)
	{
		com.belvovio.viewer.internal.mime.common.io.MemoryStream2 memoryStream = new com.belvovio.viewer.internal.mime.common.io.MemoryStream2();
		XmlWriter streamWriter = new XmlWriter(memoryStream, Encoding2.getUtf8Encoding());
		// The writer is disposed in the finally block, so it is released even when a getter or a
		// write fails part way.
		try
		{
			streamWriter.setFormatting(1);
			streamWriter.writeStartDocument();
			// The root element and its attributes come first; fixed decoded values then precede
			// the contact fields.
			streamWriter.writeStartElement("", StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
			streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
			streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
			streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
			streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), null, StringDecoder2.decode(new byte[]{}));
			streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
			streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), null, StringDecoder2.decode(new byte[]{}));
			streamWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), null, StringDecoder2.decode(new byte[]{}));
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getDisplayName());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getGivenName());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getMiddleName());
			streamWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), contact.getSurname());
			streamWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), contact.getDisplayName());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getFileAs());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getNotes());
			// Maps the file-as property tag to the written file-as index
			int fileAsMapping = 0;
			// The stored code is cast to int before matching. The code 0x8017 (32791) that
			// populateContact sets for value 1 comes out as 1, and an unknown code, including
			// 0xFFFFFFFF which becomes -1, writes 0.
			switch ((int) contact.getFileAsMapping())
			{
				case 32791:
				case 32816:
				case 32817:
				{
					fileAsMapping = 1;
					break;
				}
				case 32792:
				case 32818:
				case 32819:
				{
					fileAsMapping = 5;
					break;
				}
				case 32793:
				case 32820:
				case 32821:
				{
					fileAsMapping = 4;
					break;
				}
				case 32823:
				{
					fileAsMapping = 2;
					break;
				}
				case 14870:
				{
					fileAsMapping = 3;
					break;
				}
			}
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), Int32.toStringDefault(fileAsMapping));
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getInitials());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getNickname());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getPrefix());
			if (contact.getPhysicalAddresses() != null)
			{
				// Number of the last address whose flag is set, 0 if none
				int addressNumber = 0;
				// The three address slots are written in the order first, second, third, and a
				// null slot is skipped whole.
				PhysicalAddress address = contact.getPhysicalAddresses().getFirstAddress();
				if (address != null)
				{
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getName());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getPath());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getTitle());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getNotes());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getSource());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getDescription());
					if (address.isHidden())
					{
						addressNumber = 1;
					}
				}
				address = contact.getPhysicalAddresses().getSecondAddress();
				if (address != null)
				{
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getName());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getPath());
					streamWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), address.getTitle());
					streamWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), address.getNotes());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getSource());
					streamWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), address.getDescription());
					if (address.isHidden())
					{
						addressNumber = 2;
					}
				}
				address = contact.getPhysicalAddresses().getThirdAddress();
				if (address != null)
				{
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getName());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getPath());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getTitle());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getNotes());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getSource());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getDescription());
					if (address.isHidden())
					{
						addressNumber = 3;
					}
				}
				// The number element is left out when no address is flagged.
				if (addressNumber != 0)
				{
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), Int32.toStringDefault(addressNumber));
				}
			}
			// The property is written through its toString form only when its key is present.
			if (contact.getProperties().containsKey(Attributes.contactPropertyKey))
			{
				streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getProperties().get_Item(Attributes.contactPropertyKey).toString());
			}
			if (contact.getPhoneNumbers() != null)
			{
				// Counts how often each phone type was seen so far
				Dictionary<String, Integer> phones = new Dictionary<>();
				// Phones are visited in list order, which decides which number of a type counts as
				// the first.
				Iterator iterator = contact.getPhoneNumbers().iterator();
				while (iterator.hasNext())
				{
					MetadataProperty metadata = (MetadataProperty) iterator.next();
					if (StringHelper.isNullOrEmpty(metadata.getValue()))
						continue;
					// Empty numbers are skipped before counting, so they do not use up a slot.
					if (phones.containsKey(metadata.getKey().getName()))
					{
						phones.set_Item(metadata.getKey().getName(), phones.get_Item(metadata.getKey().getName()) + 1);
					}
					else
					{
						// The count for a new type starts at 0, so index 0 marks the first number
						// of that type and 1 the second. With three numbers of type 86, the first
						// two are written to their two elements and the third is dropped.
						phones.addItem(metadata.getKey().getName(), 0);
					}
					int index = phones.get_Item(metadata.getKey().getName());
					switch (phoneTypeSwitch.indexOf(metadata.getKey().getName()))
					{
						case 86:
						{
							switch (index)
							{
								case 0:
								{
									streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
									break;
								}
								case 1:
								{
									streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
									break;
								}
							}
							break;
						}
						case 87:
						{
							switch (index)
							{
								case 0:
								{
									streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
									break;
								}
								case 1:
								{
									streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
									break;
								}
							}
							break;
						}
						case 91:
						{
							// Each of these types keeps only its first number; later numbers of
							// the same type are ignored.
							if (index > 0)
								break;
							streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
							break;
						}
						case 92:
						{
							if (index > 0)
								break;
							streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
							break;
						}
						case 93:
						{
							if (index > 0)
								break;
							streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
							break;
						}
						case 94:
						{
							if (index > 0)
								break;
							streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
							break;
						}
						case 95:
						{
							if (index > 0)
								break;
							streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
							break;
						}
						case 96:
						{
							if (index > 0)
								break;
							streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
							break;
						}
						case 97:
						{
							if (index > 0)
								break;
							streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
							break;
						}
						case 98:
						{
							if (index > 0)
								break;
							streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
							break;
						}
						case 99:
						{
							if (index > 0)
								break;
							streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
							break;
						}
						case 102:
						{
							if (index > 0)
								break;
							streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
							break;
						}
						case 103:
						{
							if (index > 0)
								break;
							streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
							break;
						}
						case 349:
						{
							if (index > 0)
								break;
							streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), metadata.getValue());
							break;
						}
					}
				}
			}
			if (contact.getEmailAddresses() != null)
			{
				// The count element is written as 1 whenever the e-mail list exists.
				streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), "1");
				// Three fixed slots are looked up; each present one writes a decoded type value,
				// the address and the display name.
				EmailAddress address = contact.getEmailAddresses().get(LightingSpec.first());
				if (address != null)
				{
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getAddress());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getDisplayName());
				}
				address = contact.getEmailAddresses().get(LightingSpec.second());
				if (address != null)
				{
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getAddress());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getDisplayName());
				}
				address = contact.getEmailAddresses().get(LightingSpec.third());
				if (address != null)
				{
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getAddress());
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), address.getDisplayName());
				}
			}
			streamWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), contact.getCompanyName());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getDepartmentName());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getProfession());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getJobTitle());
			if (contact.getAssociatedPersons() != null)
			{
				streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getAssociatedPersons().getFirstPerson());
				streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getAssociatedPersons().getSecondPerson());
				streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getAssociatedPersons().getThirdPerson());
			}
			if (contact.getEvents() != null)
			{
				// Each event date is written only when set, formatted with a decoded pattern.
				if (contact.getEvents().getFirstDate() != null)
				{
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getEvents().getFirstDateTime().toString(StringDecoder2.decode(new byte[]{})));
				}
				if (contact.getEvents().getSecondDate() != null)
				{
					streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getEvents().getSecondDateTime().toString(StringDecoder2.decode(new byte[]{})));
				}
			}
			// The three URL slots are written whether or not they hold values.
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getUrls().getFirstUrl());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getUrls().getSecondUrl());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getUrls().getThirdUrl());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getHobbies());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getCustomerId());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getAccount());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getLanguage());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getLocation());
			streamWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), contact.getGovernmentIdNumber());
			streamWriter.writeEndElement();
			streamWriter.writeEndElement();
			streamWriter.writeEndElement();
		}
		finally
		{
			if (streamWriter != null)
			{
				streamWriter.dispose();
			}
		}
		return memoryStream;
	}

	/**
	 * Builds a Contact from a document's sections: e-mail signatures, address watermarks, phone
	 * comments, printing data, header dates, attachments, photo props and hyperlinks. Each section
	 * is read only when present, and within it most values are added only when not empty. Phones,
	 * URLs, events, persons and messengers are appended, while name and organization fields are
	 * overwritten.
	 */
	private Contact toContact (Document2 document)
        {
            Contact contact = new Contact ();

            // Signatures are read twice: the three e-mail slots here, and the three other phones
            // further down.
            if (document.getSignatures () != null)
            {
                applyField(contact.getEmailAddresses(), EmailAddressType.getEmail1(),
                    document.getSignatures().getEmail1());
                applyField(contact.getEmailAddresses(), EmailAddressType.getEmail2(),
                    document.getSignatures().getEmail2());
                applyField(contact.getEmailAddresses(), EmailAddressType.getEmail3(),
                    document.getSignatures().getEmail3());
            }

            if (document.getWatermarks () != null)
            {
                if (document.getWatermarks ().getHomeAddress () != null)
                {
                    // Home, work and other addresses map to the default, primary and secondary
                    // categories.
                    contact.getPhysicalAddresses ().add (
                        createPhysicalAddress (document.getWatermarks ().getHomeAddress (), EntryCategory.getDefault()));
                }
                if (document.getWatermarks ().getWorkAddress () != null)
                {
                    contact.getPhysicalAddresses ().add (
                        createPhysicalAddress (document.getWatermarks ().getWorkAddress (), EntryCategory.getPrimary()));
                }
                if (document.getWatermarks ().getOtherAddress () != null)
                {
                    contact.getPhysicalAddresses ().add (
                        createPhysicalAddress (document.getWatermarks ().getOtherAddress (), EntryCategory.getSecondary()));
                }
            }

            if (document.getComments () != null)
            {
                if (!StringHelper.isNullOrEmpty (document.getComments ().getCarPhone ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getCarPhone (), PropertyName.getName16()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getBusinessPhone ()))
                {
                    // Business phone and fax each come in pairs: the first of a pair is added as
                    // not primary and the second as primary; all other phones are primary.
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getBusinessPhone (), PropertyName.getName2(), false));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getBusinessPhone2 ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getBusinessPhone2 (), PropertyName.getName2(), true));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getHomePhone ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getHomePhone (), PropertyName.getName12()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getHomePhone2 ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getHomePhone2 (), PropertyName.getName9()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getMobilePhone ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getMobilePhone (), PropertyName.getName14()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getBusinessFax ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getBusinessFax (), PropertyName.getName1(), false));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getBusinessFax2 ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getBusinessFax2 (), PropertyName.getName1(), true));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getOtherFax ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getOtherFax (), PropertyName.getName10()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getHomeFax ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getHomeFax (), PropertyName.getName4()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getPager ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getPager (), PropertyName.getDefaultName()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getIsdn ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getIsdn (), PropertyName.getName17()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getTelex ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getTelex (), PropertyName.getName8()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getRadio ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getRadio (), PropertyName.getName13()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getCallback ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getCallback (), PropertyName.getName11()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getAssistantPhone ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getAssistantPhone (), PropertyName.getName15()));
                }
            }

            if (document.getSignatures () != null)
            {
                if (document.getSignatures ().getOtherPhone1 () != null)
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getSignatures ().getOtherPhone1 ().getName (), PropertyName.getName7()));
                }
                if (document.getSignatures ().getOtherPhone2 () != null)
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getSignatures ().getOtherPhone2 ().getName (), PropertyName.getName6()));
                }
                if (document.getSignatures ().getOtherPhone3 () != null)
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getSignatures ().getOtherPhone3 ().getName (), PropertyName.getName5()));
                }
            }

            if (document.getPrinting () != null)
            {
                // The web page takes priority; the home page is used only when the web page is
                // null, so an empty but non-null web page is still taken.
                if (!StringHelper.isNullOrEmpty (document.getPrinting ().getWebPage ()) ||
                    !StringHelper.isNullOrEmpty (document.getPrinting ().getHomePage ()))
                {
                    String url = document.getPrinting ().getWebPage ();
                    if (url == null)
                    {
                        url = document.getPrinting ().getHomePage ();
                    }
                    contact.getUrls ().add (createUrl (url, HyperlinkType.getFourthType(), true));
                }
                if (!StringHelper.isNullOrEmpty (document.getPrinting ().getBlog ()))
                {
                    contact.getUrls ().add (createUrl (document.getPrinting ().getBlog (), HyperlinkType.getThirdType(), true));
                }
                if (!StringHelper.isNullOrEmpty (document.getPrinting ().getFtpSite ()))
                {
                    contact.getUrls ().add (createUrl (document.getPrinting ().getFtpSite (), HyperlinkType.getSixthType(), true));
                }
            }

            if (document.getHeaders () != null)
            {
                // DateTime.MIN_VALUE marks an unset date, so only set birthday and anniversary
                // values become events.
                if (DateTime.notEquals (document.getHeaders ().getBirthday (), DateTime.MIN_VALUE))
                {
                    contact.getEvents ().add (
                        createCustomerEvent (document.getHeaders ().getBirthday ().getDate (), EventCategory.getBirthdayCategory()));
                }
                if (DateTime.notEquals (document.getHeaders ().getAnniversary (), DateTime.MIN_VALUE))
                {
                    contact.getEvents ().add (
                        createCustomerEvent (document.getHeaders ().getAnniversary ().getDate (), EventCategory.getAnniversaryCategory()));
                }
            }

            if (document.getPrinting () != null)
            {
                if (!StringHelper.isNullOrEmpty (document.getPrinting ().getImAddress ()))
                {
                    // A non-empty IM address is added here with type nine; it is added again later
                    // in this method with type ten, so such an address yields two messengers.
                    contact.getInstantMessengers ().add (
                        createInstantMessenger (document.getPrinting ().getImAddress (), QualifiedName.getInstanceNine()));
                }
            }

            if (document.getAttachments () != null)
            {
                // Attachments that are null, or have null or empty raw data, are skipped.
                for (Attachment2 attachment : document.getAttachments ())
                {
                    if (attachment != null && attachment.getRawData () != null &&
                        attachment.getRawData ().length > 0)
                    {
                        MessageAttachment messageAttachment = createAttachment (attachment);
                        contact.getAttachments ().addItem (messageAttachment);
                    }
                }
            }

            if (document.getCustomProps () != null)
            {
                // The photo is set whenever the custom props exist, with an empty array when they
                // hold no data; otherwise the bytes are copied into a new array.
                byte[] photoData = new byte[0];
                if (document.getCustomProps ().getData () != null &&
                    document.getCustomProps ().getData ().length > 0)
                {
                    photoData = new byte[document.getCustomProps ().getData ().length];
                    ManagedArray.wrap (document.getCustomProps ().getData ()).copyTo (ManagedArray.wrap (photoData), 0);
                }
                contact.setPhoto (new ContactPhoto (photoData, document.getCustomProps ().getPhotoImageFormat ()));
            }

            if (document.getHyperlinks () != null)
            {
                if (!StringHelper.isNullOrEmpty (document.getHyperlinks ().getPartnerName ()))
                {
                    contact.getAssociatedPersons ().add (
                        createAssociatedPerson (document.getHyperlinks ().getPartnerName (), PropertyName2.getKind11()));
                }
                if (!StringHelper.isNullOrEmpty (document.getHyperlinks ().getSpouseName ()))
                {
                    contact.getAssociatedPersons ().add (
                        createAssociatedPerson (document.getHyperlinks ().getSpouseName (), PropertyName2.getKind10()));
                }
            }

            if (document.getPrinting () != null)
            {
                if (!StringHelper.isNullOrEmpty (document.getPrinting ().getAssistantName ()))
                {
                    contact.getAssociatedPersons ().add (
                        createAssociatedPerson (document.getPrinting ().getAssistantName (), PropertyName2.getKind1()));
                }
                if (!StringHelper.isNullOrEmpty (document.getPrinting ().getManagerName ()))
                {
                    contact.getAssociatedPersons ().add (
                        createAssociatedPerson (document.getPrinting ().getManagerName (), PropertyName2.getKind12()));
                }


                // Each child name becomes its own associated person.
                if (document.getPrinting ().getChildrenNames () != null)
                {
                    for (String name : document.getPrinting ().getChildrenNames ())
                    {
                        contact.getAssociatedPersons ().add (
                            createAssociatedPerson (name, PropertyName2.getKind2()));
                    }
                }
            }

            if (document.getLayout () != null)
            {
                contact.setDisplayName (document.getLayout ().getDisplayName ());
                contact.setPrefix (document.getLayout ().getPrefix ());
                contact.setGivenName (document.getLayout ().getGivenName ());
                contact.setMiddleName (document.getLayout ().getMiddleName ());
                contact.setSurname (document.getLayout ().getSurname ());
                contact.setInitials (document.getLayout ().getInitials ());
                contact.setSuffix (document.getLayout ().getSuffix ());
                contact.setNickname (document.getLayout ().getNickname ());
                contact.setFileAs (document.getLayout ().getFileAs ());
                // the mapping is stored as an unsigned 32-bit value
                contact.setFileAsMapping (document.getLayout ().getFileAsMapping () & 0xffffffffL);
            }

            if (document.getPrinting () != null)
            {
                contact.setComputerNetworkName (document.getPrinting ().getComputerNetworkName ());
                contact.setFreeBusyLocation (document.getPrinting ().getFreeBusyLocation ());
                contact.setGender (document.getPrinting ().getGender ());
                contact.setNotes (document.getPrinting ().getNotes ());

                int notesFormat;
                notesFormat = document.getPrinting ().getNotesFormat ();
                // Values other than 0, 1 and 2 leave the contact's notes format as created.
                if (notesFormat == 0)
                {
                    contact.setNotesFormat (0);
                }
                else if (notesFormat == 1)
                {
                    contact.setNotesFormat (1);
                }
                else if (notesFormat == 2)
                {
                    // format 2 is converted and kept as format 1
                    contact.setNotesFormat (1);
                    contact.setNotes (NoteConverter.convert (document.getPrinting ().getNotes ()));
                }


                contact.setAccount (document.getPrinting ().getAccount ());
                contact.setCustomerId (document.getPrinting ().getCustomerId ());
                contact.setGovernmentIdNumber (document.getPrinting ().getGovernmentIdNumber ());
                contact.setHobbies (document.getPrinting ().getHobbies ());
                contact.setLanguage (document.getPrinting ().getLanguage ());
                contact.setLocation (document.getPrinting ().getLocation ());
                contact.setOrganizationalIdNumber (document.getPrinting ().getOrganizationalIdNumber ());

                // A null IM address is turned into the empty string before the emptiness check.
                String address = document.getPrinting ().getImAddress ();
                if (address == null)
                {
                    address = "";
                }
                if (!StringHelper.isNullOrEmpty (address))
                {
                    InstantMessenger im = new InstantMessenger ();
                    im.setValue (document.getPrinting ().getImAddress ());
                    im.setPrimary (true);
                    im.setType (QualifiedName.getInstanceTen());
                    contact.getInstantMessengers ().add (im);
                }
            }

            if (document.getHyperlinks () != null)
            {
                contact.setCompanyName (document.getHyperlinks ().getCompanyName ());
                contact.setProfession (document.getHyperlinks ().getProfession ());
                contact.setJobTitle (document.getHyperlinks ().getJobTitle ());
                contact.setDepartmentName (document.getHyperlinks ().getDepartmentName ());
                contact.setOfficeLocation (document.getHyperlinks ().getOfficeLocation ());
            }
            // Subject, category and author are copied into the contact id on every call, whatever
            // sections exist.
            contact.getId ().setSubject (document.getSubject ());
            contact.getId ().setCategory (document.getCategory ());
            contact.getId ().setAuthor (document.getAuthor ());
            return contact;
        }

	/**
	 * Every person built here is marked primary.
	 */
	private AssociatedPerson createAssociatedPerson (String name, PropertyName2 kind)
        {
            final AssociatedPerson associatedPerson = new AssociatedPerson ();
            associatedPerson.setKind (kind);
            associatedPerson.setName (name);
            associatedPerson.setPrimary (true);
            return associatedPerson;
        }

	/**
	 * The attachment reads from a stream over the raw bytes and takes the long name.
	 */
	private MessageAttachment createAttachment (Attachment2 attach)
        {
            final com.belvovio.viewer.internal.formats.email.mime.system.io.MemoryStream2 stream = new com.belvovio.viewer.internal.formats.email.mime.system.io.MemoryStream2 (attach.getRawData ());
            final MessageAttachment attachment = new MessageAttachment (stream, attach.getLongName ());
            return attachment;
        }

	/**
	 * Every messenger built here is marked primary.
	 */
	private InstantMessenger createInstantMessenger (String address, QualifiedName type)
        {
            InstantMessenger im = new InstantMessenger ();
            im.setType (type);
            im.setValue (address);
            im.setPrimary (true);
            return im;
        }

	private CustomerEvent createCustomerEvent (DateTime date, EventCategory type)
        {
            final CustomerEvent event = new CustomerEvent ();
            // The event stores the value returned by getDate on the given DateTime.
            event.setDate (date.getDate ());
            event.setCategory (type);
            return event;
        }

	private Hyperlink createUrl (String value, HyperlinkType type, boolean primary)
        {
            final Hyperlink url = new Hyperlink ();
            url.setHref (value);
            url.setType (type);
            // The primary flag is stored through setSelected.
            url.setSelected (primary);
            return url;
        }

	private MetadataProperty createPhoneNumber (String value, PropertyName type)
        {
            // The two-argument form always marks the phone primary.
            return createPhoneNumber (value, type, true);
        }

	private MetadataProperty createPhoneNumber (String value, PropertyName type, boolean primary)
        {
            MetadataProperty phoneNumber = new MetadataProperty ();
            phoneNumber.setKey (type);
            phoneNumber.setValue (value);
            phoneNumber.setPrimary (primary);
            return phoneNumber;
        }

	/**
	 * Address fields are renamed on the way, the preferred flag becomes hidden and each result is
	 * marked latest. convertContact2 applies the reverse mapping when it writes a document.
	 */
	private CategorizedEntry createPhysicalAddress (VCardAddress address, EntryCategory type)
        {
            final CategorizedEntry result = new CategorizedEntry ();
            result.setKey (address.getFormattedAddress ());
            result.setTitle (address.getLocality ());
            result.setDescription (address.getCountry ());
            result.setAlias (address.getCountryCode ());
            result.setPath (address.getExtendedAddress ());
            result.setSource (address.getPostalCode ());
            result.setNotes (address.getRegion ());
            result.setName (address.getStreet ());
            result.setHidden (address.isPreferred ());
            result.setCategory (type);
            result.setLatest (true);
            return result;
        }

	private void applyField(LongHash items, EmailAddressType type, TagRecord field)
        {
            // Every e-mail added through this path is marked primary.
            addLabeledItem(items, type, field, true);
        }

	/**
	 * Scope that readAddress passes to getValueInScope.
	 */
	private com.belvovio.viewer.internal.core.mail.mime.api.vcard.PropertyScope lookup;

	/**
	 * Adds an e-mail address built from a tag record with a non-empty prefix
	 * and value to the supplied collection.
	 */
	private void addLabeledItem(LongHash col, LightingSpec add, TagRecord src,
								boolean isLable)
								{
		// Both the prefix and the value must be non-empty; the value becomes the first constructor
		// argument and the prefix the second.
		if (src != null && !StringHelper.isNullOrEmpty(src.getPrefix())
				&& !StringHelper.isNullOrEmpty(src.getValue()))
				{
			EmailAddress copy = new EmailAddress(src.getValue(), src.getPrefix());
			copy.setSuffix(src.getSuffix());
			copy.setLabel(add);
			copy.setPrimary(isLable);
			col.add(copy);
		}
	}

	/**
	 * Returns the value of a named parameter of the supplied PropertyBag, or
	 * an empty string when there is none.
	 */
	static String readValue(com.belvovio.viewer.internal.core.mail.mime.api.vcard.PropertyBag bag, String name)
	{
		// A null bag is rejected, while a bag without parameters gives the empty string.
		if (bag == null)
		{
			throw new ArgumentNullException(Headers.decode(new byte[]{}));
		}
		if (bag.getParameters() == null)
		{
			return StringHelper.empty;
		}
		Parameter parameter = bag.getParameters().find(name);
		// A parameter that is absent gives the empty string.
		return parameter != null ? parameter.getValue() : StringHelper.empty;
	}

	/**
	 * Rebuilds a new {@link CategorizedEntry} object from a supplied
	 * PropertyBag
	 */
	private CategorizedEntry readAddress(com.belvovio.viewer.internal.core.mail.mime.api.vcard.PropertyBag vals)
	{
		CategorizedEntry e = new CategorizedEntry();
		String typeText = readValue(vals, ParameterNames.TYPE);
		if (typeText == null)
		{
			typeText = StringHelper.empty;
		}
		// A missing or empty pref value falls back to a decoded default before conversion to a
		// boolean.
		String latestText = readValue(vals, ParameterNames.PREF);
		if (StringHelper.isNullOrEmpty(latestText))
		{
			latestText = Headers.decode(new byte[]{});
		}
		e.setLatest(TypeConverter.toBoolean(latestText));
		// Types that map to 196 give the primary category, 194 the default one and anything else
		// the secondary one.
		switch (lookup2.choose(StringHelper.toLower(typeText)))
		{
			case 196:
				e.setCategory(EntryCategory.getPrimary());
				break;
			case 194:
				e.setCategory(EntryCategory.getDefault());
				break;
			default:
				e.setCategory(EntryCategory.getSecondary());
				break;
		}
		e.setName(getValueInScope(vals, AddressFields.NAME, lookup));
		e.setPath(getValueInScope(vals, AddressFields.PATH, lookup));
		e.setTitle(getValueInScope(vals, AddressFields.TITLE, lookup));
		e.setNotes(getValueInScope(vals, AddressFields.NOTES, lookup));
		e.setSource(getValueInScope(vals, AddressFields.SOURCE, lookup));
		e.setDescription(getValueInScope(vals, AddressFields.DESCRIPTION, lookup));
		e.setKey(getValueInScope(vals, AddressFields.KEY, lookup));
		return e;
	}

	/**
	 * Extracts and returns a formatted value without a scope.
	 */
	private String getValue(com.belvovio.viewer.internal.core.mail.mime.api.vcard.PropertyBag bag, String name)
	{
		return getValueInScope(bag, name, null);
	}

	/**
	 * Extracts and returns a formatted value in the requested scope.
	 */
	private String getValueInScope(com.belvovio.viewer.internal.core.mail.mime.api.vcard.PropertyBag bag, String name,
								   com.belvovio.viewer.internal.core.mail.mime.api.vcard.PropertyScope scope)
								   {
		// With a scope the lookup is scoped, without one it searches by name; a missing value
		// gives the empty string, and found text is passed through ValueFormatter.format.
		com.belvovio.viewer.internal.core.mail.mime.api.vcard.PropertyBag value = scope != null ? bag
				.findInScope(name, scope) : bag.find(name);
		return value == null ? StringHelper.empty
				: ValueFormatter.format(value.getText());
	}

	/**
	 * Creates a document from a supplied cookie collection.
	 */
	private Document2 createVCard(CookieCollection list)
	{
		Document2 card = new Document2(list);
		return card;
	}

	/**
	 * Builds a document from the raw properties collected from the supplied
	 * items.
	 */
	private Document2 readRawProperties(Iterable<PersonName2> items)
	{
		// All raw entries are collected into one table, and each document section is built from
		// that same table.
		ObjectTable raw = collectProperties(items);
		Document2 card = new Document2();

		PersonName format = new PersonName(raw);
		card.setLayout(format);

		DocumentProperties2 extras = new DocumentProperties2(raw);

		card.setComments(extras);

		DocumentProperties fields = new DocumentProperties(raw);
		card.setHyperlinks(fields);
		PageBorders office = new PageBorders(raw);
		card.setWatermarks(office);
		TimestampHolder status = new TimestampHolder(raw);
		card.setHeaders(status);
		MailHeaders headers = new MailHeaders(raw);
		card.setPrinting(headers);
		// The settings field is always set with two empty values.
		card.setField(Document2.SETTINGS_KEY, StringHelper.empty,
				StringHelper.empty);
		// Display name, body and author are copied only when their property ids are present in the
		// table.
		if (raw.getEntry(3604510L) != null)
		{
			card.setDisplayName(raw.getEntry(3604510L).getString());
		}
		if (raw.getEntry(268435486L) != null)
		{
			card.setBody(raw.getEntry(268435486L).getString());
		}
		if (raw.containsId(1728512030L))
		{
			card.setAuthor(raw.getEntry(1728512030L).getString());
		}
		return card;
	}

	private Document2 convertContact2(Contact ctx)
	{
		Document2 result = new Document2();

		// Prefix and nickname swap places: the contact's prefix is stored as the nickname and the
		// nickname as the prefix; file-as becomes the display name and initials the title.
		PersonName name = new PersonName();
		name.setFullName(ctx.getDisplayName());
		name.setNickname(ctx.getPrefix());
		name.setSuffix(ctx.getSuffix());
		name.setDisplayName(ctx.getFileAs());
		// The mapping is masked to its low 32 bits before it is stored.
		name.setRevision(ctx.getFileAsMapping() & 0xFFFFFFFFL);
		name.setGivenName(ctx.getGivenName());
		name.setMiddleName(ctx.getMiddleName());
		name.setSurname(ctx.getSurname());
		name.setPrefix(ctx.getNickname());
		name.setTitle(ctx.getInitials());

		result.setLayout(name);

		DocumentProperties2 props = new DocumentProperties2();
		// Phones are spread over the comments section by key code. Codes 86 and 87 split on the
		// primary flag, so a primary and a secondary number of one code land in different fields;
		// a later phone with the same code overwrites an earlier one.
		for (MetadataProperty p : ctx.getPhoneNumbers())
		{
			switch (lookup2.choose(p.getKey().getCode()))
			{
				case 86:
					if (p.isPrimary())
					{
						props.setAuthor(p.getValue());
					}
					else
					{
						props.setCreatedDate(p.getValue());
					}
					break;
				case 87:
					if (p.isPrimary())
					{
						props.setTitle(p.getValue());
					}
					else
					{
						props.setComments(p.getValue());
					}
					break;
				case 94:
					props.setCategory(p.getValue());
					break;
				case 95:
					props.setTemplate(p.getValue());
					break;
				case 96:
					props.setCustom(p.getValue());
					break;
				case 97:
					props.setRevisionNumber(p.getValue());
					break;
				case 98:
					props.setLastPrinted(p.getValue());
					break;
				case 99:
					props.setSubject(p.getValue());
					break;
				case 349:
					props.setEditTime(p.getValue());
					break;
				case 100:
					props.setCompany(p.getValue());
					break;
				case 101:
					props.setLastAuthor(p.getValue());
					break;
				case 102:
					props.setManager(p.getValue());
					break;
				case 103:
					props.setModifiedDate(p.getValue());
					break;
				case 350:
					props.setKeywords(p.getValue());
					break;
			}
		}
		result.setComments(props);

		DocumentProperties items = new DocumentProperties();
		items.setCompany((ctx.getAssociatedPersons().getManagerName()));
		items.setCategory(ctx.getAssociatedPersons().getAssistantName());
		items.setAuthor(ctx.getCompanyName());
		items.setComments(ctx.getProfession());
		items.setTitle(ctx.getJobTitle());
		items.setSubject(ctx.getDepartmentName());
		items.setKeywords(ctx.getOfficeLocation());
		result.setHyperlinks(items);

		TagSet tags = new TagSet();
		// Only e-mail types that map to 88, 89 and 90 take a slot, and each later match overwrites
		// the same slot.
		for (EmailAddress m : ctx.getEmailAddresses())
		{
			TagRecord tag = new TagRecord();
			tag.setValue(m.getValue());
			tag.setPrefix(m.getPrefix());
			tag.setSuffix(m.getSuffix());
			switch (lookup2.choose(m.getType().getKind()))
			{
				case 88:
					tags.setPrimary(tag);
					break;
				case 89:
					tags.setSecondary(tag);
					break;
				case 90:
					tags.setTertiary(tag);
					break;
			}
		}
		// Phones are walked a second time to fill three more tag slots from codes 91 to 93.
		for (MetadataProperty p : ctx.getPhoneNumbers())
		{
			TagRecord pn = new TagRecord();
			pn.setName(p.getValue());
			switch (lookup2.choose(p.getKey().getCode()))
			{
				case 93:
					tags.setFifth(pn);
					break;
				case 91:
					tags.setQuaternary(pn);
					break;
				case 92:
					tags.setSixth(pn);
					break;
			}
		}
		result.setSignatures(tags);

		PageBorders pb = new PageBorders();
		for (CategorizedEntry addr : ctx.getPhysicalAddresses())
		{
			VCardAddress vcard = new VCardAddress();
			vcard.setFormattedAddress(addr.getKey());
			vcard.setLocality(addr.getTitle());
			vcard.setCountry(addr.getDescription());
			vcard.setCountryCode(addr.getAlias());
			vcard.setExtendedAddress(addr.getPath());
			vcard.setPostalCode(addr.getSource());
			vcard.setRegion(addr.getNotes());
			vcard.setStreet(addr.getName());
			vcard.setPreferred(addr.isHidden());
			// The address category chooses one of three borders; any other category drops the
			// address, and a later address of the same category overwrites the earlier one.
			switch (lookup2.choose(addr.getCategory().getTag()))
			{
				case 86:
					pb.setInnerBorder(vcard);
					break;
				case 87:
					pb.setOuterBorder(vcard);
					break;
				case 349:
					pb.setFooterBorder(vcard);
					break;
			}
		}
		result.setWatermarks(pb);

		TimestampHolder status = new TimestampHolder();
		// Created and modified dates are copied only when set.
		DateTime created = ctx.getEvents().getCreated();
		if (created != null)
		{
			status.setCreated(created.toDateTime());
		}
		DateTime modified = ctx.getEvents().getModified();
		if (modified != null)
		{
			status.setModified(modified.toDateTime());
		}
		result.setHeaders(status);

		MailHeaders mh = new MailHeaders();
		com.belvovio.viewer.internal.collections4.ItemList<String> keywords = new com.belvovio.viewer.internal.collections4.ItemList<String>();
		// Persons of code 106 collect into a list that becomes the keywords array, so several are
		// kept; 104 and 112 are single values.
		for (AssociatedPerson entry : ctx.getAssociatedPersons())
		{
			switch (lookup2.choose(entry.getPropertyName().getName()))
			{
				case 104:
					mh.setSender(entry.getValue());
					break;
				case 106:
					keywords.addItem(entry.getValue());
					break;
				case 112:
					mh.setTitle(entry.getValue());
					break;
			}
		}
		mh.setKeywords(keywords.toArray(new String[0]));
		for (Hyperlink entry : ctx.getUrls())
		{
			switch (lookup2.choose(entry.getType().getCode()))
			{
				// Code 87 writes the same URL into two fields.
				case 87:
					mh.setEncoding(entry.getHref());
					mh.setFrom(entry.getHref());
					break;
				case 86:
					mh.setReplyTo(entry.getHref());
					break;
				case 351:
					mh.setNewsgroups(entry.getHref());
					break;
			}
		}
		// Only messengers whose type maps to 117 are copied.
		for (InstantMessenger entry : ctx.getInstantMessengers())
		{
			switch (lookup2.choose(entry.getType().getCode()))
			{
				case 117:
					mh.setCc(entry.getAddress());
					break;
			}
		}
		// Only notes formats 0 and 1 are copied; any other value leaves the format unset.
		switch (ctx.getNotesFormat())
		{
			case 0:
				mh.setFormat(0);
				break;
			case 1:
				mh.setFormat(1);
				break;
			default:
				break;
		}
		mh.setBody(ctx.getNotes());
		mh.setCategory(ctx.getAccount());
		mh.setPriority(ctx.getCustomerId());
		mh.setOrganization(ctx.getGovernmentIdNumber());
		mh.setHobbies(ctx.getHobbies());
		mh.setDate(ctx.getLanguage());
		mh.setBodyType(ctx.getGender());
		mh.setTo(ctx.getLocation());
		mh.setBcc(ctx.getOrganizationalIdNumber());
		mh.setImportance(ctx.getComputerNetworkName());
		mh.setComments(ctx.getFreeBusyLocation());
		result.setPrinting(mh);

		if (ctx.getPhoto() != null)
		{
			// The photo bytes are copied into a new array; missing or empty data gives a
			// zero-length one.
			byte[] temp = new byte[0];
			if (ctx.getPhoto().getData() != null
					&& ctx.getPhoto().getData().length > 0)
					{
				temp = new byte[ctx.getPhoto().getData().length];
				ArrayExtensions.wrap(ctx.getPhoto().getData()).copyTo(
						ArrayExtensions.wrap(temp), 0);
			}
			result.setCustomProps(new VCardPhoto(
					temp, ctx.getPhoto().getPhotoImageFormat()));
		}

		for (MessageAttachment m : ctx.getAttachments())
		{
			// Each attachment is converted into a part and added when one is returned.
			Attachment2 att = buildPart(m, ctx.getAttachments().size());
			if (att != null)
			{
				result.getAttachments().add(att);
			}
		}
		// Subject, author and category are copied from the contact id when it exists.
		if (ctx.getId() != null)
		{
			result.setSubject(ctx.getId().getSubject());
			result.setAuthor(ctx.getId().getAuthor());
			result.setCategory(ctx.getId().getCategory());
		}
		return result;
	}

	/**
	 * Builds a document from the name, phone, company and website fields of
	 * a supplied AddressInfo.
	 */
	private Document2 convertRawContact(AddressInfo location)
	{
		// The name constructor receives line2, an empty string and city; line1 becomes the full
		// name and country the prefix.
		Document2 card = new Document2();
		card.setLayout(new PersonName(location.getLine2(), StringHelper.empty,
				location.getCity()));
		card.getLayout().setFullName(location.getLine1());
		card.getLayout().setPrefix(location.getCountry());
		// Comments, hyperlinks and signatures are created only when one of their fields is
		// non-empty, so an empty summary gives a document with only the layout and the settings
		// field.
		if (!StringHelper.isNullOrEmpty(location.getRegion()))
		{
			card.setComments(new DocumentProperties2());
			card.getComments().setTitle(location.getRegion());
		}
		if (!StringHelper.isNullOrEmpty(location.getPhone())
				|| !StringHelper.isNullOrEmpty(location.getFax())
				|| !StringHelper.isNullOrEmpty(location.getEmail())
				|| !StringHelper.isNullOrEmpty(location.getPostalCode()))
				{
			card.setHyperlinks(new DocumentProperties(location.getPhone(),
					location.getFax(), location.getEmail(),
					location.getPostalCode(), null, null, null));
		}
		if (!StringHelper.isNullOrEmpty(location.getWebsite()))
		{
			card.setSignatures(new TagSet(location.getWebsite()));
		}
		card.setField(Document2.SETTINGS_KEY, StringHelper.empty,
				StringHelper.empty);
		return card;
	}

	/**
	 * Writes the document as XML into a new memory stream.
	 */
	private com.belvovio.viewer.internal.mime.common.io.SeekableStream serializeDocument(Document2 document)
	{

		// Each section's elements are written only when that section exists; the writer is
		// disposed in the finally block.
		com.belvovio.viewer.internal.mime.common.io.MemoryStream2 memoryStream = new com.belvovio.viewer.internal.mime.common.io.MemoryStream2();
		XmlTextWriter xmlTextWriter = new XmlTextWriter(memoryStream, Encoding2.getUtf8Encoding());
		try
		{

			xmlTextWriter.setFormatting(1);
			xmlTextWriter.writeStartDocument();

			xmlTextWriter.writeStartElement("", StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));

			xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
			xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
			xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
			xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), null, StringDecoder2.decode(new byte[]{}));
			xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), "", null, StringDecoder2.decode(new byte[]{}));
			xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), null, StringDecoder2.decode(new byte[]{}));
			xmlTextWriter.writeAttributeString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), null, StringDecoder2.decode(new byte[]{}));

			// Two nested elements are opened here; with the root element, the three end calls at
			// the end close all of them.
			xmlTextWriter.startElement(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
			xmlTextWriter.startElement(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
			xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));
			xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));

			xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getDisplayName());
			if (document.getLayout() != null)
			{
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getLayout().getFirstName());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getLayout().getLastName());
				xmlTextWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), document.getLayout().getMiddleName());
				xmlTextWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), document.getLayout().getTitle());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getLayout().getSuffix());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getLayout().getNickname());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getLayout().getInitials());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getLayout().getFormattedName());
			}

			if (document.getWatermarks() != null)
			{
				// 1-based index of the first address flagged as mailing address, 0 when none is
				int i = 0;
				if (document.getWatermarks().getHomeAddress() != null)
				{
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getHomeAddress().getStreet());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getHomeAddress().getPostOfficeBox());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getHomeAddress().getCity());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getHomeAddress().getStateOrProvince());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getHomeAddress().getPostalCode());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getHomeAddress().getCountry());
					// The i == 0 test keeps the first flagged address, so when home and work are
					// both flagged the number written is 1; toVCard instead keeps the last one.
					if (i == 0 && document.getWatermarks().getHomeAddress().isMailingAddress())
					{
						i = 1;
					}
				}
				if (document.getWatermarks().getWorkAddress() != null)
				{
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getWorkAddress().getStreet());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getWorkAddress().getPostOfficeBox());
					xmlTextWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), document.getWatermarks().getWorkAddress().getCity());
					xmlTextWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), document.getWatermarks().getWorkAddress().getStateOrProvince());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getWorkAddress().getPostalCode());
					xmlTextWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), document.getWatermarks().getWorkAddress().getCountry());
					if (i == 0 && document.getWatermarks().getWorkAddress().isMailingAddress())
					{
						i = 2;
					}
				}
				if (document.getWatermarks().getOtherAddress() != null)
				{
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getOtherAddress().getStreet());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getOtherAddress().getPostOfficeBox());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getOtherAddress().getCity());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getOtherAddress().getStateOrProvince());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getOtherAddress().getPostalCode());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getWatermarks().getOtherAddress().getCountry());
					if (i == 0 && document.getWatermarks().getOtherAddress().isMailingAddress())
					{
						i = 3;
					}
				}
				// Unlike toVCard, the number is written even when it is 0.
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), Int32.toStringDefault(i));
			}

			if (document.getComments() != null)
			{
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getHomeFax());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getBusinessPhone());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getCallbackPhone());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getBusinessFax());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getIsdnNumber());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getHomePhone());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getRadioPhone());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getCarPhone());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getCompanyPhone());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getPagerNumber());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getOtherPhone());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getMobilePhone());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getComments().getAssistantPhone());
			}

			if (document.getSignatures() != null)
			{
				if (document.getSignatures().getPersonalHomePage() != null)
				{
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getSignatures().getPersonalHomePage().getUri());
				}

				if (document.getSignatures().getBusinessHomePage() != null)
				{
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getSignatures().getBusinessHomePage().getUri());
				}

				if (document.getSignatures().getInstantMessagingAddress() != null)
				{
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getSignatures().getInstantMessagingAddress().getUri());
				}

				// The count element is written as 1 whenever signatures exist.
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), "1");
				if (document.getSignatures().getFirstEmail() != null)
				{
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}),
							document.getSignatures().getFirstEmail().getAddress());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}),
							document.getSignatures().getFirstEmail().getDisplayName());
				}
				if (document.getSignatures().getSecondEmail() != null)
				{
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}),
							document.getSignatures().getSecondEmail().getAddress());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}),
							document.getSignatures().getSecondEmail().getDisplayName());
				}

				if (document.getSignatures().getThirdEmail() != null)
				{
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}),
							document.getSignatures().getThirdEmail().getAddress());
					xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}),
							document.getSignatures().getThirdEmail().getDisplayName());
				}
			}

			if (document.getHyperlinks() != null)
			{
				xmlTextWriter.writeElementString("", StringDecoder2.decode(new byte[]{}), document.getHyperlinks().getDepartmentName());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHyperlinks().getJobTitle());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHyperlinks().getCompanyName());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHyperlinks().getOfficeLocation());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHyperlinks().getManagerName());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHyperlinks().getAssistantName());
			}

			if (document.getHeaders() != null)
			{
				// Both dates are formatted whenever the headers exist, whatever values they hold.
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHeaders().getBirthday().toString(StringDecoder2.decode(new byte[]{})));
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getHeaders().getAnniversary().toString(StringDecoder2.decode(new byte[]{})));
			}

			if (document.getPrinting() != null)
			{
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getNotes());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getProfession());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getSpouseName());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getLanguage());
				// Gender is written as the name of the matching HyperlinkField constant.
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), EnumNames.toString(HyperlinkField.class, document.getPrinting().getGender()));
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getComputerNetworkName());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getCustomerId());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getGovernmentId());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getHobbies());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getLocation());
				xmlTextWriter.writeElementString(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), document.getPrinting().getReferredBy());
			}

			xmlTextWriter.writeEndElement();
			xmlTextWriter.writeEndElement();
			xmlTextWriter.writeEndElement();
		}
		finally
		{
			if (xmlTextWriter != null)
			{
				xmlTextWriter.dispose();
			}
		}
		return memoryStream;
	}

	// endregion

	private static final BoundedMap<KeyValuePair3, Long> propertyTypes = new BoundedMap<KeyValuePair3, Long>();

	private ObjectTable collectProperties(Iterable<PersonName2> contacts)
	{
		// Builds a property table from raw entries. Each entry first goes through
		// addKnownProperty, which handles any name pair listed in propertyTypes; only entries it
		// does not handle reach the switch, which checks the version and turns e-mail and file-as
		// entries into binary property values.
		final ObjectTable props = new ObjectTable();
		for (final PersonName2 contact : contacts)
		{
			if (addKnownProperty(contact, props))
			{
				continue;
			}
			switch (lookup2.get(StringHelper.toLower(contact.getGivenName())))
			{
				case 241:
					switch (lookup2.get(StringHelper.toLower(contact.getSurname())))
					{
						case 245:
							final String vCardLabel = contact.getSuffix();
							// The version value must be one of two accepted values, compared in
							// lower case; otherwise InvalidOperationException2 is thrown and no
							// table is returned.
							if (!XorStrings.decode(new byte[]{}).equals(StringHelper.toLower(vCardLabel))
									&& !XorStrings.decode(new byte[]{}).equals(StringHelper.toLower(vCardLabel)))
									{
								throw new InvalidOperationException2(XorStrings.decode(new byte[]{}));
							}
							break;
					}
					break;
				case 243:
					final String strval = ValueFormatter.normalize(contact.getSuffix());
					switch (lookup2.get(StringHelper.toLower(contact.getSurname())))
					{
						case 247:
						case 248:
						case 249:
							final MailAddressCollection addrlist = new MailAddressCollection();
							addrlist.parseAndAdd(strval);
							if (addrlist.size() == 0)
							{
								break;
							}
							// The property tag is chosen by the sixth character of the field key:
							// '1' and '2' have their own tags and any other character takes the
							// third tag, whereas populateContact ignores other characters.
							final MailAddress addr = (MailAddress) addrlist.get_Item(0);
							long proptag;
							switch (contact.getSurname().charAt(5))
							{
								case '1':
									proptag = 2156068894L;
									break;
								case '2':
									proptag = 2157117470L;
									break;
								default:
									proptag = 2158166046L;
									break;
							}
							// The address's domain is stored as ASCII bytes under the chosen tag.
							final PropertyValue2 emailaddr = new PropertyValue2(proptag, Encoding2.getAsciiEncoding().getBytes(addr.getDomain()));
							props.set(proptag, emailaddr);
							break;
						case 251:
							long webtype = 0L;
							final long[] intOut = new long[]{0L};
							// A value that is not an unsigned 32-bit number is ignored and no
							// property is set.
							final boolean snapshot = !UInt32Utils.tryParse(strval, intOut);
							webtype = intOut[0];
							if (snapshot)
							{
								break;
							}
							// Map the numeric web type to its property value
							switch ((int) webtype)
							{
								// 0 stays 0; for example 1 becomes 32791, 3 becomes 14870 (0x3A16)
								// and 12 becomes 32817; values with no case, such as 2 or 9,
								// become 4294967293.
								case 0:
									break;
								case 1:
									webtype = 32791L;
									break;
								case 3:
									webtype = 14870L;
									break;
								case 4:
									webtype = 32793L;
									break;
								case 5:
									webtype = 32792L;
									break;
								case 6:
									webtype = 32816L;
									break;
								case 7:
									webtype = 32820L;
									break;
								case 8:
									webtype = 32818L;
									break;
								case 10:
									webtype = 32821L;
									break;
								case 11:
									webtype = 32819L;
									break;
								case 12:
									webtype = 32817L;
									break;
								default:
									webtype = 4294967293L;
									break;
							}
							// The 32-bit value is copied into the start of an 8-byte buffer,
							// leaving the upper four bytes zero.
							final byte[] intbuff = new byte[8];
							SystemArray.wrap(ByteConverter2.getBytesUInt32(webtype)).copyTo(SystemArray.wrap(intbuff), 0);
							final long webproptag = 2147876867L;
							final PropertyValue2 webvalue = new PropertyValue2(webproptag, intbuff);
							props.set(webproptag, webvalue);
							break;
					}
					break;
			}
		}
		return props;
	}

	private boolean addKnownProperty(final PersonName2 contact, final ObjectTable propValues)
	{
		// The key pairs surname and given name in that order; entries whose pair is not listed
		// return false so that collectProperties handles them itself.
		final KeyValuePair3 key = new KeyValuePair3(contact.getSurname(), contact.getGivenName());
		if (!propertyTypes.containsKey(key))
		{
			return false;
		}
		final long value = TypeConverter.toInt64(propertyTypes.get_Item(key));
		final String strval = ValueFormatter.normalize(contact.getSuffix());
		byte[] value2;
		PropertyValue2 val;
		// The low 16 bits of the tag select the value type: 2 and 11 parse a short, 3 an int, 64 a
		// date, and 30 or 4126 store ASCII text. For example 907214878 is 0x3613001E, whose low
		// half 0x001E is 30, so that value is stored as text.
		switch ((int) value & 0xffff)
		{
			case 2:
			case 11:
				short shortval = 0;
				final short[] shortOut = new short[]{shortval};
				final boolean snapshot1 = !Int16.tryParse(strval, shortOut);
				shortval = shortOut[0];
				if (snapshot1)
				{
					// A failed parse returns false, which lets collectProperties try the entry in
					// its own switch.
					return false;
				}
				// Numeric values are copied into the start of an 8-byte buffer, the rest staying
				// zero.
				value2 = new byte[8];
				SystemArray.wrap(ByteConverter2.getBytesInt16(shortval)).copyTo(SystemArray.wrap(value2), 0);
				val = new PropertyValue2(value, value2);
				break;
			case 3:
				int intval = 0;
				final int[] intOut = new int[]{intval};
				final boolean snapshot2 = !Int32.tryParse(strval, intOut);
				intval = intOut[0];
				if (snapshot2)
				{
					return false;
				}
				value2 = new byte[8];
				SystemArray.wrap(ByteConverter2.getBytesInt32(intval)).copyTo(SystemArray.wrap(value2), 0);
				val = new PropertyValue2(value, value2);
				break;
			case 64:
				final DateTime dateval = new DateTime();
				final DateTime[] dateOut = new DateTime[]{dateval};
				final boolean snapshot3 = !DateTime.tryParse(strval, dateOut);
				dateOut[0].copyTo(dateval);
				if (snapshot3)
				{
					return false;
				}
				val = PropertyValue2.createDateTime(value, dateval.getValue());
				break;
			case 30:
			case 4126:
				val = new PropertyValue2(value, Encoding2.getAsciiEncoding().getBytes(strval));
				break;
			default:
				return false;
		}
		// The value is stored under the full tag, not under its low 16 bits.
		propValues.set(value, val);
		return true;
	}

	private CookieCollection buildMessage(Document2 value)
	{
		// Builds an entry collection from a document: each present section applies its own entries
		// to the same collection in a fixed order, then body, category and an emblem image are
		// added.
		final CookieCollection res = new CookieCollection();

		if (value.getLayout() != null)
		{
			value.getLayout().applyLayout(res);
		}
		if (value.getPrinting() != null)
		{
			value.getPrinting().applyPrinting(res);
		}
		if (value.getHyperlinks() != null)
		{
			value.getHyperlinks().applyHyperlinks(res);
		}
		if (value.getComments() != null)
		{
			value.getComments().applyComments(res);
		}
		if (value.getSignatures() != null)
		{
			value.getSignatures().applySignatures(res);
		}
		if (value.getWatermarks() != null)
		{
			String s = StringHelper.EMPTY;
			// The watermark section receives the hyperlinks' base URL when one is set, otherwise
			// the empty string.
			if ((value.getHyperlinks() != null) && (!StringHelper.isNullOrEmpty(value.getHyperlinks().getBaseUrl())))
			{
				s = value.getHyperlinks().getBaseUrl();
			}
			value.getWatermarks().applyWatermarks(res, s);
		}
		if (value.getHeaders() != null)
		{
			value.getHeaders().applyHeaders(res);
		}
		if (value.getSecurity() != null)
		{
			value.getSecurity().applySecurity(res);
		}
		if (value.getCustomProps() != null)
		{
			value.getCustomProps().applyCustomProps(res);
		}
		// The body entry is added with format 0 only when the body is not empty.
		if (!StringHelper.isNullOrEmpty(value.getBody()))
		{
			final Cookie bodyCookie = new Cookie();
			bodyCookie.setName(XorStrings.decode(new byte[]{}));
			bodyCookie.setFormat(0);
			bodyCookie.setValueText(value.getBody());
			res.putByName(XorStrings.decode(new byte[]{}), bodyCookie);
		}
		// The category is added only when no entry of that name exists yet, so a category added by
		// an earlier section is kept.
		if (!StringHelper.isNullOrEmpty(value.getCategory()) && (!res.containsName("")))
		{
			final Cookie catCookie = new Cookie();
			catCookie.setName("");
			catCookie.setValueText(value.getCategory());
			res.putByName("", catCookie);
		}
		if (value.getProperties() != null
				&& value.getProperties().containsId(980422914L))
				{
			final PropertyValue2 emblemProp = value.getProperties().getEntry(980422914L);
			// Every buffer of the emblem property is searched until one yields an icon.
			if (emblemProp.getValues().size() > 0)
			{
				for (final byte[] emblemBuff : (Iterable<byte[]>) emblemProp.getValues())
				{
					int emblemIconSize = 0;
					byte[] emblemData = null;
					int i = 0;
					// Walk the id/size blocks until the icon block (id 3) is found
					while (i < emblemBuff.length - 4)
					{
						// Each block starts with a 16-bit id and a 16-bit size that includes the
						// 4-byte header; a size below 4 or past the buffer end stops the walk. For
						// a block of size 10, the icon data is the 6 bytes after its header.
						final int iconPropId = ByteConverter2.toUInt16(emblemBuff, i);
						final int iconPropSize = ByteConverter2.toUInt16(emblemBuff, i + 2);
						if ((iconPropSize & 0xffff) < 4 || (iconPropSize & 0xffff) > emblemBuff.length - i)
						{
							break;
						}
						switch (iconPropId & 0xffff)
						{
							case 3:
								emblemIconSize = iconPropSize & 0xffff;
								emblemData = new byte[emblemIconSize - 4];
								ArrayCopy.copy(SystemArray.wrap(emblemBuff), i + 4, SystemArray.wrap(emblemData), 0, emblemIconSize - 4);
								break;
						}
						// The walk stops at the first icon block found.
						if (emblemData != null)
						{
							break;
						}
						i += iconPropSize & 0xffff;
					}
					if (emblemData != null)
					{
						final Cookie emblemCookie = new Cookie();
						emblemCookie.setName(XorStrings.decode(new byte[]{}));
						emblemCookie.addExtra(XorStrings.decode(new byte[]{}));
						emblemCookie.setFormat(1);
						emblemCookie.setEncoding(Encoding2.getAsciiEncoding());
						// The icon is Base64-encoded, a decoded sequence in the result is
						// replaced, and the text is framed by two decoded strings.
						emblemCookie.setValue(StringHelper.concatStrings(new String[]{XorStrings.decode(new byte[]{}), StringHelper.replaceString(TypeConverter.encodeBase64(emblemData, 1), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})), XorStrings.decode(new byte[]{})}));
						res.putByName(XorStrings.decode(new byte[]{}), emblemCookie);
						// Only the first buffer that yields an icon is used.
						break;
					}
				}
			}
		}
		return res;
	}

	private Attachment2 buildPart(final MessageAttachment value, final int pos)
	{
		// The attachment is written into a memory stream and those bytes become the part's
		// content.
		final com.belvovio.viewer.internal.thirdparty.email.mime.runtime.io.MemoryStream2 ms = new com.belvovio.viewer.internal.thirdparty.email.mime.runtime.io.MemoryStream2();
		value.writeTo(ms);
		final byte[] data = ms.toArray();

		Encoding2 attCharset = value.getEncoding();
		// The part's flags come from the charset: Unicode sets the Unicode flag, ASCII or a
		// missing charset sets neither, and any other charset stores its code page.
		if (attCharset == null)
		{
			attCharset = Encoding2.getAsciiEncoding();
		}
		int bodyCP = 0;
		int bodyUnicode = 0;
		if (RecordFactory.equalsByName(attCharset, Encoding2.getUnicodeEncoding()))
		{
			bodyUnicode = 1;
		}
		else if (!RecordFactory.equalsByName(attCharset, Encoding2.getAsciiEncoding()))
		{
			bodyCP = attCharset.getCodePage();
		}

		final Attachment2 res = new Attachment2(value.getName(), data, pos, bodyUnicode, true, bodyCP);
		// The media type is stored only when a content type with a non-empty media type exists.
		if (value.getContentType() != null
				&& !StringHelper.isNullOrEmpty(value.getContentType().getMediaType()))
				{
			res.setStringProperty(923664414L, value.getContentType().getMediaType(), bodyUnicode);
		}
		final String cid = value.getMessage().getHeaders().getHeader(FormatTable.getNameById(5));
		if (!StringHelper.isNullOrEmpty(cid))
		{
			// The content id is trimmed and stored only when something remains; an inline
			// disposition then adds a property with value 4.
			final String trimmed = StringHelper.trimEndChars(StringHelper.trimStartChars(cid, new char[]{}), new char[]{});
			if (trimmed.length() > 0)
			{
				res.setStringProperty(923926558L, trimmed, bodyUnicode);
				if (value.getContentDisposition() != null
						&& value.getContentDisposition().getInline())
						{
					res.setLongProperty(924057603L, 4L);
				}
			}
		}
		// As in buildTagTable, the size property is the part size plus 4.
		res.setLongProperty(236978179L, res.getSize() + 4);
		return res;
	}

	// Refills the table that maps a pair of names to its property tag.
	private static void initPropertyTypes()
	{
		// The table is cleared first, so a repeated call does not leave earlier entries behind.
		// Each name pair is added with its property tag; two pairs share the tag 974520350.
		propertyTypes.clear();
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(907214878l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(1703966));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(2234843166l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(2149187614l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(2149318686l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(2149711875l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(2148401182l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(2149253150l));
		propertyTypes.addItem(new StringPair("", XorStrings.decode(new byte[] {})), Long.valueOf(2152071198l));
		propertyTypes.addItem(new StringPair("", XorStrings.decode(new byte[] {})), Long.valueOf(2152267806l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(2152202270l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(2152333342l));
		propertyTypes.addItem(new StringPair("", XorStrings.decode(new byte[] {})), Long.valueOf(2152136734l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(2152005662l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(973078558l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(976224286l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(976093214l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(977403968l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(974848030l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975437854l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(978386974l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(973602846l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(973209630l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975044638l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(978780190l));
		propertyTypes.addItem(new StringPair("", XorStrings.decode(new byte[] {})), Long.valueOf(974520350l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(974520350l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975568926l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(977928222l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(974651422l));
		propertyTypes.addItem(new StringPair("", XorStrings.decode(new byte[] {})), Long.valueOf(805371934l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(977600542l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(978059294l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(978124802l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(973406238l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(973471774l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(973537310l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(977469470l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(976158750l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(978911262l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(978976798l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(979042334l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(979238942l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(979107870l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(979173406l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975503390l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(973668382l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(973733918l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(976027678l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(973864990l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975634462l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(973930526l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(978190366l));
		propertyTypes.addItem(new StringPair("", XorStrings.decode(new byte[] {})), Long.valueOf(974061598l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(977535006l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(974913566l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(978255902l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(974716958l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(974127134l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(979304478l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(979370014l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(979435550l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(979632158l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(979501086l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(979566622l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975110174l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975241246l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(978321438l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(974454814l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975831070l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975896606l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975372318l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(977666078l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(977797150l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975699998l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975765534l));
		propertyTypes.addItem(new StringPair("", XorStrings.decode(new byte[] {})), Long.valueOf(974192670l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(977993758l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975962142l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(974585886l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(975306782l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(977338432l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(268435486l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(284360734l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(1728512030l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(284557323l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(236650507l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(241762315l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(805765184l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(805830720l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(3604510));
		propertyTypes.addItem(new StringPair("", XorStrings.decode(new byte[] {})), Long.valueOf(2161836062l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(2161901598l));
		propertyTypes.addItem(new StringPair(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {})), Long.valueOf(2147811358l));
	}
}
