/*
 * Holds the fixed 495-byte metadata header of an image file and converts it between raw bytes and
 * typed fields. The byte constructor checks the length, cuts the buffer into slices at the OFFSET_
 * constants and passes each slice to a small value type such as FixedString, Comment2,
 * DateTimeStamp, UShortTriple, VersionCode, ArgbColor or Fraction. toBytes writes the same parts
 * back in the same order. Most object fields have their own lock object, comment shares symbolLock
 * with symbol, and the primitive fields are read and written without a lock. equals, hashCode and
 * copy go through the fields by value rather than by reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.OptionalValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.LongFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.FixedString;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

/**
 * Instances are mutable, and equals and hashCode use the current field values, so a header must
 * not be changed while it is held as a key in a hash-based collection.
 */
public class FileHeader implements DeepCloneable2 {
    public static final int MAX_SIZE = 1024;
    /**
     * Minimum length of a serialized header, which the byte constructor enforces. It is also the
     * default version and the limit above which trailing bytes are kept as extra data.
     */
    public static final int HEADER_SIZE = 495;

    /**
     * Byte layout of the header, each offset being the previous one plus the width of the field
     * before it: version 0, title 2, description 43, timestamp 367, author 379, keywords 420,
     * comment 426, symbol 467, color profile 470, ratio2 474, ratio 478, created 482, offset A
     * 486, offset B 490, flags 494. The flag byte ends at 495, which is why HEADER_SIZE is 495 and
     * OFFSET_EXTRA equals it.
     */
    private static final int OFFSET_VERSION = 0;
    private static final int OFFSET_TITLE = OFFSET_VERSION + 2; // sizeof(int16)
    private static final int TITLE_LENGTH = 41;
    private static final int OFFSET_DESCRIPTION = OFFSET_TITLE + TITLE_LENGTH;
    private static final int OFFSET_TIMESTAMP = OFFSET_DESCRIPTION + 324;
    private static final int OFFSET_AUTHOR = OFFSET_TIMESTAMP + 12;
    private static final int AUTHOR_LENGTH = 41;
    private static final int OFFSET_KEYWORDS = OFFSET_AUTHOR + AUTHOR_LENGTH;
    private static final int OFFSET_COMMENT = OFFSET_KEYWORDS + 6;
    private static final int COMMENT_LENGTH = 41;
    private static final int OFFSET_SYMBOL = OFFSET_COMMENT + COMMENT_LENGTH;
    private static final int OFFSET_COLOR_PROFILE = OFFSET_SYMBOL + 3;
    private static final int OFFSET_RATIO2 = OFFSET_COLOR_PROFILE + 4;
    private static final int OFFSET_RATIO = OFFSET_RATIO2 + 4;
    private static final int OFFSET_CREATED = OFFSET_RATIO + 4;
    private static final int OFFSET_OFFSET_A = OFFSET_CREATED + 4;
    private static final int OFFSET_OFFSET_B = OFFSET_OFFSET_A + 4;
    private static final int OFFSET_FLAGS = OFFSET_OFFSET_B + 4;
    /**
     * Trailing bytes beyond the fixed layout start here, and they are kept only when the stored
     * version exceeds HEADER_SIZE.
     */
    private static final int OFFSET_EXTRA = OFFSET_FLAGS + 1; // sizeof(int8)

    /**
     * One monitor per field or field group, so a thread setting the title does not wait on one
     * reading the timestamp. Outside the constructor, comment has no lock of its own and is always
     * guarded by symbolLock.
     */
    private final Object titleLock = new Object();
    private final Object descriptionLock = new Object();
    private final Object intValuesLock = new Object();
    private final Object ratioLock = new Object();
    private final Object authorLock = new Object();
    private final Object keywordsLock = new Object();
    private final Object timestampLock = new Object();
    private final Object offsetsLock = new Object();
    private final Object symbolLock = new Object();
    private final Object colorProfileLock = new Object();
    private final Object extraDataLock = new Object();
    private final Object ratio2Lock = new Object();
    private final Object tagsLock = new Object();

