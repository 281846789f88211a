/*
 * Models a message as a set of properties stored under long ids. It also keeps a collection of
 * defined names, a directory of attachments and an EntryFilter that hands out new ids and records
 * which tag or name each id belongs to. Reads look at the message's own properties first and fall
 * back to the filtered table. Writes go through addEntry and createEntry, which reuse an id
 * already found in the message or any attachment and otherwise ask the filter for a fresh one.
 * Body text moves between a string property, an encoded blob at 269025538 and alternative bodies
 * at 269680898 and 269680670. Most accessors call checkNotDisposed, so after dispose they throw.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.mime.array.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.mime.array.hashtable.IEnumerable;
import com.belvovio.viewer.internal.hashtable.IEnumerator2;
import com.belvovio.viewer.internal.mime.array.hashtable.collections.IEnumerable2;
import com.belvovio.viewer.internal.mime.array.hashtable.collections.ItemList;
import com.belvovio.viewer.internal.mime.array.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.mime.system.types.TypeHelper;

import java.io.Closeable;
import java.util.Iterator;

/**
 * MailMessage sınıfı için base class.
 */
public abstract class CalendarComponent extends PropertySet implements Marker, Disposable, Closeable
{
	/**
	 * Name looked up by getKeywordList through findIdByName; it is decoded once when the class
	 * loads.
	 */
	private static final String defaultKey = XorStrings.decode(new byte[] {  });
	
	/**
	 * Mesajdaki attachmentleri temsil eder.
	 */
	protected IfdDirectory attachments;
	
	/**
	 * Mesajda tanımlı isimleri temsil eder.
	 */
	protected DefinedNameCollection definedNames;
	
	/**
	 * Mesajda uygulanan filtreyi temsil eder.
	 */
	protected EntryFilter filter;
	
	/**
	 * Set only by dispose and never reset, so a disposed instance stays unusable for every guarded
	 * accessor.
	 */
	private boolean disposed;
	
	/**
	 * Opaque object owned by this message; setHolder with a non-null value also triggers body
	 * normalization.
	 */
	private Object holder;
	
	/**
	 * CalendarComponent sınıfının bir örneğini yaratır.
	 */
	protected CalendarComponent()
	{
		// Both constructors set up the same state in the same order; the table variant first hands
		// its table to PropertySet.
		this.holder = new SerializedHolder();
		// initialize builds the name collection and attachment directory that findPropertyId and
		// findIdByName iterate; ensureFilter then installs the default filter if none is set.
		initialize();
		ensureFilter();
	}
	
	/**
	 * CalendarComponent sınıfının bir örneğini yaratır.
	 */
	protected CalendarComponent(ObjectTable table)
	{
		super(table);
		this.holder = new SerializedHolder();
		initialize();
		ensureFilter();
	}
	
	public String getLabel()
	{
		// Goes through getProperty, so a label missing from the own properties can still come from
		// the filtered table; the result is null when neither has it.
		PropertyValue2 tag = getProperty(Attributes.labelTag);
		return tag != null ? tag.getString() : null;
	}
	
	void setLabel(String value)
	{
		// A null value removes the stored entry rather than storing null.
		if (value == null)
		{
			getProperties().removeId(Attributes.labelTag.getPackedValue());
		}
		else
		{
			setString(Attributes.labelTag, value);
		}
	}
	
	static void applyPriority(CalendarComponent msg, MailPriority value)
	{
		// Defaults cover every value except Low and High, so Normal writes importance 0 and
		// priority 1; a null value makes the enum switch throw NullPointerException.
		long importance = 0;
		long priority = 1;
		
		switch (value)
		{
			case Low:
				// 4294967295 is all 32 bits set; High writes importance 1 and priority 2 instead.
				importance = 4294967295L;
				priority = 0;
				break;
			
			case High:
				importance = 1;
				priority = 2;
				break;
		}
		msg.setLongProperty(2490371L, importance);
		msg.setLongProperty(1507331L, priority);
	}
	
	@Override
	public PropertyValue2 getProperty(PropertyValue tag)
	{
		// An own entry shadows an entry with the same tag in the filtered view.
		PropertyValue2 result = getProperties().findByKey(tag);
		if (result == null)
		{
			result = getFilteredTable().findByKey(tag);
		}
		return result;
	}
	
	@Override
	boolean tryGetProperty(PropertyValue2 property, TableEntry[] entry)
	{
		return filter.tryGetProperty(property, entry);
	}
	
	/**
	 * Mesaja yeni bir özellik ekler.
	 * 
	 * @param tag Tag if the property.
	 * @param value Değer.
	 */
	@Override
	public void setProperty(PropertyValue tag, Object value)
	{
		// The value is encoded once, and the tag's runtime type then picks the storage path:
		// IntTag, LongTag or StringTag, checked in that order. Any other tag type is encoded but
		// nothing is stored.
		Preconditions.requireNonNull(tag, "");
		byte[] data = PropertyValue.encodeValueDefault(tag, value);
		IntTag intTag = TypeHelper.as(tag, IntTag.class);
		
		if (intTag != null)
		{
			// IntTag values replace any existing entry under the packed id, so at most one entry
			// per packed id remains.
			if (getProperties().containsId(intTag.getPackedValue()))
			{
				getProperties().removeId(intTag.getPackedValue());
			}
			addProperty(PropertyValue2.createBinary(intTag.getPackedValue(), data));
			return;
		}
		
		LongTag longTag = TypeHelper.as(tag, LongTag.class);
		if (longTag != null)
		{
			
			// List items are attached only when the tag is an array type and the value's type is
			// an array; otherwise only the encoded bytes are stored.
			if (longTag.isArrayType() && ObjectHelper.getType(value).isArray())
			{
				addEntry(longTag.getEffectiveTypeCode(), data, longTag.getCode(),
						longTag.getInfo().copy(), toItemList(value));
			}
			else
			{
				addEntry(longTag.getEffectiveTypeCode(), data, longTag.getCode(),
						longTag.getInfo().copy());
			}
			return;
		}
		
		StringTag stringTag = TypeHelper.as(tag, StringTag.class);
		if (stringTag != null)
		{
			
			if (stringTag.isArrayType() && ObjectHelper.getType(value).isArray())
			{
				addEntry(stringTag.getEffectiveTypeCode(), data, stringTag.getAltLabel(),
						stringTag.getInfo().copy(), toItemList(value));
			}
			else
			{
				addEntry(stringTag.getEffectiveTypeCode(), data, stringTag.getAltLabel(),
						stringTag.getInfo().copy());
			}
		}
	}
	
