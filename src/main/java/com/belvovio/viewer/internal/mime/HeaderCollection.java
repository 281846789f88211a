/*
 * Keeps mail header fields as an ordered list of names plus a case-insensitive map from each name
 * to a list of value objects, with a separate slot for values filed under the null name. The
 * public add, set and get methods check names and values, then go through addValue, setValue,
 * addEntry and removeKey, which keep the name list and the map in step and bump version. Reads go
 * through findEntry and turn each stored object into text with HeaderValues.toHeaderString,
 * joining several values with commas. addAll merges another collection in, calling copy() on the
 * value types it recognises.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.core.collections.ICollection;
import com.belvovio.viewer.internal.mime.core.collections.generic.IComparer;
import com.belvovio.viewer.internal.mime.core.collections.generic.ItemIterator;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.mime.core.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.mime.core.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.mime.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.mime.core.exceptions.FormatException2;
import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringComparer;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.mime.system.runtime.ChoiceMap;
import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The keys list keeps insertion order and the spelling each name was first added with, while the
 * entries map matches names regardless of case; size() counts the list, not the values.
 */
public class HeaderCollection implements ICollection<String> {
    /**
     * Shared fallback used whenever no comparer is supplied; removeKey relies on the comparer to
     * decide which listed names match.
     */
    private static final StringComparer defaultComparer = RecordFactory.createOptions();
    private final boolean readOnly = false;
    private final IComparer<String> comparer;
    /**
     * Read-only view over keys, rebuilt in reset; getKeyList and iterator hand it out, so later
     * changes to keys show through it.
     */
    private List<String> keyView;
    private List<String> keys;
    // values stored under the null key
    private ItemList<Object> nullKeyEntry;
    /**
     * Created in reset with String.CASE_INSENSITIVE_ORDER, so lookups for "Subject" and "SUBJECT"
     * reach the same value list.
     */
    private Map<String, ItemList<Object>> entries;
    // bumped on every structural change
    private int version;
    private static final ChoiceMap keyComparer = new ChoiceMap(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
    /**
     * Takes the source's comparer and then merges its entries; a null source first falls back to
     * the default comparer, then addAll throws ArgumentNullException2.
     */
    public HeaderCollection(HeaderCollection headers) {
        this(headers != null ? headers.comparer : null);
        addAll(headers);
    }
    public HeaderCollection() {
        this(defaultComparer);
    }
    HeaderCollection(IComparer<String> comparer) {
        // A null comparer falls back to the default, and reset then builds the empty list, view
        // and map before any other method can use them.
        this.comparer = comparer == null ? defaultComparer : comparer;
        reset();
    }
    public String[] getAllKeys() {
        // Returns a fresh array in insertion order, so changing it leaves the collection as it is;
        // a null name shows up as a null element.
        return keys.toArray(new String[0]);
    }
    public List<String> getKeyList() {
        return keyView;
    }
    public final String getCombinedValue(String name) {
        return getFormattedValue(name);
    }
    public final void set_Item(String name, String value) {
        setValue(name, value);
    }
    public String getKey(int index) {
        return keys.get(index);
    }
    public String get(int index) {
        // Resolves the name at that position and then looks it up, so the result is the
        // comma-joined, formatted value for that name.
        return get(getKey(index));
    }
    public final String get(String name) {
        // Null and empty names are rejected here; an absent name, or one whose list is empty,
        // reaches formatValue as a null joined value.
        if (name == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        if (StringHelper.valueEquals(name, StringHelper.empty))
            throw new ArgumentException2(StringHelper.format("The parameter '{0}' cannot be an empty string.", new Object[] { XorStrings.decode(new byte[]{}) }), XorStrings.decode(new byte[]{}));
        return getFormattedValue(name);
    }
    final String serialize() {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        // Writes one formatted line per listed name, in insertion order; the single name matched
        // exactly by equals gets one line per value, every other name gets one line with its
        // joined value.
        for (String key : getKeyList()) {
            if (XorStrings.decode(new byte[]{}).equals(key)) {
                String[] values = getValues(key);
                if (values != null)
                    for (String item : values)
                        sb.appendFormat(XorStrings.decode(new byte[]{}), key, item);
            } else
                sb.appendFormat(XorStrings.decode(new byte[]{}), key, get(key));
        }
        return sb.toString();
    }
    public final String[] getValues(String name) {
        if (name == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        if (StringHelper.valueEquals(name, StringHelper.empty))
            throw new ArgumentException2(StringHelper.format("The parameter '{0}' cannot be an empty string.", new Object[] { XorStrings.decode(new byte[]{}) }), XorStrings.decode(new byte[]{}));
        // Unlike get, each stored value becomes its own array element and is formatted on its own;
        // the result is null when the name is absent or its list is empty.
        String[] values = toStringArray(findEntry(name));
        if (values != null)
            for (int i = 0; i < values.length; i++)
                values[i] = formatValue(name, values[i]);
        return values;
    }
    public void setRaw(String name, String value) {
        // Appends without any name or value checks; a null value only registers the name with an
        // empty list when it is missing.
        addValue(name, value, false);
    }
    private void addValue(String name, String value, boolean addFirst) {
        // A null or empty name keeps the raw string; otherwise HeaderValues.createValue builds a
        // typed value, and a null result falls back to the raw string.
        Object newValue = StringHelper.isNullOrEmpty(name) ? value : HeaderValues.createValue(name, value);
        if (newValue == null)
            newValue = value;
        ItemList<Object> entry = findEntry(name);
        // A missing name gets a new list, holding the value only when it is non-null, and addEntry
        // registers it; for an existing name a null value is ignored and addFirst chooses front or
        // back.
        if (entry == null) {
            entry = new ItemList<Object>(1);
            if (value != null)
                entry.addItem(newValue);
            addEntry(name, entry);
        } else if (value != null) {
            if (addFirst)
                entry.insertItem(0, newValue);
            else
                entry.addItem(newValue);
        }
    }
    public final void addAll(HeaderCollection headers) {
        if (headers == null)
            throw new ArgumentNullException2("");
        // Walks the source names in their order; mergeValues appends the source values to this
        // collection's own list for that name when there is one, so existing values stay ahead of
        // copied ones.
        for (String key : headers.keys) {
            ItemList<Object> otherEntry = headers.findEntry(key);
            ItemList<Object> entry = findEntry(key);
            entry = mergeValues(otherEntry, entry);
            // Both sides having no list for the name still registers it here, with an empty list.
            if (entry == null)
                setRaw(key, null);
            else if (key == null) {
                if (!keys.contains(null))
                    keys.add(null);
                nullKeyEntry = entry;
            } else if (entries.containsKey(key)) {
                entries.put(key, entry);
            } else {
                keys.add(key);
                entries.put(key, entry);
            }
        }
    }
    /**
     * Returns values with copies of otherValues appended, creating the list when values is null;
     * it returns null only when both are null. Example: values [a] and otherValues [b, c] give [a,
     * b', c'], where b' and c' are copy() results for recognised types and the same objects
     * otherwise.
     */
    private ItemList<Object> mergeValues(ItemList<Object> otherValues, ItemList<Object> values) {
        if (otherValues != null) {
            if (values == null)
                values = new ItemList<Object>();
            for (Object item : otherValues) {
                EncodedText2 dcv = TypeHelper.tryCast(item, EncodedText2.class);
                if (dcv != null)
                    values.addItem(dcv.copy());
                else if (TypeHelper.isOfType(item, ContentType.class))
                    values.addItem(((ContentType)item).copy());
                else if (TypeHelper.isOfType(item, ContentDisposition.class))
                    values.addItem(((ContentDisposition)item).copy());
                else if (TypeHelper.isOfType(item, MailAddressCollection.class))
                    values.addItem(((MailAddressCollection)item).copy());
                else if (TypeHelper.isOfType(item, MailAddress.class))
                    values.addItem(((MailAddress)item).copy());
                else
                    values.addItem(item);
            }
        }
        return values;
    }
    public final void add(String name, String value) {
        addHeader(name, value, false);
    }
    /**
     * Shared by add: both name and value must be non-null, and the name must be non-empty and pass
     * MailHeaderParser.validateHeaderName.
     */
    private void addHeader(String name, String value, boolean addFirst) {
        if (name == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        if (value == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        if (StringHelper.valueEquals(name, StringHelper.empty))
            throw new ArgumentException2(StringHelper.format("The parameter '{0}' cannot be an empty string.", new Object[] { XorStrings.decode(new byte[]{}) }), XorStrings.decode(new byte[]{}));
        MailHeaderParser.validateHeaderName(name);
        // A value that is not Latin-1 safe is not rejected: NamedBlob picks a charset index,
        // RecordFactory maps it to an encoding, and the value is rebuilt from a format string
        // holding the encoding's header name and the Base64 of its bytes.
        if (!MimeEncodedWord.isLatin1Safe(value, false)) {
            NamedBlob parser = new NamedBlob();
            parser.setText(value);
            Encoding2 encoding = RecordFactory.fromIndex(parser.getCharsetIndex());
            parser.clearState();
            value = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[] { encoding.getHeaderName(), TypeConverter.encodeBase64(encoding.getBytes(value)) });
        }
        name = FormatTable.normalizeName(name);
        // Names that FormatTable flags replace any earlier value; all others gain one more value,
        // at the front when addFirst is set.
        if (FormatTable.isFlagged(name))
            setValue(name, value);
        else if (addFirst)
            addValue(name, value, true);
        else
            setRaw(name, value);
    }
    /**
     * Stricter than add: an empty value is rejected, and bad characters in the name or value throw
     * FormatException2 instead of being encoded; the result always replaces earlier values.
     */
    public final void set(String name, String value) {
        if (name == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        if (value == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        if (StringHelper.valueEquals(name, StringHelper.empty))
            throw new ArgumentException2(StringHelper.format("The parameter '{0}' cannot be an empty string.", new Object[] { XorStrings.decode(new byte[]{}) }), XorStrings.decode(new byte[]{}));
        if (StringHelper.valueEquals(value, StringHelper.empty))
            throw new ArgumentException2(StringHelper.format("The parameter '{0}' cannot be an empty string.", new Object[] { XorStrings.decode(new byte[]{}) }), XorStrings.decode(new byte[]{}));
        if (!MimeEncodedWord.isSafeAsciiHeader(name, false))
            throw new FormatException2("An invalid character was found in header name.");
        if (!MimeEncodedWord.isLatin1Safe(value, false))
            throw new FormatException2("An invalid character was found in header value.");
        name = FormatTable.normalizeName(name);
        setValue(name, value);
    }
    final void addFromRecord(NamedBytes field, Encoding2 encoding) {
        if (field == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        if (StringHelper.isNullOrEmpty(field.getName()))
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        // The value is parsed from the raw field with the given encoding; a null parse result is
        // stored as an empty string so the name still gets a value.
        Object fieldValue = HeaderValues.createFieldValue(field, encoding);
        if (fieldValue == null)
            fieldValue = StringHelper.empty;
        if (!entries.containsKey(field.getName())) {
            entries.put(field.getName(), new ItemList<Object>());
            keys.add(field.getName());
            entries.get(field.getName()).addItem(fieldValue);
        } else {
            ItemList<Object> entry = entries.get(field.getName());
            // keys.contains is an exact match, so a name found in the map under other casing, or a
            // flagged name, has its first slot overwritten rather than gaining a value.
            if (!keys.contains(field.getName()) || FormatTable.isFlagged(field.getName()))
                entry.set_Item(0, fieldValue);
            else {
                // When both the stored first value and the new one are address collections, the
                // new addresses are merged into the existing collection instead of adding a second
                // list item.
                MailAddressCollection addresses1 = entry.size() > 0 ? TypeHelper.tryCast(entry.get_Item(0), MailAddressCollection.class) : null;
                MailAddressCollection addresses2 = TypeHelper.tryCast(fieldValue, MailAddressCollection.class);
                if (addresses1 != null && addresses2 != null)
                    addresses1.addAllFrom(addresses2);
                else
                    entry.addItem(fieldValue);
            }
        }
    }
    final void removeKey(String name) {
        if (name != null) {
            entries.remove(name);
            // Scans backwards so that removing an element does not shift the indexes still to be
            // visited; each listed spelling that the comparer matches is dropped.
            for (int i = keys.size() - 1; i >= 0; i--)
                if (comparer.equals(name, getKey(i)))
                    keys.remove(i);
        } else {
            nullKeyEntry = null;
            for (int i = keys.size() - 1; i >= 0; i--)
                if (getKey(i) == null)
                    keys.remove(i);
        }
        // Bumped even when nothing was removed.
        version++;
    }
    /**
     * Replaces every value for the name with one new value; when createValue returns null for a
     * non-empty name, the name is removed instead.
     */
    final void setValue(String name, String value) {
        Object newValue = StringHelper.isNullOrEmpty(name) ? value : HeaderValues.createValue(name, value);
        if (newValue == null)
            removeKey(name);
        else {
            ItemList<Object> entry = new ItemList<Object>(1);
            entry.addItem(newValue);
            if (findEntry(name) != null) {
                if (name == null)
                    nullKeyEntry = entry;
                else {
                    entries.put(name, entry);
                    version++;
                }
            } else
                addEntry(name, entry);
        }
    }
    final Object getFirstValue(String name) {
        // Returns the stored object itself, such as a parsed address list, not its header text;
        // getEntry rejects null and empty names.
        ItemList<Object> entries = getEntry(name);
        if (entries != null && entries.size() >= 1)
            return entries.get_Item(0);
        return null;
    }
    /**
     * Returns the live list, so callers that change it change the collection without bumping
     * version.
     */
    final ItemList<Object> getEntry(String name) {
        if (StringHelper.isNullOrEmpty(name))
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        ItemList<Object> entries = null;
        if (this.entries.containsKey(name))
            entries = this.entries.get(name);
        return entries;
    }
    final void replaceEntry(String name, Object value) {
        if (StringHelper.isNullOrEmpty(name))
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        // An existing list is cleared and refilled rather than replaced, so holders of that list
        // see the new single value; a null value is stored as it is.
        ItemList<Object> values = findEntry(name);
        if (values == null) {
            ItemList<Object> entry = new ItemList<Object>(1);
            entry.addItem(value);
            addEntry(name, entry);
        } else {
            values.clear();
            values.addItem(value);
        }
    }
    final void appendEntry(String name, Object value) {
        ItemList<Object> values = findEntry(name);
        // A null value still registers a missing name, with an empty list.
        if (values == null) {
            ItemList<Object> entry = new ItemList<Object>(1);
            if (value != null)
                entry.addItem(value);
            addEntry(name, entry);
        } else if (value != null)
            values.addItem(value);
    }
    /**
     * Values are joined with a bare comma: stored values rendering as "a", "b" and "c" give
     * "a,b,c". It returns null for an absent or empty list.
     */
    private static String joinValues(ItemList<Object> values) {
        if (values != null && values.size() >= 1) {
            if (values.size() == 1)
                return HeaderValues.toHeaderString(values.get_Item(0));
            StringBuilderWrapper sb = new StringBuilderWrapper(HeaderValues.toHeaderString(values.get_Item(0)));
            for (int i = 1; i < values.size(); i++) {
                sb.appendChar(',');
				sb.append(HeaderValues.toHeaderString(values.get_Item(i)));
            }
            return sb.toString();
        }
        return null;
    }
    private static String[] toStringArray(ItemList<Object> values) {
        if (values != null && values.size() >= 1) {
            String[] ret = new String[values.size()];
            for (int i = 0; i < values.size(); i++)
                ret[i] = HeaderValues.toHeaderString(values.get_Item(i));
            return ret;
        }
        return null;
    }
    private static String formatValue(String name, String value) {
        // Values under the null name are returned unchanged.
        if (name == null)
            return value;
        // The lowercased name selects a case from keyComparer; case 0 applies two fixed
        // replacements, case 1 one, and any other choice leaves the value as it is.
        int choice = keyComparer.choose(StringHelper.toLower(name));
        switch (choice) {
            case 0:
                value = StringHelper.replaceString(value, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
                value = StringHelper.replaceString(value, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
                break;
            case 1:
                value = StringHelper.replaceString(value, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
                break;
        }
        return value;
    }
    private String getFormattedValue(String name) {
        return formatValue(name, joinValues(findEntry(name)));
    }
    private ItemList<Object> findEntry(String name) {
        // ConcurrentSkipListMap does not accept null keys, so the null name uses the separate
        // nullKeyEntry slot.
        if (name != null) {
            ItemList<Object> value = entries.get(name);
            return value;
        }
        return nullKeyEntry;
    }
    private void reset() {
        keys = new ArrayList<String>();
        // A new list and view are created, so views handed out earlier keep showing the old names.
        keyView = Collections.unmodifiableList(keys);
        entries = new ConcurrentSkipListMap<String, ItemList<Object>>(String.CASE_INSENSITIVE_ORDER);
        nullKeyEntry = null;
        version++;
    }
    private void addEntry(String name, ItemList<Object> values) {
        // An existing list for the name is never overwritten here, and the name enters keys only
        // if that exact spelling is not already listed.
        if (name != null) {
            if (!entries.containsKey(name))
                entries.put(name, values);
        } else if (nullKeyEntry == null)
            nullKeyEntry = values;
        if (!keys.contains(name))
            keys.add(name);
        version++;
    }
    @Override
    public int size() {
        // Counts listed names, not values: a name holding three values counts once.
        return keys.size();
    }
    public void clear() {
        reset();
    }
    public final boolean containsKey(String name) {
        // Named lookups go through the case-insensitive map; the null name counts only when its
        // slot holds a list.
        return (name != null && this.entries.containsKey(name)) || (name == null && nullKeyEntry != null);
    }
    public final void copyTo(String[] array, int arrayIndex) {
        if (array == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        if (SystemArray.wrap(array).getRank() != 1)
            throw new ArgumentException2("Rank should be 1.");
        if (arrayIndex < 0)
            throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[]{}), StringHelper.format("Index out of range: {0}", new Object[] { Int32.toStringWithProvider(arrayIndex, CultureInfo2.invariant()) }));
        // Example: size 3 with an array of length 5 accepts index 2, filling slots 2 to 4, and
        // rejects index 3 because 5 - 3 < 3.
        if (array.length - arrayIndex < size())
            throw new ArgumentException2("array.Length - index < _entriesArray.Count");
        for (int i = 0; i < size(); i++)
            array[i + arrayIndex] = get(i);
    }
    public final boolean removeEntry(String name) {
        if (name == null)
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        if (name.length() == 0)
            throw new ArgumentException2(StringHelper.format("The parameter '{0}' cannot be an empty string.", new Object[] { XorStrings.decode(new byte[]{}) }), XorStrings.decode(new byte[]{}));
        // Reports whether the name existed before removal; removeKey runs and bumps version either
        // way.
        boolean exists = containsKey(name);
        removeKey(name);
        return exists;
    }
    @Override
    public final ItemIterator<String> iterator() {
        // Iterates the read-only key view, so names cannot be removed through the iterator.
        return ItemList.fromList(getKeyList()).iterator();
    }
    @Override
    public void copyToArray(SystemArray array, int index) {
        copyTo((String[]) SystemArray.unwrap(array), index);
    }
    @Override
	public Object getSyncRoot() {
        // No lock object is provided and the collection reports itself as not synchronized, so
        // callers sharing it across threads must lock externally.
        return null;
    }
    @Override
	public boolean isSynchronized() {
        return false;
    }
}