    /**
     * flags, createdTime, version, offsetA and offsetB are plain fields that are read and written
     * without any lock.
     */
    private byte flags = 0x00;
    /**
     * Object fields start as empty values so a default header can be serialized at once. Several
     * setters can later set them to null, and the getters and toBytes handle that case.
     */
    private Comment2 description = new Comment2();
    private FixedString title = new FixedString(FileHeader.TITLE_LENGTH, true);
    private long createdTime = 0;
    private int[] intValues = null;
    private DateTimeStamp timestamp = new DateTimeStamp();
    /**
     * Defaults to 495. The byte constructor reads it from the first two bytes and treats a value
     * above HEADER_SIZE as meaning that extra data follows.
     */
    private int version = FileHeader.HEADER_SIZE;
    private Fraction ratio = new Fraction();
    private FixedString author = new FixedString(AUTHOR_LENGTH, true);
    private UShortTriple keywords = new UShortTriple();
    private ArgbColor colorProfile = new ArgbColor();
    private byte[] extraData = null;
    private Fraction ratio2 = new Fraction();
    /**
     * tags, offsets and intValues never come from the header bytes. They are set only through the
     * longer constructors or their setters, and they stay null otherwise.
     */
    private ImageData tags = null;
    private long offsetA = 0;
    private long offsetB = 0;
    private long[] offsets = null;
    private VersionCode symbol = new VersionCode();
    private FixedString comment = new FixedString(COMMENT_LENGTH, true);

    /**
     * Leaves every field at its declared default, and copy() builds on this state.
     */
    public FileHeader() {
    }

    /**
     * Initializes a new instance of the class from header bytes.
     *
     * @param bytes Data to deconstruct structure of header from.
     */
    public FileHeader(byte[] bytes) {
        // Delegates with no offsets, tags or int values, so those three fields stay null.
        this(bytes, null, null, null);
    }

    /**
     * Initializes a new instance of the class from header bytes.
     *
     * @param bytes   Data to deconstruct structure of header from.
     * @param offsets Offsets values.
     */
    public FileHeader(byte[] bytes, long[] offsets) {
        this(bytes, offsets, null, null);
    }

    /**
     * Initializes a new instance of the class from header bytes.
     *
     * @param bytes   Data to deconstruct structure of header from.
     * @param offsets Offsets values.
     * @param tags    Image tags.
     */
    public FileHeader(byte[] bytes, long[] offsets, ImageData tags) {
        // Same parsing as the full constructor, with intValues left null.
        this(bytes, offsets, tags, null);
    }

    /**
     * Initializes a new instance of the class from header bytes.
     *
     * @param bytes     Data to deconstruct structure of header from.
     * @param offsets   Offsets values.
     * @param tags      Image tags.
     * @param intValues Int values.
     */

