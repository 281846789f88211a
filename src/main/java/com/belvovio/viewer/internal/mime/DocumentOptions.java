/*
 * Collects document-wide options from an entry collection: a comma-split list, type and version,
 * title, a date, color, a margin record, font, language, mode records and a key. Each value is
 * read only when its name is present, and the entry is then removed, so MetaEntry, which
 * ConfigDocument builds next, sees fewer names.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.DateTime;
import com.belvovio.viewer.internal.mime.runtime.collections.untyped.ItemBag;
import com.belvovio.viewer.internal.mime.runtime.exceptions.ArgumentNullException2;

public final class DocumentOptions {
    private ItemBag ranges = new ItemBag();
    private String type;
    private String title;
    private DateTime bounds = new DateTime();
    private String color;
    private ByteRecord margin;
    private String font;
    private String language;
    private ModeRecordList items = new ModeRecordList();
    private String key;
    /**
     * Stays -1 unless the type entry is present, so -1 means no format was read.
     */
    private int version = -1;

    /**
     * Leaves all strings and the margin null, the version at -1 and both lists empty.
     */
    public DocumentOptions() {
    }

    /**
     * Throws ArgumentNullException2 on a null collection. Otherwise every block is optional, and a
     * missing name leaves its field at the default.
     */
    DocumentOptions(CookieCollection cookies) {
        if (cookies == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }

        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            // The value text is split by Cookie.splitByComma and the pieces are added to ranges in
            // one call.
            this.ranges.addRange(Cookie.splitByComma(
                    cookies.getByName(XorStrings.decode(new byte[]{}))
                            .getValueText()));

            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            // Type and version come from the same entry: type is its normalized value and version
            // its getFormat result. Both are read before that entry is removed.
            this.type = cookies.getByName(XorStrings.decode(new byte[]{}))
                    .getNormalizedValue();

            this.version = cookies.getByName(XorStrings.decode(new byte[]{}))
                    .getFormat();

            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.title = cookies.getByName(XorStrings.decode(new byte[]{}))
                    .getValueText();

            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            // The value is read through a one-element array acting as an out parameter.
            DateTime[] temp = new DateTime[] {
                    bounds
            };
            cookies.getByName(XorStrings.decode(new byte[]{}))
                    .readDateTime(temp);

            temp[0]
                    .assign(bounds);

            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.color = cookies.getByName(XorStrings.decode(new byte[]{}))
                    .getValueText();

            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.margin = new ByteRecord(cookies.getByName(XorStrings.decode(new byte[]{})));
            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.font = cookies.getByName(XorStrings.decode(new byte[]{}))
                    .getValueText();

            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.language = cookies.getByName(XorStrings.decode(new byte[]{}))
                    .getValueText();

            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
        // All entries under the mode name become ModeRecord items in the order found. Every entry
        // of that name is then removed at once rather than one by one.
        Cookie[] modes = cookies.getAllByName(XorStrings.decode(new byte[]{}));
        if (modes != null) {
            for (int i = 0; i < modes.length; i++) {
                this.items.addItem(new ModeRecord(modes[i]));
            }
            cookies.removeAllByName(XorStrings.decode(new byte[]{}));
        }
        if (cookies.containsName(XorStrings.decode(new byte[]{}))) {
            this.key = cookies.getByName(XorStrings.decode(new byte[]{}))
                    .getValueText();

            cookies.removeName(XorStrings.decode(new byte[]{}));
        }
    }
}