	/**
	 * Copies items only from values that implement IEnumerable; any other value yields an empty
	 * list.
	 */
	private IEnumerable2<Object> toItemList(Object value)
	{
		ItemList list = new ItemList<Object>();
		if (TypeHelper.is(value, IEnumerable.class))
		{
			IEnumerator2 iterator = ((IEnumerable) value).iterator();
			while (iterator.hasNext())
			{
				list.addItem(iterator.next());
			}
		}
		return list;
	}
	
	/**
	 * Mesajdaki attachmentlerini alır.
	 * 
	 * @return Attachmentlerden meydana gelen {@link IfdDirectory}.
	 */
	public final IfdDirectory getAttachments()
	{
		checkNotDisposed();
		// Returns the shared directory, so changes made by callers affect this message.
		return attachments;
	}
	
	/**
	 * Mesajdaki alıcıları alır.
	 * 
	 * @return Alıcılardan meydana gelen {@link DerivedPropertySet} nesnesi.
	 */
	public final DerivedPropertySet getRecipients()
	{
		checkNotDisposed();
		// A new RecipientSet wrapping this message is built on every call.
		return new RecipientSet(this);
	}
	
	/**
	 * Mesajdaki tüm özelikleri alır.
	 * 
	 * @return Özelliklerden meydana gelen {@link ObjectTable}.
	 */
	public final ObjectTable getFilteredTable()
	{
		checkNotDisposed();
		// The filtered view is rebuilt from properties and the current filter on each call.
		return properties.filter(filter);
	}
	
	/**
	 * Mesajda tanımlı isimleri alır.
	 * 
	 * @return Özelliklerden meydana gelen {@link DefinedNameCollection}.
	 */
	public final DefinedNameCollection getDefinedNames()
	{
		checkNotDisposed();
		return definedNames;
	}
	
	/**
	 * Mesajın özelliklerini alır.
	 * 
	 * @return Mesajdaki özelliklerden meydana gelen {@link ObjectTable} nesnesi.
	 */
	public final ObjectTable getPropertyView()
	{
		checkNotDisposed();
		return getFilteredProperties();
	}
	
	/**
	 * Mesaja uygulanan filtreyi alır.
	 * 
	 * @return {@link EntryFilter}.
	 */
	public final EntryFilter getFilter()
	{
		checkNotDisposed();
		return filter;
	}
	
	/**
	 * Mesajın konusunu alır.
	 * 
	 * @return Mesajın konusu.
	 */
	public final String getSubject()
	{
		checkNotDisposed();
		// Same id that setBodyHtml and asMessage write the subject to.
		return getStringValue(3997726L);
	}
	
	/**
	 * Mesaj gövdesinin türünü belirler.
	 * 
	 * @return Gövde türü.
	 */
	public final int resolveCodePage()
	{
		checkNotDisposed();
		
		// Returns a body kind of 0, 1 or 2, not a code page. A blob longer than 16 bytes is
		// decoded (limit 100) and classified by detectBodyKind. Failing that, either alternative
		// body property gives 1; otherwise the result is 0.
		if (getProperties().containsId(269025538L) &&
				getProperties().getEntry(269025538L).getData() != null &&
						getProperties().getEntry(269025538L).getData().length > 16)
		{
			byte[] editInput = new BlobDecoder().decode(
					getProperties().getEntry(269025538L).getData(), 100);
			Encoding2 encoding = RecordFactory.fromIndex(codePage);
			// Two-byte little-endian text of ASCII characters has zero high bytes at odd offsets;
			// for example "AB" becomes 41 00 42 00, so bytes 1 and 3 are zero and UTF-16 is chosen
			// over the message code page.
			if (editInput != null && editInput.length > 4 && (editInput[1] & 0xff) == 0 &&
					(editInput[3] & 0xff) == 0)
			{
				encoding = Encoding2.getUnicodeEncoding();
			}
			return detectBodyKind(encoding.getString(editInput));
		}
		else if (getProperties().containsId(269680898L) || getProperties().containsId(269680670L))
		{
			return 1;
		}
		{
			return 0;
		}
	}
	
	public final String getDecodedBody()
	{
		checkNotDisposed();
		String result = decodeBody();
		// Kind 2 means neither marker was found in the decoded text; the text is then replaced by
		// the unwrapped encoded table read as ASCII.
		if (detectBodyKind(result) == 2)
		{
			result = Encoding2.getAsciiEncoding()
					.getString(BodyConverter.unwrapBytes(getProperties()
							.getEncodedTable()));
		}
		return result;
	}
	
	public final void setBodyText(String value)
	{
		// Stores the text as a non-HTML body and then lets ItemEncoder normalize the related body
		// properties.
		storeBody(value, false);
		
		ItemEncoder.normalizeBody(this);
	}
	
