/*
 * Describes one section from an entry: an index from CookieParser.parseFlags, plus up to seven
 * positional text fields split from the entry's normalized value.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentNullException2;

public final class SectionEntry {
    private String name;
    private String value;
    private String comment;
    private String unit;
    private String format;
    private String source;
    private String extra;
    private int index;

    public SectionEntry() {
    }

    /**
     * Throws ArgumentNullException2 on a null cookie. It splits getNormalizedValue, whereas
     * HeaderInfo and SizeInfo split getValueText.
     */
    SectionEntry(Cookie cookie) {
        this();

        if (cookie == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        // The index is computed from the whole cookie before its value is split.
        this.index = CookieParser.parseFlags(cookie);

        // Fields fill in the order name, value, comment, unit, format, source, extra. With four
        // parts only the first four are set and the rest stay null; parts past the seventh are
        // dropped.
        String[] attrs = Cookie.splitAttributes(cookie.getNormalizedValue());
        if (attrs.length > 0) {
            this.setName(attrs[0]);
            if (attrs.length > 1) {
                this.setValue(attrs[1]);
                if (attrs.length > 2) {
                    this.setComment(attrs[2]);
                    if (attrs.length > 3) {
                        this.setUnit(attrs[3]);
                        if (attrs.length > 4) {
                            this.setFormat(attrs[4]);
                            if (attrs.length > 5) {
                                this.setSource(attrs[5]);
                                if (attrs.length > 6) {
                                    this.setExtra(attrs[6]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getComment() {
        return this.comment;
    }

    public final void setComment(String value) {
        this.comment = value;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final void setUnit(String value) {
        this.unit = value;
    }

    public final String getFormat() {
        return this.format;
    }

    public final void setFormat(String value) {
        this.format = value;
    }

    public final String getSource() {
        return this.source;
    }

    public final void setSource(String value) {
        this.source = value;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void setExtra(String value) {
        this.extra = value;
    }

    /**
     * Set only by the cookie constructor; it is zero for entries made with the no-argument
     * constructor.
     */
    public final int getIndex() {
        return index;
    }
}
