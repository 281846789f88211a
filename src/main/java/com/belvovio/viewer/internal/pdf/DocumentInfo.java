/*
 * Presents the document information dictionary as a string-keyed map. Getters read through the
 * wrapped info object, and get_Item reads straight from the PDF dictionary. Each write changes the
 * PDF dictionary or the info object, then calls rebuildItems, which empties the inherited map and
 * refills it from the dictionary so the two stay in step. Writes of Creator, Author and Producer,
 * and any key added through addMetadata, are refused when the stored PDF version equals 2.0.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateOffsetHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocumentInfo2;
import com.belvovio.viewer.internal.c.a.pd.structure.BasicAllocator;

import java.util.Iterator;
import java.util.TimeZone;

/**
 * Document information collection.
 *
 */
@SuppressWarnings("rawtypes")
public final class DocumentInfo extends Dictionary3 {
	/**
	 * These are the standard info-dictionary keys. KNOWN_KEYS lists them in this order, at
	 * positions 0 to 8.
	 */
	static final String Title = "Title";
	static final String Creator = "Creator";
	static final String Author = "Author";
	static final String Subject = "Subject";
	static final String Keywords = "Keywords";
	static final String Producer = "Producer";
	static final String CreationDate = "CreationDate";
	static final String ModDate = "ModDate";
	static final String Trapped = "Trapped";
	public final String getTitle()
	{
		return info.getTitle();
	}

	public final String getCreator()
	{
		return info.getCreator();
	}

	public final void setCreator(String value)
	{
		// The version comes from the trailer at construction or from setPdfVersion. Only an exact
		// 2.0 is refused, so 1.7 or 2.1 pass.
		if (this.pdfVersion == 2.0) {
			throw new BasicAllocator(
					StringHelper.format("The field '{0}' is deprecated in PDF 2.0!", new Object[] { Creator }));
		}
		// The flag is raised only after the version check passes, so a refused call leaves it
		// false.
		creatorSet = true;
		info.setCreator(value);
		rebuildItems();
	}

	/**
	 * Gets the author.
	 * 
	 * @return The author.
	 */
	public final String getAuthor() {
		return info.getAuthor();
	}

	/**
	 * Sets the author.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setAuthor(String value) {
		if (this.pdfVersion == 2.0) {
			throw new BasicAllocator(
					StringHelper.format("The field '{0}' is deprecated in PDF 2.0!", new Object[] { Author }));
		}
		info.setAuthor(value);
		rebuildItems();
	}

	/**
	 * Gets the subject.
	 * 
	 * @return The subject.
	 */
	public final String getSubject() {
		return info.getSubject();
	}

	public final String getKeywords() {
		return info.getKeywords();
	}

	public final void setProducer(String value)
	{
		if (this.pdfVersion == 2.0) {
			throw new BasicAllocator(
					StringHelper.format("The field '{0}' is deprecated in PDF 2.0!", new Object[] { Producer }));
		}
		producerSet = true;
		((PdfDocumentInfo2) info).setProducer(value);
		rebuildItems();
	}

	/**
	 * Writes the creation date from the given time, and its offset from the default time zone at
	 * the current clock time. No modification date is written here.
	 */
	void updateDates(DateTime now)
	{
		info.setCreationDate(now.getValue());
		info.setCreationDateOffset(DateOffsetHelper.getOffset(TimeZone.getDefault(), DateTime.now().getValue()));
		rebuildItems();
	}

	public final String getTrapped() {
		return info.getTrapped();
	}

	/**
	 * These flags are raised by setCreator and setProducer, and nothing in this class clears them.
	 */
	boolean creatorSet = false;
	boolean producerSet = false;

	private com.belvovio.viewer.internal.c.a.pd.internal.script.DocumentInfo info;
	private PdfDictionary2 dictionary;
	private double pdfVersion;

	/**
	 * Takes the info object and its dictionary from the trailer and marks the info object
	 * unmodified. The map is filled once here, so it is ready before any caller reads it.
	 */
	DocumentInfo(Document2 doc) {
		info = doc.getTrailer().getInfo();
		info.setModified(false);
		dictionary = info.getDictionary();
		pdfVersion = doc.getTrailer().getVersion();
		rebuildItems();
	}