	public final String getBodyString()
	{
		checkNotDisposed();
		
		// The first branch runs when flag bit 8 is set and blob bytes exist, or whenever 269680898
		// is absent. The rest of the method only handles the case where 269680898 exists and that
		// flag-and-blob combination does not hold.
		if ((getFlags() & 8) == 8 && hasBodyBytes() ||
				!getProperties().containsId(269680898L))
		{
			// 269680670 is preferred inside this branch. It is decoded with the code page stored
			// at 1071513603 when that property exists, and as ASCII otherwise.
			if (getProperties().containsId(269680670L))
			{
				// Single-element array used as an out parameter; the boolean result tells whether
				// the property was found.
				int[] storedCodePage = {0};
				boolean hasCodePage = getIntInto(1071513603L, storedCodePage);
				int newCodePage = storedCodePage[0];
				if (hasCodePage)
				{
					Encoding2 encoding;
					try
					{
						encoding = RecordFactory.fromIndex(newCodePage);
					}
					catch (RuntimeException exception)
					{
						// A failure to resolve the stored code page falls back to the message's
						// own code page, and that lookup can itself throw.
						encoding = RecordFactory.fromIndex(getCodePage());
					}
					return encoding.getString(getProperties().getEntry(269680670L)
							.getData());
				}
				return Encoding2.getAsciiEncoding().getString(getProperties()
						.getEntry(269680670L)
						.getData());
			}
			if (StringHelper.isNullOrEmpty(getDecodedBody()))
			{
				return StringHelper.EMPTY;
			}
			// Kind 0 converts the plain body text, and an empty plain body gives an empty string;
			// other kinds read the encoded table below.
			if (resolveCodePage() == 0)
			{
				return !StringHelper.isNullOrEmpty(getBody()) ? BodyConverter.convertText(getBody()) : StringHelper.EMPTY;
			}
			byte[] bArray = getProperties().getEncodedTable();
			if (bArray != null)
			{
				MemoryStream2 ms = new MemoryStream2(bArray);
				try
				{
					// 65001 is the UTF-8 code page. For a non-Unicode message with that page the
					// reader is forced to UTF-8; otherwise null leaves the choice to readText.
					return !isUnicode() && getCodePage() == 65001
							? BodyConverter.readText(ms, Encoding2.getUtf8Encoding())
							: BodyConverter.readText(ms, null);
				}
				finally
				{
					// The finally block disposes the stream even when readText throws.
					if (ms != null) {
						ms.dispose();
					}
				}
			}
			return StringHelper.EMPTY;
		}
		
		int codePage = getCodePage();
		// Only code pages 1 through 65535 are honoured; 0 or a negative value skips straight to
		// the ASCII decode at the end.
		if (codePage > 0 && codePage <= 65535)
		{
			// Seeded with the current code page, so the final decode in this branch uses it unless
			// getIntInto writes a different value.
			int[] storedCodePage = {codePage};
			boolean hasCodePage = getIntInto(1071513603L, storedCodePage);
			int newCodePage = storedCodePage[0];
			if (hasCodePage)
			{
				Encoding2 encoding;
				try
				{
					encoding = RecordFactory.fromIndex(newCodePage);
				}
				catch (RuntimeException exception)
				{
					encoding = RecordFactory.fromIndex(getCodePage());
				}
				return encoding.getString(getProperties().getEntry(269680898L).getData());
			}
			byte[] bArray = getProperties().getEncodedTable();
			if (bArray != null)
			{
				MemoryStream2 ms = new MemoryStream2(bArray);
				try
				{
					return !isUnicode() && getCodePage() == 65001
							? BodyConverter.readText(ms, Encoding2.getUtf8Encoding())
							: BodyConverter.readText(ms, null);
				}
				finally
				{
					if (ms != null) {
						ms.dispose();
					}
				}
			}
			return RecordFactory.fromIndex(newCodePage).getString(getProperties().getEntry(269680898L).getData());
		}
		return Encoding2.getAsciiEncoding().getString(getProperties()
				.getEntry(269680898L)
				.getData());
	}
	
	private boolean hasBodyBytes() {
		// True only when the blob property exists with at least one byte; a present but empty blob
		// counts as no body.
		return getProperties().containsId(269025538L) &&
				getProperties().getEntry(269025538L).getData() != null &&
				getProperties().getEntry(269025538L).getData().length > 0;
	}
	
	/**
	 * Mesajın kategorilerini belirtir.
	 * 
	 * @return Kategorilerden meydana gelen string dizisi.
	 */
	public final String[] getCategories()
	{
		// Returns null rather than an empty array when the entry is missing. findPropertyId
		// signals a missing tag with 1, and getEntry is then asked for id 1.
		String[] results = null;
		long id = findPropertyId(34105);
		PropertyValue2 tag = getProperties().getEntry(id);
		if (tag != null)
		{
			results = new String[tag.getValues().size()];
			for (int i = 0; i < tag.getValues().size(); i++)
			{
				// Each stored value is converted with toString, in stored order.
				results[i] = tag.getValues().get_Item(i).toString();
			}
		}
		return results;
	}
	
	/**
	 * Mesaja ait anahtar kelimeleri belirtir.
	 * 
	 * @return Anahtar kelimelerden meydana gelen string dizisi.
	 */
	public final String[] getKeywordList()
	{
		String[] results = null;
		// Same as getCategories except that the id is found by name, searching the message and
		// then its attachments.
		long id = findIdByName(defaultKey);
		PropertyValue2 tag = getProperties().getEntry(id);
		if (tag != null)
		{
			results = new String[tag.getValues().size()];
			for (int i = 0; i < tag.getValues().size(); i++)
			{
				results[i] = tag.getValues().get_Item(i).toString();
			}
		}
		return results;
	}
	
	/**
	 * Mesajın ta edildiği kurumun ismini alır.
	 * 
	 * @return Mesajı hazırlayan kurumu.
	 */
	public final String getCompany()
	{
		// Looks up numeric tag 34100 in the filtered table first and then in each attachment.
		return getStringValue(findPropertyId(34100));
	}
	
