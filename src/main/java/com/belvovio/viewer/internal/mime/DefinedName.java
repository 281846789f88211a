/*
 * Builds a named entry from a name, reference, sheet and index, stores each part as a tagged
 * property of the inherited property set, and turns it back into a header-line record. The
 * constructors pick an encoding from the code page, or the Unicode encoding when the unicode flag
 * is 1, then call populate, which trims a recognized prefix and suffix from the name and writes
 * the string, binary and integer properties. getName, getReference and getSheetIndex read those
 * tags back. read parses a content line into a new instance, while toRecord and buildAttributes
 * serialize the stored properties. Property lookups this set cannot answer go to the owner given
 * by setOwner.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.mime.common.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.mime.system.lookup.ChoiceMap;

/**
 * A named entry whose values are stored as properties of this property set.
 */
public class DefinedName extends PropertySet {
    /**
     * Receives the lookups that tryGetProperty cannot answer; while it is null, those lookups
     * fail.
     */
    private CalendarComponent owner;
    /**
     * Shared table of six strings: indexes 0 to 2 drive toHiddenFlag and indexes 3 to 5 drive
     * toFormatFamily.
     */
    private static final ChoiceMap lookupTable = new ChoiceMap(
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{})
    );

    /**
     * Leaves the property set empty; copy fills it afterwards, and the other constructors fill it
     * through populate.
     */
    DefinedName() {
    }

    /**
     * Initializes a new instance of the {@link DefinedName} class.
     *
     * @param name The name.
     * @param sheet The sheet value; the name is used when it is empty.
     * @param sheetIndex The sheet index value.
     * @param index The index in the {@link DefinedNameCollection}.
     * @param unicode 1 to write the values as Unicode.
     * @param codePage The code page used to get a {@link Encoding2} to encode the string values.
     */
    DefinedName(String name, String sheet, int sheetIndex, int index, int unicode, int codePage) {
        this();
        // An empty sheet falls back to the name, so populate receives the name as the sheet value.
        if (StringHelper.isNullOrEmpty(sheet)) {
            sheet = name;
        }

        this.codePage = codePage;
        // The code-page encoding is replaced by Unicode when the flag is 1, and the flag also
        // shifts populate's three string tags up by one.
        Encoding2 encoding = RecordFactory.fromIndex(codePage);
        int shouldWriteUnicodeName = 0;
        if (unicode == 1) {
            encoding = Encoding2.getUnicodeEncoding();
            shouldWriteUnicodeName = 1;
        }
        // The reference is a fixed decoded string, not a caller value.
        populate(name, XorStrings.decode(new byte[]{}), sheet, sheetIndex, index, shouldWriteUnicodeName, encoding);
    }

    /**
     * Unlike the first constructor, this one takes the reference from the caller and keeps an
     * empty sheet as it is. It also falls back to ASCII when the code-page encoding is not
     * single-byte.
     */
    DefinedName(String name, String reference, String sheet, int sheetIndex, int index, int unicode, int codePage) {
        this();
        this.codePage = codePage;
        Encoding2 encoding = RecordFactory.fromIndex(codePage);
        if (!encoding.isSingleByte())
            encoding = Encoding2.getAsciiEncoding();

        int shouldWriteUnicodeName = 0;
        if (unicode == 1) {
            encoding = Encoding2.getUnicodeEncoding();
            shouldWriteUnicodeName = 1;
        }
        populate(name, reference, sheet, sheetIndex, index, shouldWriteUnicodeName, encoding);
    }

    /**
     * Gets the name of this defined name.
     *
     * @return The name of this defined name.
     */
    public final String getName() {
        // When unicode was 0, populate stored the sheet here if it was non-empty, and the name
        // otherwise.
        return getStringValue(805371934L);
    }

    /**
     * Gets the reference of this defined name.
     * <p>
     * When the stored reference kind is empty, a non-empty alternative value is returned instead.
     *
     * @return The reference.
     */
    public final String getReference() {
        // When the stored reference string is empty, a non-empty value under another tag wins;
        // otherwise the value populate stored from the trimmed name is returned.
        if ("".equals(getStringValue(805437470L))) {
            String reference = getStringValue(972947486L);
            if (!StringHelper.isNullOrEmpty(reference))
                return reference;
        }

        return getStringValue(805503006L);
    }

    /**
     * Gets the stored sheet index.
     *
     * @return The sheet index, or -1 if it is not set.
     */
    public final int getSheetIndex() {
        // The value is the integer populate stored from sheetIndex; a missing entry gives -1.
        PropertyValue2 value = properties.getEntry(202702851L);
        if (value == null)
            return -1;

        return (int) value.getInt64();
    }

    /**
     * Gets the attributes built from the properties of this instance.
     *
     * @return The attributes of this instance.
     */
    public final Object getAttributes() {
        return buildAttributes();
    }

    /**
     * Maps visibility 1, 2 and 3 to stored values 2, 3 and 4; any other input, 0 included, stores
     * 0. toRecord maps these stored values back to format headers.
     */
    public final void setVisibility(int visibility) {
        long value = 0;
        switch (visibility) {
            case 1:
                value = 2;
                break;
            case 2:
                value = 3;
                break;
            case 3:
                value = 4;
                break;
        }

        addProperty(PropertyValue2.createInt32(1610547203L, value));
    }

    final int getItemCount() {
        // Counts all stored properties, not defined names.
        return getProperties().totalSize();
    }

    final void setOwner(CalendarComponent owner) {
        this.owner = owner;
    }

    @Override
    public Timestamped findFont(String faceName) {
        return DefaultFactory.getInstance2().createForName(faceName);
    }

    /**
     * The charset parameter picks the sheet index through toFormatFamily, an unnamed parameter
     * supplies the sheet, and the line value with a fixed substring removed becomes the name. The
     * hidden parameter goes through toHiddenFlag and setVisibility; when it is missing or empty,
     * visibility is 0.
     */
    static DefinedName read(ContentLine entry, int unicode, int index, int codePage) {
        Preconditions.requireNonNull(entry, XorStrings.decode(new byte[]{}));

        AbstractValue charSet = entry.getParameter(AbstractValue.CHARSET);
        int family = toFormatFamily(charSet != null ? charSet.getValue() : StringHelper.empty);
        String sheet = entry.getParameter("") != null ? entry.getParameter("").getValue() : StringHelper.empty;
        String name = entry.getValue();
        name = StringHelper.replaceString(name, XorStrings.decode(new byte[]{}), StringHelper.empty);
        DefinedName definedName = new DefinedName(name, sheet, family, index, unicode, codePage);
        AbstractValue hidden = entry.getParameter(AbstractValue.HIDDEN);
        int visibility = hidden != null && !StringHelper.isNullOrEmpty(hidden.getValue())
                ? toHiddenFlag(hidden.getValue()) : 0;
        definedName.setVisibility(visibility);

        return definedName;
    }

    /**
     * Table index 0, 1 and 2 give 2, 3 and 1, which setVisibility then stores as 3, 4 and 2; any
     * other value gives 0 and is stored as 0.
     */
    private static int toHiddenFlag(String value) {
        switch (lookupTable.indexOf(value)) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Table index 3, 4 and 5 give 1, 2 and 3, and every other value gives 1, so the result is
     * always between 1 and 3.
     */
    private static int toFormatFamily(String value) {
        switch (lookupTable.indexOf(value)) {
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * The value is a fixed string, or a format applied to the reference when one exists. The
     * headers hold the name, then a keyword when format is 3, a text format from the visibility
     * tag and a text option from the sheet index. With writeSheetIndex set and an option word
     * stored, a stored sheet index of 0 returns early with only the name header.
     */
    final ContentLine toRecord(boolean writeSheetIndex) {
        String value = StringHelper.isNullOrEmpty(getReference())
                ? XorStrings.decode(new byte[]{})
                : StringHelper
                .format(XorStrings.decode(new byte[]{}),
                        new Object[]{getReference()});

        HeaderList headers = new HeaderList();
        if (!StringHelper.isNullOrEmpty(getName()))
            headers.add(new EscapedAttribute(getName()));

        int format = 0;
        int[] args = new int[]{0};
        // The arrays act as out parameters: getIntInto fills the slot and reports whether the tag
        // exists.
        boolean hasOptions = writeSheetIndex && getIntInto(1610416131L, args);
        int options = args[0];
        if (hasOptions) {
            int[] args2 = new int[]{0};
            if ((options & 0x20) == 0 && (options & 0x2) == 1
                    || (getIntInto(202702851L, args2) && args2[0] == 0))
                return new PlainTextValue(headers, value);

            // format stays 0 when writeSheetIndex is false, when no option word is stored or when
            // the sheet-index tag is missing.
            format = args2[0];
        }

        if (format == 3)
            headers.add(new KeywordValue(XorStrings.decode(new byte[]{})));

        int[] args3 = new int[]{0};
        // An absent visibility tag leaves the slot at 0, which adds no format header.
        getIntInto(1610547203L, args3);
        switch (args3[0]) {
            case 2:
                headers.add(TextFormat.FORMAT_4);
                break;
            case 3:
                headers.add(TextFormat.FORMAT_2);
                break;
            case 4:
                headers.add(TextFormat.FORMAT_3);
                break;
        }

        // Sheet indexes 1 to 3, the range toFormatFamily produces, add a variant header; -1 and
        // other values add none.
        switch (getSheetIndex()) {
            case 1:
                headers.add(TextOption.VARIANT_2);
                break;
            case 2:
                headers.add(TextOption.VARIANT_3);
                break;
            case 3:
                headers.add(TextOption.VARIANT_4);
                break;
        }

        return new ParsedTextValue(headers, value);
    }

    @Override
    boolean tryGetProperty(PropertyValue2 value, TableEntry[] entries) {
        // The slot is cleared first, so a missing owner leaves no stale entry behind; with an
        // owner, its answer is passed back unchanged.
        entries[0] = null;
        return owner != null ? owner.tryGetProperty(value, entries) : false;
    }

    /**
     * Each variable-size property becomes a stream keyed by a string formatted from its full type
     * code. The remaining fixed-size properties are then added as one block written by
     * PropertyBlockWriter.
     */
    private PropertyMap buildAttributes() {
        PropertyMap data = new PropertyMap();
        for (PropertyValue2 value : (ItemCollection<PropertyValue2>) getProperties().getValues()) {
            if (!(value.isVariableSize()))
                continue;

            data.addDocument(StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{Long.valueOf(value.getFullTypeCode())}),
                    new MemoryStream2(value.getData()));
        }

        PropertyBlockWriter tw = new PropertyBlockWriter(getProperties());
        data.addItem(tw.getEmptyString(), tw.getCoreObject());

        return data;
    }

    /**
     * Each branch needs the reference to equal its marker and the name to start with its prefix,
     * compared in the RecordFactory.getThree() mode. The name is then cut with the arguments 5 and
     * length − 6, 4 and length − 5, or 6 and length − 7; a 12-character name in the first branch,
     * for example, is cut with 5 and 6.
     */
    private void populate(String name, String reference, String sheet, int sheetIndex, int index, int unicode, Encoding2 encoding) {
        String originalName = name;
        String originalReference = reference;

        if (XorStrings.decode(new byte[]{})
                .equals(originalReference)
                && StringHelper.compareWithCase(originalName, XorStrings.decode(new byte[]{}),
                RecordFactory.getThree())
                && StringHelper.endsWith(originalName, "")) {
            originalName = StringHelper.substring(originalName, 5, originalName.length() - 6);
            if (StringHelper.isNullOrEmpty(originalReference))
                originalReference = XorStrings.decode(new byte[]{});
        } else if ("".equals(originalReference)
                && StringHelper.compareWithCase(originalName, XorStrings.decode(new byte[]{}),
                RecordFactory.getThree())
                && StringHelper.endsWith(originalName, "")) {
            originalName = StringHelper.substring(originalName, 4, originalName.length() - 5);
            if (StringHelper.isNullOrEmpty(originalReference))
                originalReference = "";
        } else if (XorStrings.decode(new byte[]{})
                .equals(originalReference)
                && StringHelper.compareWithCase(originalName, XorStrings.decode(new byte[]{}),
                RecordFactory.getThree())
                && StringHelper.endsWith(originalName, "")) {
            originalName = StringHelper.substring(originalName, 6, originalName.length() - 7);
            if (StringHelper.isNullOrEmpty(originalReference))
                originalReference = XorStrings.decode(new byte[]{});
        }

        // The index is scaled by 3 and offset before being stored as four little-endian bytes, so
        // index 2 stores 2399141888 + 6.
        addProperty(PropertyValue2.createBinary(267780354L, MessageTextUtils
                .toLittleEndian4(index * 3 + 2399141888L)));
        // Combines the trimmed name, the sheet and the reference into one binary entry.
        addProperty(PropertyValue2.createBinary(268370178L,
                MessageTextUtils.buildEntryBytes(originalName, sheet, originalReference)));
        // The unicode flag (0 or 1) selects the tag variant of the string properties
        addProperty(PropertyValue2.createBinary(
                805371934L + unicode,
                encoding.getBytes(StringHelper.isNullOrEmpty(sheet) ? originalName : sheet)));

        addProperty(
                PropertyValue2.createBinary(
                        805437470L + unicode,
                        encoding.getBytes(originalReference)));

        addProperty(
                PropertyValue2.createBinary(
                        805503006L + unicode,
                        encoding.getBytes(originalName)));

        if (sheet == null)
            sheet = StringHelper.empty;

        // Uses the uppercased name, or the uppercased sheet when the name is empty; the null check
        // just above keeps toUpper from receiving null.
        addProperty(PropertyValue2.createBinary(806027522L,
                Encoding2.getAsciiEncoding()
                        .getBytes(StringHelper
                                .format("",
                                        new Object[]{!StringHelper.isNullOrEmpty(originalName)
                                                ? StringHelper
                                                .toUpper(originalName)
                                                : StringHelper.toUpper(sheet), originalReference}))));
        // getSheetIndex and toRecord read this value back.
        addProperty(PropertyValue2.createInt32(202702851L, sheetIndex));
        // The position is also stored as a 64-bit pair whose second half is zero.
        addProperty(PropertyValue2.createInt64Pair(805306371L, index, 0L));
    }

    /**
     * The owner is not copied, so the copy answers no delegated lookups until addEntry on an owned
     * collection sets one.
     */
    final DefinedName copy() {
        DefinedName copy = new DefinedName();
        getProperties().copyInto(copy.getProperties());
        copy.codePage = this.codePage;

        return copy;
    }
}