	/**
	 * Removes every entry from the underlying PDF dictionary, not just from the inherited map, and
	 * then rebuilds the map from that emptied dictionary.
	 */
	@Override
	public void clear() {
		//Avoids modifying the contents in the loop 
		GenericList<String> keys = new GenericList<>(dictionary.getEntries());
		// Walks the copied key list from the last index down to 0. The count is read from the
		// dictionary once, before any removal.
		for (int i = dictionary.getEntries().size() - 1; i >= 0; i--) {
			dictionary.remove(keys.get_Item(i));
		}
		rebuildItems();
	}

	/**
	 * Refills the map with one string per dictionary entry. An EngineReference contributes its
	 * getValue result, and any other value contributes its PdfObject toString.
	 */
	private void rebuildItems() {
		// super.clear is needed here because this class overrides clear to also empty the PDF
		// dictionary.
		super.clear();
		
		Iterator iterator = dictionary.iterator();
		while(iterator.hasNext()) {
			DictionaryEntry2 entry = (DictionaryEntry2)iterator.next();
			
			if (entry.getValue() instanceof EngineReference) {
				super.addItem(entry.getKey(), ((EngineReference)entry.getValue()).getValue());
			} else {
				super.addItem(entry.getKey(), ((PdfObject)entry.getValue()).toString());
			}
			
		}
	}

	/**
	 * Adds a metadata value.
	 * 
	 * @param key
	 *            Metadata key.
	 * @param value
	 *            Metadata value.
	 * @throws BasicAllocator
	 *             Thrown if called in PDF 2.0.
	 */
	public void addMetadata(String key, String value) {
		// addMetadata, both set_Item overloads and addItem all end here, so all of them throw
		// under PDF 2.0.
		if (this.pdfVersion == 2.0) {
			throw new BasicAllocator("Unable to add value for PDF 2.0. Use metadata to add a new element.");
		}
		// Any key, standard or custom, is written as a PdfString, whatever type its entry had
		// before.
		dictionary.set(key, new PdfString(dictionary, value));
		rebuildItems();
	}

	/**
	 * Removes element with the key specified
	 * 
	 * @param key
	 *            The key.
	 */
	public void remove(String key) {
		// remove has no version check, so keys can still be deleted under PDF 2.0.
		dictionary.remove(key);
		rebuildItems();
	}

	/**
	 * Reads from the PDF dictionary rather than from the rebuilt map, converting by the first type
	 * that matches. A string or name comes back as text, a boolean as "true" or "false", and a
	 * number is formatted with the default culture. A missing key or any other type yields null.
	 */
	public String get_Item(String key) {
		String result = null;
		if (dictionary.containsKey(key)) {
			if (dictionary.get(key).asString() != null) {
				result = ByteStreamHelper.getString(dictionary, key);
			} else if (dictionary.get(key).asName() != null) {
				result = ByteStreamHelper.getName(dictionary, key);
			} else if (dictionary.get(key).asBoolean() != null) {
				result = dictionary.get(key).asBoolean().getValue() ?
					"true" :
					"false";
			} else if (dictionary.get(key).asNumber() != null) {
				result = DoubleHelper.format(dictionary.get(key).asNumber().toDouble(), 
					      CultureInfo2.getDefault());
			}
		}
		return result;
	}

	public void set_Item(String key, String value) {
		addMetadata(key, value);
	}

	static final NameIndex KNOWN_KEYS = new NameIndex(Title, Creator, Author, Subject, Keywords, Producer, CreationDate,
			ModDate, Trapped);

	/**
	 * Check if the key is standard key.
	 * 
	 * @param key
	 *            The key.
	 */
	public static boolean isStandardKey(String key) {
		// indexOf gives the key's position in KNOWN_KEYS, and cases 0 to 8 cover all nine keys.
		// Any other result, for example for "Foo", returns false.
		switch (KNOWN_KEYS.indexOf(key)) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Map-style adds go to addMetadata. A key or value that is not a String throws
	 * ClassCastException.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public void addItem(Object key, Object value) {
		addMetadata((String) key, (String) value);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void set_Item(Object key, Object value) {
		set_Item((String) key, (String) value);
	}

	/**
	 * The key is cast and passed on, so lookups through the base type also read the PDF
	 * dictionary.
	 */
	@Override
	public Object get_Item(Object key) {
		return get_Item((String) key);
	}

	/**
	 * Only changes the version used by the 2.0 checks. The map is not rebuilt.
	 */
	final void setPdfVersion(double pdfVersion) {
		this.pdfVersion = pdfVersion;
	}
}