	/**
	 * Mesajın ta edildiği kurumun ismini ayarlar.
	 * 
	 * @param value Değer.
	 */
	public final void setCompany(String value)
	{
		// Null or empty values are ignored, so this setter cannot clear an existing company;
		// setManager behaves the same way for tag 34101.
		if (!StringHelper.isNullOrEmpty(value))
		{
			storeStringProperty(value, 34100, ByteOrderFlags.defaultSet.copy());
		}
	}
	
	/**
	 * Mesajda müdahil olan yetkilinin ismini alır.
	 * 
	 * @return Mesajı hazırlayan yetkilinin ismi.
	 */
	public final String getManager()
	{
		return getStringValue(findPropertyId(34101));
	}
	
	/**
	 * Mesajda müdahil olan yetkilinin ismini ayarlar.
	 * 
	 * @param value Değer.
	 */
	public final void setManager(String value)
	{
		if (!StringHelper.isNullOrEmpty(value))
		{
			storeStringProperty(value, 34101, ByteOrderFlags.defaultSet.copy());
		}
	}
	
	final void storeStringProperty(String value, int propertyId, ByteSequence type)
	{
		if (StringHelper.isNullOrEmpty(value))
		{
			return;
		}
		
		// Type 31 is chosen for Unicode messages and 30 otherwise; both paths encode the text with
		// getDefaultEncoding.
		int stringTypeCode = isUnicode() ? 31 : 30;
		long id = findPropertyId(propertyId);
		
		// An existing entry has its data overwritten and is added again under the same id, so no
		// new id is taken from the filter.
		if (getProperties().containsId(id))
		{
			PropertyValue2 tag = getProperties().getEntry(id);
			tag.copyData(getDefaultEncoding().getBytes(value));
			addProperty(tag);
		}
		else
		{
			addEntry(stringTypeCode, getDefaultEncoding().getBytes(value),
					propertyId, type.copy());
		}
	}
	
	/**
	 * Mesajın konusunu dolaylı bir şekilde belirtir.
	 * 
	 * @return Değer.
	 */
	public final String getTopic()
	{
		checkNotDisposed();
		return getStringValue(1703966L);
	}
	
	/**
	 * Mesajın konusunu dolaylı bir şekilde ayarlar.
	 * 
	 * @param value Değer.
	 */
	public final void setTopic(String value)
	{
		// Writes the same id that getTopic reads, with no disposal check before the write.
		setString(1703966L, value);
	}
	
	/**
	 * Mesajın tür kodunu belirtir.
	 * 
	 * @return Message type kodu.
	 */
	public final int getTypeCode()
	{
		
		// Prefix tests against the topic run in a fixed order with comparison mode 5, and the
		// first match decides the code. Moving a test changes the result for topics that match
		// more than one prefix; a topic that matches none gives 0.
		if (StringHelper.startsWithComparison(getTopic(), XorStrings.decode(new byte[] {  }), (short)5) ||
				StringHelper.startsWithComparison(getTopic(), XorStrings.decode(new byte[] {  }), (short)5))
		{
			return 1;
		}
		else if (StringHelper.startsWithComparison(getTopic(), XorStrings.decode(new byte[] {  }), (short)5))
		{
			return 6;
		}
		else if (StringHelper.startsWithComparison(getTopic(), XorStrings.decode(new byte[] {  }), (short)5))
		{
			return 2;
		}
		else if (StringHelper.startsWithComparison(getTopic(), XorStrings.decode(new byte[] {  }), (short)5))
		{
			return 4;
		}
		else if (StringHelper.startsWithComparison(getTopic(), XorStrings.decode(new byte[] {  }), (short)5))
		{
			return 5;
		}
		else if (StringHelper.equalsWithComparison(getTopic(), XorStrings.decode(new byte[] {  }), (short)5) ||
				StringHelper.startsWithComparison(getTopic(), XorStrings.decode(new byte[] {  }), (short)5) ||
				StringHelper.startsWithComparison(getTopic(), XorStrings.decode(new byte[] {  }), (short)5) ||
				StringHelper.equalsWithComparison(getTopic(), XorStrings.decode(new byte[] {  }), (short)5))
		{
			return 3;
		}
		else if (StringHelper.startsWithComparison(getTopic(), XorStrings.decode(new byte[] {  }), (short)5))
		{
			return 7;
		}
		return 0;
	}
	
	/**
	 * Mesajın orjinal gövde metnini belirtir.
	 *
	 * @return Gövde seçeneği ile ifade edilen string.
	 */
	public String getBody()
	{
		return loadBody();
	}
	
	String loadBody()
	{
		checkNotDisposed();
		// The two string ids differ by one, matching writeBody, which adds 1 to 268435486 for
		// Unicode messages.
		String body = getStringValue(isUnicode() ? 268435487L : 268435486L);
		// Sources are tried in order: a non-empty string body that is not empty markup, then the
		// encoded table decoded with the stored code page, then the cleaned decoded body, and
		// finally the raw body value, which may be null or empty.
		if (!StringHelper.isNullOrEmpty(body) && !TagWriter.isEmptyMarkup(body) &&
				(!StringHelper.isNullOrEmpty(body) || resolveCodePage() != 0))
		{
			return body;
		}
		if (getProperties().getEncodedTable() != null && getProperties().containsId(1071513603L))
		{
			int[] storedCodePage = {0};
			boolean hasCodePage = getIntInto(1071513603L, storedCodePage);
			int newCodePage = storedCodePage[0];
			if (hasCodePage)
			{
				// For Unicode messages UTF-16 is used instead of the stored code page.
				Encoding2 encoding = isUnicode() ? Encoding2.getUnicodeEncoding()
						: RecordFactory.fromIndex(newCodePage);
				return BodyConverter.readBody(new MemoryStream2(getProperties().getEncodedTable()), encoding);
			}
		}
		if (getDecodedBody() != null)
		{
			return BodyConverter.cleanBody(getDecodedBody());
		}
		return body;
	}
	