    public FileHeader(byte[] bytes, long[] offsets, ImageData tags, int[] intValues) {
        // Both checks run before any slice is taken, so a short array fails here with a clear
        // message instead of partway through parsing. A longer array is accepted, and bytes past
        // 495 are used only when the version calls for extra data.
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (bytes.length < FileHeader.HEADER_SIZE) {
            throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"bytes Length must be >= ", Int32Helper.toString(FileHeader.HEADER_SIZE), "!"}));
        }

        // The version takes bytes 0 and 1, since OFFSET_TITLE is OFFSET_VERSION plus 2.
        this.version = ByteConverter2.readUShort(bytes, OFFSET_VERSION);
        // Each slice length is the gap between consecutive offsets, so the components receive 41,
        // 324, 12, 41, 6, 41, 3, 4, 4 and 4 bytes in this order. Changing one offset constant
        // changes the slice handed to its own type and to every type after it.
        this.title = new FixedString(ArgumentChecks.slice(bytes, OFFSET_TITLE, TITLE_LENGTH), true);
        this.description = new Comment2(ArgumentChecks.slice(bytes, OFFSET_DESCRIPTION, OFFSET_TIMESTAMP - OFFSET_DESCRIPTION));
        this.timestamp = new DateTimeStamp(ArgumentChecks.slice(bytes, OFFSET_TIMESTAMP, OFFSET_AUTHOR - OFFSET_TIMESTAMP));
        this.author = new FixedString(ArgumentChecks.slice(bytes, OFFSET_AUTHOR, AUTHOR_LENGTH), true);
        this.keywords = new UShortTriple(ArgumentChecks.slice(bytes, OFFSET_KEYWORDS, OFFSET_COMMENT - OFFSET_KEYWORDS));
        this.comment = new FixedString(ArgumentChecks.slice(bytes, OFFSET_COMMENT, COMMENT_LENGTH), true);
        this.symbol = new VersionCode(ArgumentChecks.slice(bytes, OFFSET_SYMBOL, OFFSET_COLOR_PROFILE - OFFSET_SYMBOL));
        this.colorProfile = new ArgbColor(ArgumentChecks.slice(bytes, OFFSET_COLOR_PROFILE, OFFSET_RATIO2 - OFFSET_COLOR_PROFILE));
        // Fraction's byte constructor requires exactly 4 bytes, which OFFSET_RATIO minus
        // OFFSET_RATIO2 supplies. Within the slice, Fraction reads the denominator from the first
        // two bytes and the numerator from the next two. In the file, ratio2 comes before ratio.
        this.ratio2 = new Fraction(ArgumentChecks.slice(bytes, OFFSET_RATIO2, OFFSET_RATIO - OFFSET_RATIO2));
        this.ratio = new Fraction(ArgumentChecks.slice(bytes, OFFSET_RATIO, OFFSET_CREATED - OFFSET_RATIO));
        // The three numbers after the ratios start at 482, 486 and 490, four bytes apart, and the
        // flag byte at 494 is copied as it is.
        this.createdTime = ByteConverter2.readULong(bytes, OFFSET_CREATED);
        this.offsetA = ByteConverter2.readULong(bytes, OFFSET_OFFSET_A);
        this.offsetB = ByteConverter2.readULong(bytes, OFFSET_OFFSET_B);
        this.flags = bytes[OFFSET_FLAGS];

        // The mask makes the check unsigned. Example: version 500 with a 510-byte array stores
        // bytes 495 to 509 as extraData, which is 15 bytes. A version of 495 or less leaves
        // extraData null whatever the array length.
        if ((this.version & 0xFFFF) > FileHeader.HEADER_SIZE) {
            this.extraData = ArgumentChecks.slice(bytes, OFFSET_EXTRA, bytes.length - OFFSET_EXTRA);
        }

        // These arrays and the tags object are stored by reference, so later changes the caller
        // makes to them show through this header.
        this.offsets = offsets;
        this.tags = tags;
        this.intValues = intValues;
    }

    /**
     * Gets file header flags.
     *
     * @return Returns flags.
     */

    public final byte getFlags() {
        // Unlike most object fields, the flags are not guarded by a lock.
        return this.flags;
    }

    /**
     * Sets file header flags.
     *
     * @param value Flags.
     */
    public final void setFlags(byte value) {
        this.flags = value;
    }


    public final String getDescription() {
        synchronized (descriptionLock) {
            if (description == null)
                return null;
            return description.toString();
        }
    }

    /**
     * Always stores a new Comment2 built from the string, even for null, so unlike the title
     * setter it never leaves the field null. How a null or long string is handled is up to
     * Comment2.
     */
    public final void setDescription(String value) {
        synchronized (descriptionLock) {
            description = new Comment2(value);
        }
    }

    public final String getTitle() {
        synchronized (titleLock) {
            if (title == null)
                return null;
            return title.toString();
        }
    }


    /**
     * A null value clears the title, which getTitle then reports as null and toBytes replaces with
     * an empty 41-character field. Any other text is wrapped in a FixedString of TITLE_LENGTH.
     */
    public final void setTitle(String value) {
        synchronized (titleLock) {
            if (value == null)
                title = null;
            else
                title = new FixedString(value, TITLE_LENGTH, true);
        }
    }

    /**
     * Gets special int values.
     *
     * @return Returns int values.
     */
    public final int[] getIntValues() {
        // Returns the stored array itself rather than a copy, so callers share it with this
        // header. Only copy() clones it.
        synchronized (intValuesLock) {
            return this.intValues;
        }
    }

    /**
     * Sets special int values.
     *
     * @param value IntValues values.
     */
    public final void setIntValues(int[] value) {
        synchronized (intValuesLock) {
            this.intValues = value;
        }
    }

    /**
     * Gets the created time value.
     *
     * @return Returns the created time value.
     */
    public final long getCreatedTime() {
        return this.createdTime;
    }

    /**
     * Sets the created time value.
     *
     * @param value Created time value.
     */
    public final void setCreatedTime(long value) {
        this.createdTime = value;
    }

    /**
     * Gets file timestamp.
     *
     * @return Returns timestamp.
     */
    public final OptionalValue<DateTime> getTimestamp() {
        // A missing timestamp is reported as an empty OptionalValue. Otherwise the conversion is
        // left to DateTimeStamp.toDateTime.
        synchronized (timestampLock) {
            if (timestamp != null)
                return timestamp.toDateTime();
            return new OptionalValue<DateTime>();
        }
    }

    /**
     * Sets file timestamp.
     *
     * @param value Timestamp.
     */

    public final void setTimestamp(OptionalValue<DateTime> value) {
        // value must not be null because hasValue() is called on it. An empty optional clears the
        // timestamp, and toBytes later stamps the current time in its place. A present value is
        // stored through its byte form.
        synchronized (timestampLock) {
            if (value.hasValue())
                timestamp = new DateTimeStamp(value.getValue().toBytes());
            else
                timestamp = null;
        }
    }

    /**
     * Gets file version.
     *
     * @return Returns version
     */
    public final int getVersion() {
        return version;
    }

    /**
     * Sets file version.
     *
     * @param value Version
     */
    public final void setVersion(int value) {
        // No range check is made here. toBytes writes whatever int is stored, and only when the
        // bytes are parsed again does a value above HEADER_SIZE decide whether extra data is read.
        version = value;
    }

    /**
     * Gets the fraction denominator. The default value is 0.
     *
     * @return Return the denominator value.
     */

    public final int getRatioDenominator() {
        // Returns 0 when no ratio object exists, the same as the fields of a Fraction built with
        // no arguments.
        synchronized (ratioLock) {
            if (ratio != null)
                return ratio.getDenominator();
            return 0;
        }
    }

    /**
     * Sets the fraction denominator. The default value is 0.
     *
     * @param value The denominator value.
     */

    public final void setRatioDenominator(int value) {
        synchronized (ratioLock) {
            // Creates the Fraction if it is null so that setting one half is never lost, and the
            // other half is then 0.
            if (ratio == null)
                ratio = new Fraction();
            ratio.setDenominator(value);
        }
    }

    /**
     * Gets the fraction numerator. The default value is 0.
     *
     * @return Return the numerator value.
     */
    public final int getRatioNumerator() {
        synchronized (ratioLock) {
            if (ratio != null)
                return ratio.getNumerator();
            return 0;
        }
    }

    /**
     * Sets the fraction numerator. The default value is 0.
     *
     * @param value The numerator value.
     */

    public final void setRatioNumerator(int value) {
        synchronized (ratioLock) {
            if (ratio == null)
                ratio = new Fraction();
            ratio.setNumerator(value);
        }
    }

    /**
     * Gets the name of the author.
     *
     * @return Returns the name of the author.
     */
    public final String getAuthor() {
        synchronized (authorLock) {
            if (author == null)
                return null;
            return author.toString();
        }
    }

    /**
     * Sets the name of the author.
     *
     * @param value The name of the author.
     */
    public final void setAuthor(String value) {
        synchronized (authorLock) {
            if (value == null)
                author = null;
            else
                author = new FixedString(value, AUTHOR_LENGTH, true);
        }
    }

    /**
     * Gets file keywords.
     *
     * @return Returns keywords.
     */
    public final OptionalValue<KeywordItem> getKeywords() {
        synchronized (keywordsLock) {
            if (keywords == null)
                return new OptionalValue<KeywordItem>();
            // Unwraps the stored triple into a KeywordItem. setKeywords does the reverse and
            // builds the triple from the item's own value.
            return new OptionalValue<KeywordItem>(keywords.toUShortTriple().getValue());
        }
    }

    /**
     * Sets file keywords.
     *
     * @param value The file keywords.
     */
    public final void setKeywords(OptionalValue<KeywordItem> value) {
        // value must not be null. An empty optional clears the keywords, and toBytes later writes
        // a default triple in their place.
        synchronized (keywordsLock) {
            if (!value.hasValue())
                keywords = null;
            else
                keywords = new UShortTriple(value.getValue().getValue());
        }
    }

    /**
     * Gets color profile.
     *
     * @return Returns color profile.
     */
    public final OptionalValue<Color2> getColorProfile() {
        // An absent profile gives an empty OptionalValue. setColorProfile with an empty value
        // produces this state, and toBytes then writes a default ArgbColor.
        synchronized (colorProfileLock) {
            if (colorProfile == null)
                return new OptionalValue<Color2>();
            return new OptionalValue<Color2>(colorProfile.toColor());
        }
    }

    /**
     * Sets color profile.
     *
     * @param value Color profile.
     */
    public final void setColorProfile(OptionalValue<Color2> value) {
        synchronized (colorProfileLock) {
            if (!value.hasValue())
                colorProfile = null;
            else
                colorProfile = new ArgbColor(value.getValue());
        }
    }

    /**
     * Gets additional binary data.
     *
     * @return Returns binary data.
     */
    public final byte[] getExtraData() {
        // As with the int values, this array is handed out and taken in by reference.
        synchronized (extraDataLock) {
            return this.extraData;
        }
    }

    /**
     * Sets additional binary data.
     *
     * @param value Binary data.
     */
    public final void setExtraData(byte[] value) {
        synchronized (extraDataLock) {
            this.extraData = value;
        }
    }

    /**
     * Gets the denominator of the second fraction. The default value is 0.
     *
     * @return Return the denominator value.
     */
    public final int getRatio2Denominator() {
        // Follows the same rules as the first ratio but under ratio2Lock. The two fractions are
        // separate four-byte fields at 474 and 478.
        synchronized (ratio2Lock) {
            if (ratio2 != null)
                return ratio2.getDenominator();
            return 0;
        }
    }

    /**
     * Sets the denominator of the second fraction. The default value is 0.
     *
     * @param value The denominator value.
     */
    public final void setRatio2Denominator(int value) {
        synchronized (ratio2Lock) {
            if (ratio2 == null)
                ratio2 = new Fraction();
            ratio2.setDenominator(value);
        }
    }

    /**
     * Gets the numerator of the second fraction. The default value is 0.
     *
     * @return Return the numerator value.
     */
    public final int getRatio2Numerator() {
        synchronized (ratio2Lock) {
            if (ratio2 != null)
                return ratio2.getNumerator();
            return 0;
        }
    }

    /**
     * Sets the numerator of the second fraction. The default value is 0.
     *
     * @param value The numerator value.
     */
    public final void setRatio2Numerator(int value) {
        synchronized (ratio2Lock) {
            if (ratio2 == null)
                ratio2 = new Fraction();
            ratio2.setNumerator(value);
        }
    }

    /**
     * Gets image tags.
     *
     * @return Returns image metadata.
     */
    public final ImageData getTags() {
        synchronized (tagsLock) {
            return this.tags;
        }
    }

    /**
     * Sets image tags.
     *
     * @param value Image metadata.
     */
    public final void setTags(ImageData value) {
        synchronized (tagsLock) {
            this.tags = value;
        }
    }

    /**
     * Gets offset A.
     *
     * @return Returns offset A.
     */
    public final long getOffsetA() {
        return this.offsetA;
    }

    /**
     * Sets offset A.
     *
     * @param value Offset A.
     */
    public final void setOffsetA(long value) {
        this.offsetA = value;
    }

    /**
     * Gets offset B.
     *
     * @return Returns offset B.
     */
    public final long getOffsetB() {
        return this.offsetB;
    }

    /**
     * Sets offset B.
     *
     * @param value Offset B.
     */
    public final void setOffsetB(long value) {
        this.offsetB = value;
    }

    /**
     * Gets special offsets array.
     *
     * @return Returns special offsets array.
     */
    public final long[] getOffsets() {
        synchronized (offsetsLock) {
            return this.offsets;
        }
    }

    /**
     * Sets special offsets array.
     *
     * @param value Offsets array.
     */
    public final void setOffsets(long[] value) {
        synchronized (offsetsLock) {
            this.offsets = value;
        }
    }

    /**
     * Gets symbol.
     *
     * @return Returns the symbol.
     */
    public final String getSymbol() {
        // The symbol holds a number and a suffix character. getSymbolCount and getSymbolChar
        // return these two parts, and this method returns its text form.
        synchronized (symbolLock) {
            if (symbol != null) {
                return symbol.toString();
            }
        }
        return null;
    }

    /**
     * Sets symbol.
     *
     * @param value Symbol
     */
    public final void setSymbol(String value) {
        // A null string clears the symbol, after which getSymbolCount returns 0 and getSymbolChar
        // returns a space.
        synchronized (symbolLock) {
            if (value == null)
                symbol = null;
            else
                symbol = new VersionCode(value);
        }
    }

    /**
     * Gets symbol char.
     *
     * @return Returns symbol char.
     */
    public final char getSymbolChar() {
        synchronized (symbolLock) {
            if (symbol == null)
                return ' ';
            return symbol.getSuffix();
        }
    }

    /**
     * Sets symbol char.
     *
     * @param value Symbol char.
     */
    public final void setSymbolChar(char value) {
        // Keeps the current number and replaces only the suffix, with the number starting at 0
        // when there is no symbol. Example: a symbol with value 3 and suffix 'a' has value 3 and
        // suffix 'b' after setSymbolChar('b').
        synchronized (symbolLock) {
            int val = 0;
            if (symbol != null)
                val = symbol.getValue();
            symbol = new VersionCode(val, value);
        }
    }

    /**
     * Gets symbol count.
     *
     * @return Returns symbol count.
     */
    public final int getSymbolCount() {
        synchronized (symbolLock) {
            if (symbol == null)
                return 0;
            return symbol.getValue();
        }
    }

    /**
     * Sets symbol count.
     *
     * @param value Symbol count.
     */
    public final void setSymbolCount(int value) {
        // The mirror of setSymbolChar: it keeps the suffix, which defaults to a space, the same
        // character getSymbolChar returns when no symbol exists.
        synchronized (symbolLock) {
            char ch = ' ';
            if (symbol != null)
                ch = symbol.getSuffix();
            symbol = new VersionCode(value, ch);
        }
    }

    /**
     * Gets comment.
     *
     * @return Returns comment.
     */
    public final String getComment() {
        // The comment is guarded by symbolLock, the same monitor as the symbol, so hashCode, copy
        // and toBytes read both under one lock.
        synchronized (symbolLock) {
            if (comment == null)
                return null;
            else
                return comment.toString();
        }
    }

    /**
     * Sets comment.
     *
     * @param value Comment.
     */
    public final void setComment(String value) {
        synchronized (symbolLock) {
            if (value == null)
                comment = null;
            else
                comment = new FixedString(value, COMMENT_LENGTH, true);
        }
    }

    /**
     * Checks two objects are equal.
     *
     * @return Result of object equality.
     */
    public static boolean equal(FileHeader left, FileHeader right) {
        // Two nulls are equal and one null is not. The field-by-field check runs only when both
        // headers are present.
        if (ObjectUtils.referenceEquals(left, null))
            return ObjectUtils.referenceEquals(right, null);
        if (ObjectUtils.referenceEquals(right, null))
            return ObjectUtils.referenceEquals(left, null);
        return left.isEqualTo(right);
    }

    public static boolean notEqual(FileHeader left, FileHeader right) {
        return !equal(left, right);
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        // An instance of any FileHeader subclass also passes the instanceof test.
        return (this == obj) || ((obj instanceof FileHeader) && isEqualTo((FileHeader) obj));
    }

    /**
     * Checks two instances are equal.
     *
     * @return Result of object equality.
     */
    public final boolean isEqualTo(FileHeader other) {
        // other must not be null. The string fields are read through their getters, so each is
        // compared as text under its own lock. The other fields are read directly, and the arrays
        // go through ArgumentChecks.arrayEquals rather than reference comparison.
        return version == other.version && StringUtils.equal(this.getTitle(), other.getTitle()) &&
                StringUtils.equal(this.getDescription(), other.getDescription()) &&
                DateTimeStamp.areEqual(timestamp, other.timestamp) &&
                StringUtils.equal(this.getAuthor(), other.getAuthor()) &&
                UShortTriple.equal(keywords, other.keywords) &&
                StringUtils.equal(this.getComment(), other.getComment()) &&
                ArgbColor.equal(colorProfile, other.colorProfile) &&
                Fraction.equal(ratio2, other.ratio2) &&
                ArgumentChecks.arrayEquals(extraData, other.extraData) &&
                createdTime == other.createdTime && offsetA == other.offsetA && offsetB == other.offsetB &&
                flags == other.flags &&
                ArgumentChecks.arrayEquals(offsets, other.offsets) &&
                ImageData.equal(tags, other.tags) &&
                ArgumentChecks.arrayEquals(intValues, other.intValues) &&
                Fraction.equal(ratio, other.ratio) &&
                VersionCode.equal(symbol, other.symbol);
    }

    /**
     * Gets a hash code on this struct.
     *
     * @return Result of struct hash code.
     */
    @Override
    public int hashCode() {
        // Starts at 17 and, for each present field in a fixed order, multiplies by 23 and adds the
        // field's hash, letting int overflow wrap. A null field is skipped entirely, with no
        // multiplication. Example: the first step gives 17 * 23 + hash(version), which is 391 +
        // hash(version).
        int hCode = 17;
        hCode = (hCode * 23) + IntHasher.hash(version);
        synchronized (titleLock) {
            if (title != null)
                hCode = (hCode * 23) + title.hashCode();
        }
        synchronized (descriptionLock) {
            if (description != null)
                hCode = (hCode * 23) + description.hashCode();
        }

        synchronized (timestampLock) {
            if (timestamp != null)
                hCode = (hCode * 23) + timestamp.hashCode();
        }

        synchronized (authorLock) {
            if (author != null)
                hCode = (hCode * 23) + author.hashCode();
        }

        synchronized (keywordsLock) {
            if (keywords != null)
                hCode = (hCode * 23) + keywords.hashCode();
        }

        synchronized (symbolLock) {
            if (comment != null)
                hCode = (hCode * 23) + comment.hashCode();
            if (symbol != null)
                hCode = (hCode * 23) + symbol.hashCode();
        }

        synchronized (colorProfileLock) {
            if (colorProfile != null)
                hCode = (hCode * 23) + colorProfile.hashCode();
        }

        synchronized (ratio2Lock) {
            if (ratio2 != null)
                hCode = (hCode * 23) + ratio2.hashCode();
        }

        synchronized (ratioLock) {
            if (ratio != null)
                hCode = (hCode * 23) + ratio.hashCode();
        }
        hCode = (hCode * 23) + LongFormatter.hash(createdTime);
        hCode = (hCode * 23) + LongFormatter.hash(offsetA);
        hCode = (hCode * 23) + LongFormatter.hash(offsetB);
        hCode = (hCode * 23) + EnumUtil.unsignedByteBits(flags);
        synchronized (offsetsLock) {
            // Arrays contribute one step per element, so an empty array leaves the hash just as a
            // null field would.
            if (offsets != null) {
                for (long offset : this.offsets) {
                    hCode = (hCode * 23) + LongFormatter.hash(offset);
                }
            }
        }

        synchronized (tagsLock) {
            if (tags != null)
                hCode = (hCode * 23) + tags.hashCode();
        }

        synchronized (intValuesLock) {
            if (intValues != null) {
                for (int val : intValues) {
                    hCode = (hCode * 23) + IntHasher.hash(val);
                }
            }
        }

        synchronized (extraDataLock) {
            if (extraData != null) {
                for (byte aByte : extraData) {
                    hCode = (hCode * 23) + ByteHelper.toInt(aByte);
                }
            }
        }
        return hCode;
    }

    /**
     * Creates a deep copy of FileHeader.
     *
     * @return Returns a deep copy of this object.
     */
    public final FileHeader copy() {
        // Starts from a default header, so any object field that is null here keeps the default's
        // empty value in the copy instead of becoming null. The arrays and tags default to null
        // and stay null when the source has none.
        FileHeader copy = new FileHeader();
        copy.version = version;
        synchronized (titleLock) {
            if (title != null)
                copy.title = this.title.copy();
        }

        synchronized (descriptionLock) {
            if (description != null)
                copy.description = this.description.copy();
        }

        synchronized (timestampLock) {
            if (timestamp != null)
                copy.timestamp = this.timestamp.copy();
        }

        synchronized (authorLock) {
            if (author != null)
                copy.author = this.author.copy();
        }

        synchronized (keywordsLock) {
            if (keywords != null)
                copy.keywords = this.keywords.copy();
        }

        // The comment and symbol are copied together under symbolLock, the same way every accessor
        // guards them.
        synchronized (symbolLock) {
            if (comment != null)
                copy.comment = this.comment.copy();
            if (symbol != null)
                copy.symbol = this.symbol.copy();
        }

        synchronized (colorProfileLock) {
            if (colorProfile != null)
                copy.colorProfile = this.colorProfile.copy();
        }

        synchronized (ratio2Lock) {
            if (ratio2 != null)
                copy.ratio2 = this.ratio2.copy();
        }

        synchronized (ratioLock) {
            if (ratio != null)
                copy.ratio = this.ratio.copy();
        }

        copy.createdTime = this.createdTime;
        copy.offsetA = this.offsetA;
        copy.offsetB = this.offsetB;
        copy.flags = this.flags;

        synchronized (offsetsLock) {
            if (this.offsets != null) {
                // The primitive arrays are cloned, so the copy's arrays are independent of this
                // header's arrays.
                copy.offsets = ((long[]) this.offsets.clone());
            }
        }

        synchronized (tagsLock) {
            if (tags != null) {
                // Tags are copied by serializing them and parsing the bytes into a new ImageData.
                copy.tags = new ImageData(tags.toBytes());
            }
        }

        synchronized (intValuesLock) {
            if (intValues != null) {
                copy.intValues = ((int[]) this.intValues.clone());
            }
        }

        synchronized (extraDataLock) {
            if (extraData != null) {
                copy.extraData = ((byte[]) this.extraData.clone());
            }
        }

        return copy;
    }

    /**
     * Exports FileHeader to byte array.
     *
     * @return Returns serialized data.
     */
    public final byte[] toBytes() {
        // Before serializing, each null object field is replaced with an empty default, so calling
        // toBytes changes this header. For example, a cleared title, author or comment is no
        // longer reported as null by its getter afterwards.
        byte[] titleBytes;
        synchronized (titleLock) {
            if (title == null)
                title = new FixedString(TITLE_LENGTH, true);
            titleBytes = title.toBytes();
        }

        byte[] descriptionBytes;
        synchronized (descriptionLock) {
            if (description == null)
                description = new Comment2();
            descriptionBytes = description.toBytes();
        }

        byte[] timestampBytes;
        synchronized (timestampLock) {
            // A missing timestamp becomes the current time. The first call stores that stamp, and
            // later calls write the same moment.
            if (timestamp == null)
                timestamp = new DateTimeStamp(DateTime.now().toBytes());
            timestampBytes = timestamp.toBytes();
        }

        byte[] authorBytes;
        synchronized (authorLock) {
            if (author == null)
                author = new FixedString(AUTHOR_LENGTH, true);
            authorBytes = author.toBytes();
        }

        byte[] keywordsBytes;
        synchronized (keywordsLock) {
            if (keywords == null)
                keywords = new UShortTriple();
            keywordsBytes = keywords.toBytes();
        }

        byte[] commentBytes;
        byte[] symbolBytes;
        // The comment is written before the symbol, matching the layout where the comment at 426
        // comes before the symbol at 467.
        synchronized (symbolLock) {
            if (comment == null)
                comment = new FixedString(COMMENT_LENGTH, true);
            if (symbol == null)
                symbol = new VersionCode();
            commentBytes = comment.toBytes();
            symbolBytes = symbol.toBytes();
        }

        byte[] colorProfileBytes;
        synchronized (colorProfileLock) {
            if (colorProfile == null)
                colorProfile = new ArgbColor();
            colorProfileBytes = colorProfile.toBytes();
        }

        byte[] ratio2Bytes;
        synchronized (ratio2Lock) {
            if (ratio2 == null)
                ratio2 = new Fraction();
            ratio2Bytes = ratio2.toBytes();
        }

        byte[] ratioBytes;
        synchronized (ratioLock) {
            if (ratio == null)
                ratio = new Fraction();
            ratioBytes = ratio.toBytes();
        }

        // Writes the parts in layout order: version, the ten component byte arrays, createdTime,
        // offsetA and offsetB, the flag byte, and then extraData. Changing the order of any call
        // stops the output from parsing correctly through the byte constructor, which reads at
        // fixed offsets.
        return new DataWriter().writeTyped(version, 8)
                .writeAll(new Object[]{titleBytes})
                .writeAll(new Object[]{descriptionBytes})
                .writeAll(new Object[]{timestampBytes})
                .writeAll(new Object[]{authorBytes})
                .writeAll(new Object[]{keywordsBytes})
                .writeAll(new Object[]{commentBytes})
                .writeAll(new Object[]{symbolBytes})
                .writeAll(new Object[]{colorProfileBytes})
                .writeAll(new Object[]{ratio2Bytes})
                .writeAll(new Object[]{ratioBytes})
                .writeTypedArray(10, new Object[]{createdTime, offsetA, offsetB})
                .writeAll(new Object[]{flags})
                .writeAll(new Object[]{extraData})
                .toBytes();
    }

    /**
     * Meets DeepCloneable2 by delegating to copy(), so both ways of cloning give the same result.
     */
    @Override
    public Object deepClone() {
        return copy();
    }
}
