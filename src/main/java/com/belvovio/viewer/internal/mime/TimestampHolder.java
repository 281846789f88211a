/*
 * Keeps a creation and a last-modified DateTime, filled from an ObjectTable by two numeric ids or
 * from named entries of a CookieCollection, and written out as cookies by appendTo. Once a
 * CalendarComponent context is set, the getters read from the context's properties through the
 * resolve helpers instead of the local fields, and bindContext first pushes any non-MIN local
 * values into that context. Setters go through setRgbColor with the same ids used when loading,
 * then copy the result back into the fields.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public final class TimestampHolder extends PropertyHolder {
    /**
     * Both fields start as new DateTime() and are later updated with copyTo rather than
     * reassigned.
     */
    private DateTime created = new DateTime();
    private DateTime modified = new DateTime();

    public TimestampHolder() {
    }

    /**
     * Sets the context without calling applyTags, unlike bindContext.
     */
    TimestampHolder(CalendarComponent context) {
        Preconditions.requireNonNull(context, XorStrings.decodeBytes(new byte[]{}));
        this.context = context;
    }

    public TimestampHolder(ObjectTable oleData) {
        // A missing id leaves the default value in place.
        if (oleData.containsId(977403968L)) {
            oleData.getEntry(977403968L).getDateTime().copyTo(this.created);
        }
        if (oleData.containsId(977338432L)) {
            oleData.getEntry(977338432L).getDateTime().copyTo(this.modified);
        }
    }

    TimestampHolder(CookieCollection cookies) {
        if (cookies.containsName(XorStrings.decodeBytes(new byte[]{}))) {
            // The one-element array acts as an out parameter for matchesAny; its result is copied
            // back into the field.
            DateTime[] created = {this.created};
            cookies.getByName(XorStrings.decodeBytes(new byte[]{})).matchesAny(created);
            created[0].copyTo(this.created);
        }
        String text = StringHelper.empty;
        // Each later name that is present overwrites text, so the last one found wins.
        if (cookies.containsName(XorStrings.decodeBytes(new byte[]{}))) {
            text = cookies.getByName(XorStrings.decodeBytes(new byte[]{})).getValueText();
        }
        if (cookies.containsName(XorStrings.decodeBytes(new byte[]{}))) {
            text = cookies.getByName(XorStrings.decodeBytes(new byte[]{})).getValueText();
        }
        if (cookies.containsName(XorStrings.decodeBytes(new byte[]{}))) {
            text = cookies.getByName(XorStrings.decodeBytes(new byte[]{})).getValueText();
        }
        if (cookies.containsName(XorStrings.decodeBytes(new byte[]{}))) {
            text = cookies.getByName(XorStrings.decodeBytes(new byte[]{})).getValueText();
        }
        if (!StringHelper.isNullOrEmpty(text)) {
            DateTime[] modified = {this.modified};
            int result = !DateTime.tryParse(text, modified) ? 1 : 0;
            modified[0].copyTo(this.modified);
            // tryParse failed: the holder is reset to the field and parsing is retried with a
            // fixed format, a null provider and style 0.
            if (result != 0) {
                modified[0] = this.modified;
                DateTime.tryParseExact(text, XorStrings.decodeBytes(new byte[]{}), null, 0, modified);
                modified[0].copyTo(this.modified);
            }
        }
    }

    DateTime getCreated() {
        if (this.context != null) {
            return resolveModified();
        }
        return this.created;
    }

    void setCreated(DateTime value) {
        DateTime[] created = {this.created};
        // Passes a copy of value and the field in a holder array, keyed by the same id the
        // ObjectTable constructor reads, then stores the holder's result.
        setRgbColor(977403968L, value.copy(), created);
        created[0].copyTo(this.created);
    }

    DateTime getModified() {
        if (this.context != null) {
            return resolveCreated();
        }
        return this.modified;
    }

    void setModified(DateTime value) {
        DateTime[] created = {this.modified};
        setRgbColor(977338432L, value.copy(), created);
        created[0].copyTo(this.modified);
    }

    final void appendTo(CookieCollection cookies) {
        // Only positive ticks are written, so default or zero timestamps produce no cookie;
        // reading through the getters means a bound context supplies the values.
        if (getCreated().getTicks() > 0L) {
            Cookie cookie = (new Cookie());
            cookie.setName(XorStrings.decodeBytes(new byte[]{}));
            cookie.setValueText(getCreated().toString(XorStrings.decodeBytes(new byte[]{})));
            cookies.addItem(cookie);
        }
        if (getModified().getTicks() > 0L) {
            Cookie cookie = (new Cookie());
            cookie.setName(XorStrings.decodeBytes(new byte[]{}));
            cookie.setValueText(getModified().toString(XorStrings.decodeBytes(new byte[]{})));
            cookies.addItem(cookie);
        }
    }

    @Override
    void bindContext(CalendarComponent context) {
        this.context = context;
        applyTags();
    }

    /**
     * Apply calendar tags
     */
    private void applyTags() {
        // Fields still equal to MIN_VALUE count as unset and are not sent.
        if (DateTime.notEquals(this.created, DateTime.MIN_VALUE)) {
            this.context.setProperty(PropertyValue2.createDateTime(977403968L, this.created.copy()));
        }
        if (DateTime.notEquals(this.modified, DateTime.MIN_VALUE)) {
            this.context.setProperty(PropertyValue2.createDateTime(977338432L, this.modified.copy()));
        }
    }

    private DateTime resolveCreated() {
        // Prefers Attributes.CREATION_TIME, returned as stored; otherwise the named tag 32991 is
        // looked up and its value is converted to local time. A null value yields a copy of
        // MIN_VALUE.
        if (this.context.getProperties().containsId(Attributes.CREATION_TIME.getTag())) {
            DateTime created = this.context.getDateValue(Attributes.CREATION_TIME.getTag());
            return created != null ? created.copy() : DateTime.MIN_VALUE.copy();
        }
        long tagCode = this.context.getNamedTag(32991);
        DateTime created = this.context.getDateValue(tagCode);
        return created != null ? created.copy().toLocalTime() : DateTime.MIN_VALUE.copy();
    }

    private DateTime resolveModified() {
        // Same pattern as resolveCreated, using LAST_SAVED_TIME and named tag 32990.
        if (this.context.getProperties().containsId(Attributes.LAST_SAVED_TIME.getTag())) {
            DateTime lastsaved = this.context.getDateValue(Attributes.LAST_SAVED_TIME.getTag());
            return lastsaved != null ? lastsaved.copy() : DateTime.MIN_VALUE.copy();
        }
        long tagCode = this.context.getNamedTag(32990);
        DateTime lastsaved = this.context.getDateValue(tagCode);
        return lastsaved != null ? lastsaved.copy().toLocalTime() : DateTime.MIN_VALUE.copy();
    }
}