	/**
	 * Set the message body.
	 *
	 * @param value The <code>string</code> value.
	 */
	public void setBody(String value)
	{
		checkNotDisposed();
		// Null becomes an empty body. The current body kind from resolveCodePage (0, 1 or 2)
		// selects the writeBody branch, so its out-of-range case is not reached from here.
		setBodyWithCodePage(value != null ? value : StringHelper.EMPTY, resolveCodePage());
	}
	
	public final String getBodyHtml()
	{
		checkNotDisposed();
		// The value read by getIntInto is discarded; only whether property 1072758787 exists
		// matters, and only for non-Unicode messages on the UTF-8 code page.
		boolean ignoreCodePage = !isUnicode() && codePage == 65001 &&
				getIntInto(1072758787L, new int[]{0});
		if (ignoreCodePage)
		{
			return getStringProperty(3604510L, TagWriter.resolveEncoding(this));
		}
		else
		{
			return getStringValue(3604510L);
		}
	}
	
	/**
	 * Sets the HTML Body.
	 *
	 * @param value The HTML Body.
	 */
	public final void setBodyHtml(String value)
	{
		checkNotDisposed();
		String processedValue = value == null ? StringHelper.EMPTY : value;
		
		// Values longer than 255 characters are cut; a 300-character value keeps its first 255
		// characters, and every later step uses that shortened text.
		if (processedValue.length() > 255)
		{
			processedValue = StringHelper.substring(processedValue, 0, 255);
		}
		
		String pattern = XorStrings.decode(new byte[] {  });
		String text;
		
		if (Pattern2.isMatch(processedValue, pattern)) {
			
			String input = Pattern2.match(processedValue, pattern).getValue();
			// Drops a prefix the length of the match. With 100 characters and a 10-character
			// match, the substring starts at 10 and takes 90 characters.
			text = StringHelper.substring(processedValue, input.length(), processedValue.length() - input.length());
			
			// The subject is written only when the matched text differs from the current subject.
			// When there is no match the subject is cleared.
			if (!StringHelper.valueEquals(input, getSubject()))
			{
				setString(3997726L, input);
			}
		} else {
			text = processedValue;
			setString(3997726L, StringHelper.EMPTY);
		}
		
		setString(236781598L, text);
		// 236781598 holds the text without the matched prefix, while 3604510 holds the whole
		// (possibly shortened) value.
		setString(3604510L, processedValue);
	}
	
	protected final void setMessageParts(String topic, String text, String html)
	{
		// An empty or null topic throws before anything is written. Because setBodyHtml runs last,
		// it can overwrite the subject.
		if (StringHelper.isNullOrEmpty(topic))
		{
			throw new ArgumentException2(XorStrings.decode(new byte[] {  }));
		}
		
		setString(1703967L, topic);
		setBody(text);
		setBodyHtml(html);
	}
	
	final Object getHolder()
	{
		return holder;
	}
	
	/**
	 * Nesneyle ilgili herhangi bir yönetilir kaynakları serbest birakir.
	 */
	@Override
	public void dispose()
	{
		// Running dispose again does nothing. Setting filter and properties to null means any
		// later use must pass checkNotDisposed first.
		if (!disposed)
		{
			filter = null;
			properties = null;
			
			if(definedNames!=null)
			{
				definedNames.clear();
			}
			if(attachments!=null)
			{
				attachments.clear();
			}
			
			disposed = true;
		}
	}
	
	/**
	 * Nesneyle ilgili herhangi bir yönetilir kaynakları serbest birakir.
	 */
	@Override
	public void close()
	{
		// Lets the message be used in try-with-resources; it does the same work as dispose.
		dispose();
	}
	
	protected final void checkNotDisposed()
	{
		if (disposed)
		{
			throw new ObjectDisposedException2(XorStrings.decode(new byte[] {  }),
					XorStrings.decode(new byte[] {  }));
		}
	}
	
	MailMessage asMessage()
	{
		// The new message shares this message's property table, receives a copy of the filter, and
		// then has HTML, company, manager and topic written into it. The HTML setter also writes
		// the subject, and empty company or manager values are skipped.
		MailMessage result = MailMessage.create(getProperties(), false);
		result.setFilter(filter);
		
		result.setBodyHtml(getBodyHtml());
		
		result.setCompany(getCompany());
		result.setManager(getManager());
		result.setString(1703966L, getTopic());
		
		return result;
	}
	
	protected final void ensureFilter()
	{
		if (filter == null)
		{
			setFilter(createDefaultFilter());
		}
	}
	
	private static EntryFilter createDefaultFilter()
	{
		// The same three ids written below seed the new filter's table with empty entries.
		final long mixedStringTag = 196866L;
		final long namedStringTag = 262402L;
		final long namedLongTag = 131330L;
		
		EntryFilter result = new EntryFilter();
		
		result.getProperties().set(196866L,
				new PropertyValue2(196866L, new byte[0]));
		
		result.getProperties().set(262402L,
				new PropertyValue2(262402L, new byte[0]));
		
		result.getProperties().set(131330L,
				new PropertyValue2(131330L, new byte[0]));
		
		return result;
	}
	
	/**
	 * Mesajda uygulanan filtreyi belirtir.
	 * 
	 * @param value Filtre türü.
	 */
	public final void setFilter(EntryFilter value)
	{
		// Stores value.copy() rather than the caller's instance; a null value throws
		// NullPointerException.
		filter = value.copy();
	}
	
	final long findPropertyId(int tagNumber)
	{
		// Id 1 is the not-found sentinel, so only ids above 1 count. The message's own filtered
		// table is searched first, then each attachment's property bag in order, and the first hit
		// wins.
		long id = findIdInTable(tagNumber, getFilteredTable());
		if (id > 1)
		{
			return id;
		}
		Iterator iterator = getAttachments().iterator();
		while (iterator.hasNext())
		{
			long attachmentId = findIdInTable(tagNumber, ((Attachment2) iterator.next()).getPropertyBag());
			if (attachmentId > 1)
			{
				return attachmentId;
			}
		}
		
		return 1;
	}
	
