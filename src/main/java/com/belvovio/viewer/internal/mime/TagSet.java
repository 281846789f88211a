/*
 * Keeps six tag records bound to an owner component at the fixed indices 4 to 9, and writes a
 * small set of default list properties to that owner. The owner constructor and bindContext bind
 * records and then call initDefaults, which needs the owner set first. The setters bind a record
 * only when an owner is already present. The cookie constructor fills the records at indices 4 to
 * 6 by value from one cookie name, and those at 7 to 9 by name from another. saveTags writes the
 * same records back out as cookies.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.mime.array.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.runtime.ChoiceMap;

/**
 * Holds the six indexed tag records of an owner.
 */
public final class TagSet extends PropertyHolder
{
    /**
     * Checked by getPrimary together with isComplete and isEnabled before handing out the defaults
     * record.
     */
    private boolean dirty;
    private boolean enabled = true;

    /**
     * Fallback record that getPrimary can return in place of primary.
     */
    private TagRecord defaults = new TagRecord(XorStrings.decode(new byte[]{}));

    private TagRecord primary;
    private TagRecord secondary;
    private TagRecord tertiary;
    private TagRecord quaternary;
    private TagRecord fifth;
    private TagRecord sixth;

    /**
     * Four keys matched against upper-cased cookie items. Positions 2 and 3 both select
     * quaternary.
     */
    private static final ChoiceMap CHOICES = new ChoiceMap(XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}),
            XorStrings.decode(new byte[]{}));

    /**
     * Initializes a new instance of the TagSet class.
     * 
     * @param parent The parent.
     */
    TagSet(CalendarComponent parent)
    {
        // arg-check
        Preconditions.requireNonNull(parent, XorStrings.decode(new byte[]{}));

        // Records are built with the binding constructor at indices 4 to 9 rather than through the
        // setters. initDefaults runs last because it requires the owner.
        this.owner = parent;
        this.primary = new TagRecord(parent, 4);
        this.secondary = new TagRecord(parent, 5);
        this.tertiary = new TagRecord(parent, 6);
        this.quaternary = new TagRecord(parent, 7);
        this.fifth = new TagRecord(parent, 8);
        this.sixth = new TagRecord(parent, 9);

        this.initDefaults();
    }

    /**
     * Initializes a new instance of the TagSet class.
     */
    public TagSet()
    {
        // No owner is set, so each setter only stores its record and attaches nothing.
        this.setPrimary(new TagRecord());
        this.setSecondary(new TagRecord());
        this.setTertiary(new TagRecord());
        this.setQuaternary(new TagRecord());
        this.setFifth(new TagRecord());
        this.setSixth(new TagRecord());
    }

    /**
     * Initializes a new instance of the TagSet class.
     * 
     * @param store The store.
     */
    TagSet(CookieCollection store)
    {
        // Up to three values fill primary, secondary and tertiary in order, each only when the one
        // before it was filled. For example, two cookies set primary and secondary and leave
        // tertiary null, and cookies beyond the third are ignored.
        Cookie[] content = store.getAllByName(XorStrings.decode(new byte[]{}));

        if (content.length > 0)
        {
            this.setPrimary(new TagRecord());
            // dirty is still false here, so getPrimary returns the record just set rather than the
            // defaults.
            this.getPrimary().setValue(content[0].getValueText());

            if (content.length > 1)
            {
                this.setSecondary(new TagRecord());
                this.getSecondary().setValue(content[1].getValueText());

                if (content.length > 2)
                {
                    this.setTertiary(new TagRecord());
                    this.tertiary.setValue(content[2].getValueText());
                }
            }
        }

        Cookie[] values = store.getAllByName(XorStrings.decode(new byte[]{}));

        if (values == null)
        {
            return;
        }

        for (Cookie value : values)
        {
            // Only cookies whose split list holds the marker item count. Every item in that list,
            // the marker included, is then upper-cased and matched, and each hit gets a fresh
            // record named with the whole cookie text. A later hit for the same slot replaces the
            // earlier record, and unmatched items are skipped.
            ItemList<String> list = CookieParser.splitCookieValues(value);
            if (list.containsItem(XorStrings.decode(new byte[]{})))
            {
                for (String item : list)
                {
                    TagRecord tag = new TagRecord();
                    tag.setName(value.getValueText());

                    switch (CHOICES.indexOf(StringHelper.toUpper(item)))
                    {
                        case 0:
                            this.setFifth(tag);
                            break;
                        case 1:
                            this.setSixth(tag);
                            break;
                        case 2:
                        case 3:
                            this.setQuaternary(tag);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Initializes a new instance of the TagSet class.
     * 
     * @param values The values.
     */
    TagSet(String values)
    {
        // arg-check
        if (StringHelper.isNullOrEmpty(values))
        {
            // Null or empty input is rejected. Otherwise only primary is created, with the other
            // five records left null and no owner bound.
            throw new ArgumentException(XorStrings.decode(new byte[]{}),
                    XorStrings.decode(new byte[]{}));
        }

        this.primary = new TagRecord();
        this.primary.setValue(values);
    }

    /**
     * Gets a value indicating whether every tag record is missing or blank.
     */
    public final boolean isComplete()
    {
        // True when every record is null or blank. For example, a set from the no-argument
        // constructor reports true until some record part gets non-space text.
        return (this.primary == null || this.primary.isBlank()) && (this.secondary == null || this.secondary.isBlank())
                && (this.tertiary == null || this.tertiary.isBlank()) && (this.quaternary == null || this.quaternary.isBlank())
                && (this.fifth == null || this.fifth.isBlank()) && (this.sixth == null || this.sixth.isBlank());
    }

    /**
     * Gets the default tag record.
     */
    public final TagRecord getDefaults()
    {
        return this.defaults;
    }

    /**
     * Gets a value indicating whether this TagSet is enabled.
     */
    public final boolean isEnabled()
    {
        return this.enabled;
    }

    final boolean isDirty()
    {
        return this.dirty;
    }

    /**
     * Gets the primary tag
     */
    public final TagRecord getPrimary()
    {
        // The defaults record is handed out only when all records are null or blank and the set is
        // both enabled and dirty. Otherwise the stored primary is returned, which may be null.
        return this.isComplete() && this.isEnabled() && this.isDirty() ? this.getDefaults() : this.primary;
    }

    public final void setPrimary(TagRecord value)
    {
        // With an owner present, the record is attached at its index right away, so value must not
        // be null then. Without an owner it is only stored until bindContext binds it.
        this.primary = value;
        if (this.owner != null)
        {
            this.primary.attach(this.owner, 4);
        }
    }

    /**
     * Gets the secondary tag
     */
    public final TagRecord getSecondary()
    {
        return this.secondary;
    }

    public final void setSecondary(TagRecord value)
    {
        this.secondary = value;
        if (this.owner != null)
        {
            this.secondary.attach(this.owner, 5);
        }
    }

    /**
     * Gets the tertiary tag
     */
    public final TagRecord getTertiary()
    {
        return this.tertiary;
    }

    public final void setTertiary(TagRecord value)
    {
        this.tertiary = value;
        if (this.owner != null)
        {
            this.tertiary.attach(this.owner, 6);
        }
    }

    /**
     * Gets the quaternary tag
     */
    public final TagRecord getQuaternary()
    {
        return this.quaternary;
    }

    public final void setQuaternary(TagRecord value)
    {
        this.quaternary = value;
        if (this.owner != null)
        {
            this.quaternary.attach(this.owner, 7);
        }
    }

    /**
     * Gets the Fifth
     */
    public final TagRecord getFifth()
    {
        return this.fifth;
    }

    public final void setFifth(TagRecord value)
    {
        this.fifth = value;
        if (this.owner != null)
        {
            this.fifth.attach(this.owner, 8);
        }
    }

    /**
     * Gets the Sixth
     */
    public final TagRecord getSixth()
    {
        return this.sixth;
    }

    public final void setSixth(TagRecord value)
    {
        this.sixth = value;
        if (this.owner != null)
        {
            this.sixth.attach(this.owner, 9);
        }
    }

    final void saveTags(CookieCollection cookies)
    {
        // Records at indices 8, 9 and 7 are saved by name, and those at 4, 5 and 6 by value, the
        // same split the cookie constructor reads. A record that is null or has empty text adds no
        // cookie.
        if (this.fifth != null && !StringHelper.isNullOrEmpty(this.fifth.getName()))
        {
            Cookie cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setDomain(XorStrings.decode(new byte[]{}));
            cookie.setValueText(this.fifth.getName());

            cookies.addItem(cookie);
        }

        if (this.sixth != null && !StringHelper.isNullOrEmpty(this.sixth.getName()))
        {
            Cookie cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setDomain(XorStrings.decode(new byte[]{}));
            cookie.setValueText(this.sixth.getName());

            cookies.addItem(cookie);
        }

        if (this.quaternary != null && !StringHelper.isNullOrEmpty(this.quaternary.getName()))
        {
            Cookie cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setDomain(XorStrings.decode(new byte[]{}));
            cookie.setValueText(this.quaternary.getName());

            cookies.addItem(cookie);
        }

        // Value-based cookies follow the name-based ones in primary, secondary, tertiary order,
        // the same order in which the cookie constructor assigns content[0] to content[2].
        if (this.primary != null && !StringHelper.isNullOrEmpty(this.primary.getValue()))
        {
            Cookie cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setDomain(XorStrings.decode(new byte[]{}));
            cookie.setValueText(this.primary.getValue());

            cookies.addItem(cookie);
        }

        if (this.secondary != null && !StringHelper.isNullOrEmpty(this.secondary.getValue()))
        {
            Cookie cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setDomain(XorStrings.decode(new byte[]{}));
            cookie.setValueText(this.secondary.getValue());

            cookies.addItem(cookie);
        }

        if (this.tertiary != null && !StringHelper.isNullOrEmpty(this.tertiary.getValue()))
        {
            Cookie cookie = new Cookie();
            cookie.setName(XorStrings.decode(new byte[]{}));
            cookie.setDomain(XorStrings.decode(new byte[]{}));
            cookie.setValueText(this.tertiary.getValue());

            cookies.addItem(cookie);
        }
    }

    /**
     * Binds the context.
     * 
     * @param parent The parent.
     */
    @Override()
    void bindContext(CalendarComponent parent)
    {
        // Rebinds every non-null record to the new owner at its fixed index, then writes the
        // default properties again, so each call repeats those writes.
        this.owner = parent;
        if (this.primary != null)
        {
            this.primary.attach(this.owner, 4);
        }

        if (this.secondary != null)
        {
            this.secondary.attach(this.owner, 5);
        }

        if (this.tertiary != null)
        {
            this.tertiary.attach(this.owner, 6);
        }

        if (this.quaternary != null)
        {
            this.quaternary.attach(this.owner, 7);
        }

        if (this.fifth != null)
        {
            this.fifth.attach(this.owner, 8);
        }

        if (this.sixth != null)
        {
            this.sixth.attach(this.owner, 9);
        }

        this.initDefaults();
    }

    final void initDefaults()
    {
        // Needs an owner. The three listed codes are the slot 0 codes of TagRecord's tables for
        // indices 4, 5 and 6.
        Preconditions.requireNonNull(this.owner, XorStrings.decode(new byte[]{}));

        ItemCollection<Long> tags = new ItemList<Long>();
        tags.addItem(32896L);
        tags.addItem(32912L);
        tags.addItem(32928L);

        // Three codes become a 12-byte list under 32807. The next list holds a single zero, and
        // the last call writes 1 as an eight-byte value.
        this.writeTagList(tags, 32807);

        ItemCollection<Long> porto = new ItemList<Long>();
        porto.addItem(0L);
        this.writeTagList(porto, 32808);

        this.writeTagValue(1L, 32809);
    }

    private void writeTagList(ItemCollection<Long> source, int id)
    {
        byte[] buffer = null;

        // iterate through each item in the collection
        for (long value : source)
        {
            // Each item is packed as four unsigned bytes and appended, so the buffer grows by four
            // per item. An empty source leaves it null and nothing is written.
            byte[] a = ByteConverter2.getBytesUInt32(value);
            buffer = PropertySetHelper.concat(buffer, a);
        }

        // inject into output store
        if (buffer != null)
        {
            this.owner.setProperty(4099, buffer, id, PropertyFlags.DEFAULT.getValue());
        }
    }

    private void writeTagValue(long value, int id)
    {
        // Packs the value into eight bytes before storing it under the given id.
        byte[] a = ByteConverter2.getBytesInt64(value);
        this.owner.setProperty(3, a, id, PropertyFlags.DEFAULT.getValue());
    }
}
