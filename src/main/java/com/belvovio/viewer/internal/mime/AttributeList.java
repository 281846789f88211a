/*
 * Holds date and date-time values, parsed from a comma-separated string or added one by one, and
 * renders them back as one comma-joined string. Every entry passes through addEntry, which
 * normalizes it by value type: a DateTimeProperty2 gets either the UTC flag or the time zone from
 * options, and a plain DefaultDateBase is rebuilt as a DateTimeProperty2 unless the type matches
 * VALUE_4. The value type and options must be set before any entry is added, since addEntry reads
 * them.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.components.mail.mime.runtime.types.TypeHelper;
import com.belvovio.viewer.internal.collections4.ItemList;
import java.util.Iterator;

/**
 * Represents list of attributes
 */
class AttributeList extends ItemList {
    private KeywordConstant valueType;

    private CalendarInfo options;

    private boolean enabled;

    public AttributeList() {
    }

    public AttributeList(KeywordConstant valueType) {
        this(valueType, null);

    }

    public AttributeList(KeywordConstant valueType, CalendarInfo options) {
        this.valueType = valueType;

        this.options = options;

    }

    /**
     * Delegates to the two-argument constructor first so valueType and options are already set
     * when addEntry normalizes each token; for example "a,b" yields two entries, parsed as plain
     * dates under VALUE_4 and as DateTimeProperty2 otherwise.
     */
    public AttributeList(String values, KeywordConstant valueType, CalendarInfo options) {
        this(valueType, options);
        Preconditions
                .requireNonNull(values, XorStrings.decode(new byte[]{}));

        DelimitedTokenizer tok = new DelimitedTokenizer(values, ",");
        while (tok.hasMoreTokens()) {
            if (KeywordConstant.VALUE_4.matches(valueType)) {
                addEntry(new DefaultDateBase(DateTimeProperty2.parseDate(tok.nextToken()).toValue()));
            } else {
                addEntry(new DateTimeProperty2(tok.nextToken(), options));
            }
        }
    }

    /**
     * Gets a value type
     */
    public KeywordConstant getValueType() {
        return valueType;
    }

    /**
     * Gets a value that indicates whether value is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Gets a options
     */
    public CalendarInfo getOptions() {
        return options;
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper();

        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            sb.appendObject((DefaultDateBase) iterator.next()).appendChar(',');
        }

        // Each entry is followed by a comma, so the last character is dropped: entries x and y
        // build "x,y," and return "x,y"; an empty list returns the empty builder text.
        return sb.getCharCount() > 0 ? sb.substring(0, sb.getCharCount() - 1) : sb.toString();
    }

    /**
     * Adds an attribute
     */
    public final boolean addEntry(DefaultDateBase item) {
        Preconditions.requireNonNull(item, XorStrings.decode(new byte[]{}));

        // A null result means the item is not a DateTimeProperty2 and falls to the conversion
        // branch.
        DateTimeProperty2 timeProperty = TypeHelper.tryCast(item, DateTimeProperty2.class);
        if (timeProperty != null) {
            if (isEnabled()) {
                timeProperty.setUtc(true);
            } else {
                timeProperty.setTimeZone(getOptions());
            }
        } else {

            // Outside VALUE_4 a plain date is replaced by a new DateTimeProperty2 carrying the
            // options time zone, so the list stores that copy, not the passed item.
            if (!KeywordConstant.VALUE_4.matches(getValueType())) {
                DateTimeProperty2 prop = new DateTimeProperty2(item.getContainer().toValue());
                prop.setTimeZone(getOptions());
                super.addItem(prop);

                return true;

            }
        }

        super.addItem(item);
        return true;
    }

    /**
     * Adds an attribute
     */
    @Override
    public boolean add(Object item) {
        // Any item that is not a DefaultDateBase fails this cast with ClassCastException.
        return addEntry((DefaultDateBase) item);
    }
}