	static long findIdInTable(int tag, ObjectTable table)
	{
		Iterator iterator = table.getValues().iterator();
		while (iterator.hasNext())
		{
			TableEntry te = TypeHelper.as((PropertyValue2) iterator.next(), TableEntry.class);
			// numericId is masked to its unsigned 32-bit value before being compared with the tag.
			if (te != null && (te.numericId & 0xffffffffL) == tag)
			{
				return te.getPropertyId();
			}
		}
		return 1;
	}
	
	final long findIdByName(String name)
	{
		if (StringHelper.isNullOrEmpty(name))
		{
			// An empty or null name is rejected before any table is searched.
			throw new ArgumentException2(XorStrings.decode(new byte[] {  }));
		}
		
		long id = findIdInTableByName(name, getFilteredTable());
		if (id > 1)
		{
			return id;
		}
		Iterator iterator = getAttachments().iterator();
		while (iterator.hasNext())
		{
			long attachmentId = findIdInTableByName(name, ((Attachment2) iterator.next()).getPropertyBag());
			if (attachmentId > 1)
			{
				return attachmentId;
			}
		}
		
		return 1;
	}
	
	static long findIdInTableByName(String name, ObjectTable table)
	{
		Iterator iterator = table.getValues().iterator();
		while (iterator.hasNext())
		{
			TableEntry te = TypeHelper.as((PropertyValue2) iterator.next(), TableEntry.class);
			// Names are compared with mode 5, the same mode used by getTypeCode, and entries
			// without a name are skipped.
			if (te != null && te.getName() != null && StringHelper.equalsWithComparison(name, te.getName(), (short)5))
			{
				return te.getPropertyId();
			}
		}
		return 1;
	}
	
	final void addEntry(int encodingId, byte[] data, long tagCode, ByteSequence type)
	{
		// The numeric and named overloads differ only in how createEntry finds or allocates the
		// id; the attachment overloads add to the attachment instead of this message.
		addProperty(createEntry(encodingId, data, tagCode, type.copy()));
	}
	
	final void addEntry(Attachment2 attachment, int encodingId, byte[] data, long tagCode, ByteSequence type)
	{
		attachment.addProperty(createEntry(encodingId, data, tagCode, type.copy()));
	}
	
	final void addEntry(int encodingId, byte[] data, long tagCode, ByteSequence type, IEnumerable2<Object> list)
	{
		TableEntry tableEntry = createEntry(encodingId, data, tagCode, type.copy());
		// Items are set before the entry is added, so the property is added together with its
		// list.
		tableEntry.setItems(list);
		addProperty(tableEntry);
	}
	
	final void addEntry(int encodingId, byte[] data, String name, ByteSequence type)
	{
		addProperty(createEntry(encodingId, data, name, type.copy()));
	}
	
	final void addEntry(Attachment2 attachment, int encodingId, byte[] data, String name, ByteSequence type)
	{
		attachment.addProperty(createEntry(encodingId, data, name, type.copy()));
	}
	
	final void addEntry(int encodingId, byte[] data, String name, ByteSequence type, IEnumerable2<Object> list)
	{
		TableEntry tableEntry = createEntry(encodingId, data, name, type.copy());
		tableEntry.setItems(list);
		addProperty(tableEntry);
	}
	
	final long storeEntry(MailMessage message, int encodingId, byte[] data, Object tag, ByteSequence type)
	{
		Preconditions.requireNonNull(message, XorStrings.decode(new byte[] {  }));
		// Always allocates a fresh id without checking for an existing one. The entry goes into
		// the given message, not this one, and the new id is returned.
		long resultLongId = getFilter().nextId(encodingId);
		PropertyValue2 entry = PropertyValue2.createBinary(resultLongId, data);
		
		String tagStr = TypeHelper.as(tag, String.class);
		if (tagStr != null)
		{
			// String tags are registered by name and Long tags by their low 32 bits; any other tag
			// type still gets an id and an entry but no registration.
			getFilter().register(entry, tagStr, type.copy());
		}
		else if (TypeHelper.is(tag, Long.class))
		{
			getFilter().register(entry, ((Long)tag).longValue() & 0xffffffffL, type.copy());
		}
		
		message.addProperty(entry);
		return resultLongId;
	}
	
	private TableEntry createEntry(int encodingId, byte[] data, long tagCode, ByteSequence type)
	{
		// Reuses an id already bound to this tag in the message or its attachments; only new ids
		// are registered with the filter, so repeated writes do not use up ids.
		long existingId = findPropertyId((int)tagCode);
		if (existingId != 1)
		{
			return new TableEntry(Int64.toStringWithFormat(tagCode, ""), type.copy(),
					PropertyValue2.createBinary(existingId, data));
		}
		else
		{
			long resultid = getFilter().nextId(encodingId);
			TableEntry entry = new TableEntry(Int64.toStringWithFormat(tagCode, ""), type.copy(),
					PropertyValue2.createBinary(resultid, data));
			getFilter().register(entry, tagCode, type.copy());
			return entry;
		}
	}
	
	protected TableEntry createEntry(int encodingId, byte[] data, String name, ByteSequence type)
	{
		// Works like the numeric overload but matches by name through findIdByName, which throws
		// for an empty name.
		long existingId = findIdByName(name);
		if (existingId != 1)
		{
			return new TableEntry(name, type.copy(),
					PropertyValue2.createBinary(existingId, data));
		}
		else
		{
			long id = getFilter().nextId(encodingId);
			TableEntry entry = new TableEntry(name, type.copy(),
					PropertyValue2.createBinary(id, data));
			getFilter().register(entry, name, type.copy());
			return entry;
		}
	}
	
