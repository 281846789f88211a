/*
 * Keeps five optional text parts of an entry and writes them into an owner component under
 * property codes that depend on the record's index, 4 through 9. Getters and setters hand each
 * field to the inherited formatValue and writeValue, together with a code from lookupCode.
 * lookupCode picks a per-index table, then a slot by the key's position in CHOICES. When attached,
 * onAttached skips blank records and otherwise writes the parts. Indices 4 to 6 write four strings
 * plus a byte entry built by TagWriter, while 7 to 9 write a flagged name value and three strings.
 * Equality and hashing use the raw fields.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentException;
import com.belvovio.viewer.internal.mime.array.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.runtime.ChoiceMap;
import com.belvovio.viewer.internal.mime.system.runtime.TypeHelper;

/**
 * A tagged entry made of prefix, suffix, value, name and hint parts, stored at an index of its owner.
 */
public final class TagRecord extends FieldBinding
{
    private String prefix;
    private String suffix;
    private String value;
    private String name;
    private String hint;

    /**
     * Five keys. A key's position, 0 to 4, picks the slot in each per-index code table below, and
     * a key that is not found falls through to the exception in those tables.
     */
    private static final ChoiceMap CHOICES = new ChoiceMap(XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}));

    /**
     * Initializes a new instance of the TagRecord class.
     */
    public TagRecord()
    {

    }

    /**
     * Used by TagSet to bind a record straight to an owner at a fixed index, skipping the value
     * check of the public constructors.
     */
    TagRecord(CalendarComponent owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    /**
     * Initializes a new instance of the TagRecord class.
     * 
     * @param value The value.
     */
    public TagRecord(String value)
    {
        // Delegates with an empty name, so the value rule of the two-argument constructor applies
        // here too.
        this("", value);
    }

    /**
     * Initializes a new instance of the TagRecord class.
     * 
     * @param name The name.
     * @param value The value.
     */
    public TagRecord(String name, String value)
    {
        // arg-check
        if (StringHelper.isNullOrEmpty(value))
        {
            // Only null or empty is rejected. A value made of spaces passes here, yet isBlank
            // would still report the record blank.
            throw new ArgumentException(XorStrings.decode(new byte[]{}));
        }

        this.name = name;
        this.value = value;
    }

    /**
     * Determines whether this instance is blank.
     */
    public final boolean isBlank()
    {
        // Null parts count as empty and each part is trimmed. A record whose value is three spaces
        // and whose other parts are null is blank, while one non-space character in any part makes
        // it non-blank.
        String a = this.prefix == null ? StringHelper.empty : this.prefix;
        String b = this.suffix == null ? StringHelper.empty : this.suffix;
        String c = this.value == null ? StringHelper.empty : this.value;
        String d = this.name == null ? StringHelper.empty : this.name;
        String e = this.hint == null ? StringHelper.empty : this.hint;

        // return value
        return StringHelper.valueEquals(StringHelper.trim(a), StringHelper.empty)
                && StringHelper.valueEquals(StringHelper.trim(b), StringHelper.empty)
                && StringHelper.valueEquals(StringHelper.trim(c), StringHelper.empty)
                && StringHelper.valueEquals(StringHelper.trim(d), StringHelper.empty)
                && StringHelper.valueEquals(StringHelper.trim(e), StringHelper.empty);
    }

    /**
     * Gets and sets the prefix.
     **/
    public final String getPrefix()
    {
        // The code depends on the index. At index 0 a null code is passed, and at any index other
        // than 0 or 4 to 9 lookupCode throws before formatValue runs.
        return this.formatValue(this.lookupCode(XorStrings.decode(new byte[]{})), this.prefix);
    }

    public final void setPrefix(String value)
    {
        // The one-element array lets writeValue hand back a replacement. The field takes whatever
        // holder[0] holds afterwards, which is the old value if writeValue leaves it alone.
        String[] holder =
        { this.prefix };
        this.writeValue(this.lookupCode(XorStrings.decode(new byte[]{})), value, holder);
        this.prefix = holder[0];
    }

    /** Gets and sets the suffix. **/
    public final String getSuffix()
    {
        return this.formatValue(this.lookupCode(XorStrings.decode(new byte[]{})), this.suffix);
    }

    public final void setSuffix(String value)
    {
        String[] holder =
        { this.suffix };
        this.writeValue(this.lookupCode(XorStrings.decode(new byte[]{})), value, holder);
        this.suffix = holder[0];
    }

    /** Gets and sets the value. **/
    public final String getValue()
    {
        return this.formatValue(this.lookupCode(XorStrings.decode(new byte[]{})), this.value);
    }

    public final void setValue(String value)
    {
        String[] holder =
        { this.value };
        // Same holder pattern as setPrefix. TagSet calls this when filling records from cookies
        // and from a plain string.
        this.writeValue(this.lookupCode(XorStrings.decode(new byte[]{})), value, holder);
        this.value = holder[0];
    }

    /** Gets and sets the name. **/
    public final String getName()
    {
        return this.formatValue(this.lookupCode(XorStrings.decode(new byte[]{})), this.name);
    }

    public final void setName(String value)
    {
        String[] holder =
        { this.name };
        // TagSet reads names back through getName in saveTags for the records at indices 7, 8 and
        // 9.
        this.writeValue(this.lookupCode(XorStrings.decode(new byte[]{})), value, holder);
        this.name = holder[0];
    }

    /**
     * Returns a string that represents the current object.
     */
    @Override()
    public String toString()
    {
        // Shows only the formatted value, so two records that differ in other parts can print
        // alike.
        return this.getValue();
    }

    /**
     * Determines whether the specified object is equal to this instance.
     * 
     * @param other The object to compare with this instance.
     */
    @Override()
    public boolean equals(Object other)
    {
        // A non-TagRecord argument yields null here and compares unequal. Fields are compared raw
        // rather than through the formatting getters, and owner and index play no part.
        TagRecord item = TypeHelper.castAs(other, TagRecord.class);
        return item != null && StringHelper.valueEquals(this.prefix, item.prefix)
                && StringHelper.valueEquals(this.suffix, item.suffix)
                && StringHelper.valueEquals(this.value, item.value) && StringHelper.valueEquals(this.name, item.name)
                && StringHelper.valueEquals(this.hint, item.hint);
    }

    /**
     * Returns a hash code for this instance.
     */
    @Override()
    public int hashCode()
    {
        // Folds the same five fields that equals compares, so equal records hash alike. Each step
        // adds a times -1521134295 plus the field hash to a, wrapping on int overflow, and a null
        // field contributes 0.
        int a = 1220641010;
        a = a + (a * -1521134295 + hashOf(this.prefix));
        a = a + (a * -1521134295 + hashOf(this.suffix));
        a = a + (a * -1521134295 + hashOf(this.value));
        a = a + (a * -1521134295 + hashOf(this.name));
        a = a + (a * -1521134295 + hashOf(this.hint));

        // return value
        return a;
    }

    private static int hashOf(String value)
    {
        return value == null ? 0 : value.hashCode();
    }

    /**
     * Called when [attached].
     */
    @Override()
    void onAttached()
    {
        // persist the tag in the store
        if (this.isBlank())
        {
            // Blank records write nothing, so an empty record never reaches the index switch
            // below, even at an index that switch would reject.
            return;
        }

        // store field-value depending on its covered index
        switch (this.index)
        {
            // Index 4 writes the suffix (or a fixed text when it is empty), the value, the
            // describe text, and the hint falling back to the value. These go under the four codes
            // that codeForPrefix maps for this index.
            case 4:
            {
                this.writeString(StringHelper.isNullOrEmpty(this.suffix) ? XorStrings.decode(new byte[]{}) : this.suffix,
                        32898);

                this.writeString(this.value, 32899);

                this.writeString(this.describe(this), 32896);

                this.writeString(this.hint == null ? this.value : this.hint, 32900);

                // write bytes
                String mailbox = !StringHelper.isNullOrEmpty(this.suffix) ? this.suffix
                        : MailMessage.detectAddressType(this.value);
                // The byte entry needs a value, an address type and a non-empty combined name. The
                // address type is the suffix, or else one detected from the value. If any of the
                // three is missing, nothing is written under 32901.
                String name = this.combine(this);
                if (!StringHelper.isNullOrEmpty(this.value) && mailbox != null && !StringHelper.isNullOrEmpty(name))
                {
                    byte[] data = TagWriter.buildEntryBytes(this.value, name, mailbox);
                    this.writeBytes(data, 32901);
                }

                break;
            }
            case 5:
            {
                this.writeString(StringHelper.isNullOrEmpty(this.suffix) ? XorStrings.decode(new byte[]{}) : this.suffix,
                        32914);

                // Unlike index 4, index 5 replaces the prefix field with the combined prefix and
                // value before writing it at 32912. A later attach therefore feeds that already
                // combined text into combine again.
                this.writeString(this.value, 32915);

                // self reference
                this.prefix = this.combine(this);
                this.writeString(this.prefix, 32912);

                this.writeString(this.hint == null ? this.value : this.hint, 32916);

                // write bytes
                if (!StringHelper.isNullOrEmpty(this.value) && !StringHelper.isNullOrEmpty(this.suffix)
                        && !StringHelper.isNullOrEmpty(this.prefix))
                {
                    // Bytes for index 5 use the raw suffix as the address type with no detection,
                    // so an empty suffix skips the entry.
                    byte[] data = TagWriter.buildEntryBytes(this.value, this.prefix, this.suffix);
                    this.writeBytes(data, 32917);
                }

                break;
            }
            case 6:
            {
                // Index 6 follows the index 5 steps exactly, with its own codes in the 32928 to
                // 32933 range.
                this.writeString(StringHelper.isNullOrEmpty(this.suffix) ? XorStrings.decode(new byte[]{}) : this.suffix,
                        32930);

                this.writeString(this.value, 32931);

                // self reference
                this.prefix = this.combine(this);
                this.writeString(this.prefix, 32928);

                this.writeString(this.hint == null ? this.value : this.hint, 32932);

                // write bytes
                if (!StringHelper.isNullOrEmpty(this.value) && !StringHelper.isNullOrEmpty(this.suffix)
                        && !StringHelper.isNullOrEmpty(this.prefix))
                {
                    byte[] data = TagWriter.buildEntryBytes(this.value, this.prefix, this.suffix);
                    this.writeBytes(data, 32933);
                }

                break;
            }
            case 7:
            {
                // Indices 7 to 9 pass the name, the owner and a long code to TagWriter; the long
                // matches what their code table returns at slot 4. Suffix, value and hint are
                // written as they are, with no fallbacks.
                TagWriter.writeFlaggedValue(975372318L, this.name, this.owner);

                this.writeString(this.suffix, 32946);

                this.writeString(this.value, 32947);

                this.writeString(this.hint, 32948);
                break;
            }
            case 8:
            {
                TagWriter.writeFlaggedValue(975437854L, this.name, this.owner);

                this.writeString(this.suffix, 32962);
                this.writeString(this.value, 32963);
                this.writeString(this.hint, 32964);
                break;
            }
            case 9:
            {
                TagWriter.writeFlaggedValue(975503390L, this.name, this.owner);

                this.writeString(this.suffix, 32978);
                this.writeString(this.value, 32979);
                this.writeString(this.hint, 32980);
                break;
            }
            default:
            {
                // Only indices 4 to 9 can be written. A non-blank record at any other index,
                // including 0, throws here.
                throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
            }
        }
    }

    private String describe(TagRecord message)
    {
        // Checks only for null, unlike combine, which also treats empty strings as missing. With
        // the prefix set and the value null, the prefix alone is returned.
        if (message.getPrefix() == null)
        {
            return null;
        }

        return message.getValue() != null ? StringHelper.format(XorStrings.decode(new byte[]{}),
                new Object[] { message.getPrefix(), message.getValue() }) : message.getPrefix();
    }

    private String combine(TagRecord message)
    {
        // Both parts missing gives null, one missing returns the other, and both present are
        // joined by the format text. The fallback branches read this rather than message; they
        // agree because every call passes this.
        if (StringHelper.isNullOrEmpty(message.getPrefix()) && StringHelper.isNullOrEmpty(message.getValue()))
        {
            return null;
        }

        if (StringHelper.isNullOrEmpty(message.getPrefix()))
        {
            return this.getValue();
        }

        if (StringHelper.isNullOrEmpty(message.getValue()))
        {
            return this.getPrefix();
        }

        return StringHelper.format(XorStrings.decode(new byte[]{}),
                new Object[] { message.getPrefix(), message.getValue() });
    }

    private void writeBytes(byte[] data, int code)
    {
        // A null array is skipped, so callers can pass build results without checking them; each
        // entry goes to the owner with default flags.
        if (data != null)
        {
            this.owner.setProperty(258, data, code, PropertyFlags.DEFAULT.getValue());
        }
    }

    // maps a property key to its code for the current index
    private Object lookupCode(String message)
    {
        // Index 0 yields no code at all. Indices 1 to 3, and anything above 9, reach the default
        // branch and throw.
        switch (this.index)
        {
            case 0:
                return null;
            case 4:
                return this.codeForPrefix(message);
            case 5:
                return this.codeForSuffix(message);
            case 6:
                return this.codeForValue(message);
            case 7:
                return this.codeForName(message);
            case 8:
                return this.codeForHint(message);
            case 9:
                return this.codeForSpare(message);
            default:
                throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
        }
    }

    /**
     * Table for index 4. Slots 0 to 3 give the codes that onAttached writes for the describe text,
     * hint, suffix and value, in that order, and slot 4 has no code.
     */
    private Object codeForPrefix(String message)
    {
        switch (CHOICES.indexOf(message))
        {
            case 0:
                return 32896;
            case 1:
                return 32900;
            case 2:
                return 32898;
            case 3:
                return 32899;
            case 4:
                return null;
        }

        throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
    }

    /**
     * Table for index 5, laid out like the index 4 table, with slot 0 holding the combined prefix
     * code 32912.
     */
    private Object codeForSuffix(String message)
    {
        switch (CHOICES.indexOf(message))
        {
            case 0:
                return 32912;
            case 1:
                return 32916;
            case 2:
                return 32914;
            case 3:
                return 32915;
            case 4:
                return null;
        }

        throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
    }

    /**
     * Table for index 6, laid out like the index 5 table.
     */
    private Object codeForValue(String message)
    {
        switch (CHOICES.indexOf(message))
        {
            case 0:
                return 32928;
            case 1:
                return 32932;
            case 2:
                return 32930;
            case 3:
                return 32931;
            case 4:
                return null;
        }

        throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
    }

    /**
     * Table for index 7. Slot 0 has no code, and slots 1 to 3 match the hint, suffix and value
     * codes written in onAttached. Slot 4 returns a long, so callers get either an Integer or a
     * Long boxed as Object.
     */
    private Object codeForName(String message)
    {
        switch (CHOICES.indexOf(message))
        {
            case 0:
                return null;
            case 1:
                return 32948;
            case 2:
                return 32946;
            case 3:
                return 32947;
            case 4:
                return 975372318L;
        }

        throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
    }

    /**
     * Table for index 8, laid out like the index 7 table with its own codes.
     */
    private Object codeForHint(String message)
    {
        switch (CHOICES.indexOf(message))
        {
            case 0:
                return null;
            case 1:
                return 32964;
            case 2:
                return 32962;
            case 3:
                return 32963;
            case 4:
                return 975437854L;
        }

        throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
    }

    /**
     * Table for index 9, laid out like the index 7 table with its own codes.
     */
    private Object codeForSpare(String message)
    {
        switch (CHOICES.indexOf(message))
        {
            case 0:
                return null;
            case 1:
                return 32980;
            case 2:
                return 32978;
            case 3:
                return 32979;
            case 4:
                return 975503390L;
        }

        throw new InvalidOperationException(XorStrings.decode(new byte[]{}));
    }
}