	public final void storeBody(String value, boolean isHtml)
	{
		checkNotDisposed();
		
		String text = value != null ? value : StringHelper.EMPTY;
		// The encoding comes from an index parsed out of the text itself, with ASCII as the
		// fallback; the same bytes feed both the blob and the string property.
		Integer newCodePage = DecoyBlock.parseIndex(text);
		Encoding2 encoding = newCodePage != null ? RecordFactory.fromIndex(newCodePage.intValue()) : Encoding2.getAsciiEncoding();
		byte[] bArray = encoding.getBytes(text);
		String unicodeStr;
		// Empty text skips the decode and encode round trip and stores an empty string.
		if (StringHelper.valueEquals(text, StringHelper.EMPTY)) {
			unicodeStr = StringHelper.EMPTY;
		} else
		if (isUnicode()) {
			// Unicode messages round-trip the bytes through UTF-8, while other messages use the
			// chosen encoding.
			unicodeStr = BodyConverter.encodeText(BodyConverter.decodeText(
					bArray, Encoding2.getUtf8Encoding()),
					Encoding2.getUtf8Encoding());
		}
		else {
			unicodeStr = BodyConverter.encodeText(BodyConverter.decodeText(
					bArray, encoding),
					encoding);
		}
		
		// The blob at 269025538 replaces any earlier one and carries the HTML flag only when
		// isHtml is true.
		getProperties()
				.set(
						269025538L,
						isHtml
								? new EncodedBlob(bArray, true)
								: new EncodedBlob(
								bArray));
		setString(268435486L, unicodeStr, encoding);
	}
	
	/**
	 * Mesajın gövde metnini ayarlar. Ayrıca kod sayfasını da belirtir.
	 *
	 * @param  value    Gövde metni.
	 * @param  codePage Kod sayfası değeri.
	 */
	public void setBodyWithCodePage(String value, int codePage)
	{
		writeBody(value, codePage, false);
	}
	
	/**
	 * Mesajın gövdesine yeni bir değer ilave eder. Ayrıca kod sayfasını ayarlar.
	 *
	 * @param  value   Gövde metni.
	 * @param  codePage      Kod sayfası.
	 * @param isHtml HTML anahtar kelimesi.
	 */
	public void writeBody(String value, int codePage, boolean isHtml)
	{
		checkNotDisposed();
		// Null throws here, while setBody turns null into an empty string before calling in.
		if (value == null)
		{
			throw new ArgumentNullException2(XorStrings.decode(new byte[] {  }),
					XorStrings.decode(new byte[] {  }));
		}
		
		switch (codePage)
		{
			// Kind 0 writes the text to the string body (UTF-16, or the message code page when not
			// Unicode) and stores its wrapped form as an ASCII blob.
			case 0:
				byte[] bodyBytes;
				if (isUnicode())
				{
					bodyBytes = Encoding2.getUnicodeEncoding().getBytes(value);
				}
				else
				{
					bodyBytes = RecordFactory.fromIndex(getCodePage()).getBytes(value);
				}
				
				addProperty(new PropertyValue2(268435486L + (isUnicode() ? 1 : 0),
						bodyBytes));
				String media = BodyConverter.wrapText(value);
				byte[] rtf = Encoding2.getAsciiEncoding().getBytes(media);
				getProperties().set(269025538L, new EncodedBlob(rtf));
				break;
			
			// Kind 1 stores the unwrapped text as the body and removes 269680898.
			case 1:
				storeBody(BodyConverter.unwrapText(value), isHtml);
				removeProperty(269680898L);
				break;
			
			case 2:
				// Kind 2 converts values that lack a fixed prefix with the default encoding first;
				// values that already have it are stored unchanged.
				storeBody(!StringHelper.startsWith(value, XorStrings.decode(new byte[] {  }))
						? BodyConverter.unwrapEncoded(value, getDefaultEncoding())
						: value, isHtml);
				break;
			
			default:
				throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[] {  }));
		}
		
		// Runs only after a recognized kind; an unknown kind throws before normalization.
		ItemEncoder.normalizeBody(this);
	}
	
	/**
	 * Mesaj için kullanılan bayrakları ayarlar.
	 * 
	 * @param value Kullanılacak bayrak dizisi.
	 */
	public final void setFlags(long value)
	{
		checkNotDisposed();
		// Stored as a 32-bit integer, which getFlags reads back as an unsigned value.
		addProperty(PropertyValue2.createInt32(235339779L, value));
	}
	
	public final void removeProperty(long id)
	{
		// Removing an id that is not present goes straight to removeId with no check first.
		getProperties().removeId(id);
	}
	
	final void setHolder(Object value)
	{
		holder = value;
		// A null value just clears the holder and skips normalization.
		if (holder != null)
		{
			ItemEncoder.normalizeBody(this);
		}
	}
	
	final void finishAttachments()
	{
		byte[] rawControlData = {  };
		
		long flags = getFlags();
		// Ek varsa 236650507 özelliği ve 0x10 bayrağı ayarlanır.
		if (getAttachments().size() > 0)
		{
			// Runs only when there are attachments. The property is written unless it already
			// exists and reads as true, and bit 16 is added only if missing: flags 8 become 24.
			if (!getProperties().containsId(236650507L) ||
					!getProperties().getEntry(236650507L).getBoolean())
			{
				setBytesProperty(236650507L, rawControlData);
			}
			if ((flags & 16) != 16)
			{
				setFlags(flags | 16);
			}
		}
	}
	
	long getFlags()
	{
		// Returns 0 when the property is missing or shorter than 4 bytes; otherwise the first 4
		// bytes are read as an unsigned 32-bit value.
		if (getProperties().containsId(235339779L))
		{
			PropertyValue2 tag = getProperties().getEntry(235339779L);
			byte[] value = tag.getData();
			if (value != null && value.length >= 4)
			{
				return ByteConverter2.toUInt32(value, 0) & 0xffffffffL;
			}
		}
		return 0;
	}
	
	/**
	 * Tablonun isimlerini günceller.
	 */
	final void updateNameList(int listType)
	{
		// List types 1, 2 and 3 map to fixed ids; any other type leaves the id at 0.
		long propertyId = 0;
		if (listType == 1)
		{
			propertyId = 235143198;
		}
		else if (listType == 2)
		{
			propertyId = 235077662;
		}
		else if (listType == 3)
		{
			propertyId = 235012126;
		}
		
		StringBuilderWrapper sb = new StringBuilderWrapper(1024);
		// Names whose sheet index equals listType are joined in collection order with "; ", so
		// names A and B give "A; B".
		for (DefinedName name : getDefinedNames())
		{
			if (name.getSheetIndex() == listType)
			{
				if (sb.getCharCount() > 0)
				{
					sb.append("; ");
				}
				sb.append(name.getName());
			}
		}
		setString(propertyId, sb.toString());
	}
	
	final void addDate(DateTime date, long tagCode, ByteSequence type)
	{
		// Id 0 is only a placeholder, since just the encoded bytes are used; they are stored with
		// type code 64.
		PropertyValue2 prop = PropertyValue2.createDateTime(0L, date.copy());
		addEntry(64, prop.getData(), tagCode, type.copy());
	}
	
	final void addDate(DateTime date, int tagCode, ByteSequence type)
	{
		addDate(date.copy(), (long)tagCode, type.copy());
	}
	
	final void addBoolean(boolean value, int tagCode, ByteSequence type)
	{
		addBoolean(value, (long)tagCode, type.copy());
	}
	
	final void addBoolean(boolean value, long tagCode, ByteSequence type)
	{
		// Booleans are stored with type code 11 as the 8-byte encoding of 1 or 0.
		addEntry(11, ByteConverter2.getBytesInt64(value ? 1 : 0), tagCode, type.copy());
	}
	
	final void addLongEntry(long longValue, int tagCode, ByteSequence type)
	{
		addInt64(longValue, tagCode, type.copy());
	}
	
	final void addInt64(long value, long tagCode, ByteSequence type)
	{
		// Stored with type code 3 using the 8-byte encoding of the value.
		addEntry(3, ByteConverter2.getBytesInt64(value), tagCode, type.copy());
	}
	
	final void addStringEntry(String entryString, int tagCode, int encodingId, ByteSequence type)
	{
		addStringEntry(entryString, tagCode, (long)encodingId, type.copy());
	}
	
	final void addStringEntry(String entryString, int tagCode, ByteSequence type)
	{
		// isUnicode selects the string encoding here, and the int tag code becomes the long tag
		// code.
		addStringEntry(entryString, isUnicode() ? 1 : 0, (long)tagCode, type.copy());
	}
	
	final void addStringEntry(String entryString, int tagCode, long tagLongCode, ByteSequence type)
	{
		// A selector of 1 gives type 31 with UTF-16 bytes; any other value gives type 30 with the
		// default encoding.
		if (tagCode == 1)
		{
			addEntry(31, Encoding2.getUnicodeEncoding().getBytes(entryString),
					tagLongCode, type.copy());
		}
		else
		{
			addEntry(30, getDefaultEncoding().getBytes(entryString), tagLongCode, type.copy());
		}
	}
	
	final void addBytes(byte[] data, long tagCode, ByteSequence type)
	{
		// Byte data is stored with type code 258; both addBytes overloads behave the same.
		addEntry(258, data, tagCode, type.copy());
	}
	
	final void addBytes(byte[] data, int tagCode, ByteSequence type)
	{
		addEntry(258, data, tagCode, type.copy());
	}
	
	private String decodeBody()
	{
		// Without an encoded table the alternative bodies are tried, 269680898 before 269680670,
		// each read as ASCII and unwrapped. If neither exists, the method goes on and returns
		// null.
		if (getProperties().getEncodedTable() == null)
		{
			if (getProperties().containsId(269680898L))
			{
				return BodyConverter.unwrapText(Encoding2.getAsciiEncoding().getString(
						getProperties().getEntry(269680898L).getData()));
			}
			else if (getProperties().containsId(269680670L))
			{
				return BodyConverter.unwrapText(Encoding2.getAsciiEncoding().getString(
						getProperties().getEntry(269680670L).getData()));
			}
		}
		
		Disposer.ensureInitialized();
		
		// Starts from the message code page; the check below switches to UTF-16 when the data
		// looks like two-byte text.
		Encoding2 encoding = RecordFactory.fromIndex(codePage);
		
		byte[] editInput = getProperties().getEncodedTable();
		// İkinci ve dördüncü baytı sıfır olan veri Unicode kabul edilir.
		if (editInput != null && editInput.length > 4 && (editInput[1] & 0xff) == 0 &&
				(editInput[3] & 0xff) == 0)
		{
			encoding = Encoding2.getUnicodeEncoding();
		}
		return editInput != null ? encoding.getString(editInput) : null;
	}
	
	private int detectBodyKind(String rtfBody)
	{
		// Null counts as kind 0. The first marker is checked before the second, so text containing
		// both gives 1, and text with neither gives 2.
		if (rtfBody != null)
		{
			if (StringHelper.contains(rtfBody, XorStrings.decode(new byte[] {  })))
			{
				return 1;
			}
			else if (StringHelper.contains(rtfBody, XorStrings.decode(new byte[] {  })))
			{
				return 0;
			}
			else
			{
				return 2;
			}
		}
		return 0;
	}
	
	private void initialize()
	{
		RecordFactory.ignoreMessage(XorStrings.decode(new byte[] {  }));
		// Both collections take this message as owner and must exist before findPropertyId or
		// findIdByName runs.
		definedNames = new DefinedNameCollection(this);
		attachments = new IfdDirectory(this);
	}
}
