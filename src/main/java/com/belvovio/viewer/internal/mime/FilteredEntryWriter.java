/*
 * Serializes cookies from a contact list to a seekable stream, keeping each cookie whose name,
 * upper-cased, appears in a fixed list built by the public constructor, or every named cookie when
 * the options' preserve flag is set. Null cookies and cookies without a name are skipped in both
 * cases. Each kept cookie is converted to its versioned form, turned to text and encoded with the
 * cookie's own encoding before its bytes are written, in list order.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.collections.generic.ItemList;
import com.belvovio.viewer.internal.mime.array.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Writes the entries of a list whose upper-cased names are in the allowed set, or all
 * named entries when the options ask for it.
 */
class FilteredEntryWriter implements Dispatcher {

    private SaveVersionOptions options;
    /**
     * Names are compared against upper-cased cookie names, so an entry matches only if it is
     * stored in upper case; filled once by the public constructor.
     */
    private ItemList<String> allowedNames;

    private FilteredEntryWriter() {
    }

    /**
     * Creates an instance with the built-in set of allowed names.
     */
    public FilteredEntryWriter(SaveVersionOptions options) {
        this.options = options;

        // The order of additions does not affect matching, because handle only checks membership
        // through containsItem.
        allowedNames = new ItemList<String>();
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem("");
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem("");
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem("");
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
        allowedNames.addItem(XorStrings.decode(new byte[]{}));
    }

    /**
     * Writes the selected entries to the stream.
     *
     * @param output          Stream to write to.
     * @param contactItemList Entries to filter.
     */
    @Override
    public final void handle(SeekableStream output, ContactItemList contactItemList) {
        for (Cookie cookie : contactItemList) {
            if ((cookie == null) || (cookie.getName() == null)) {
                continue;
            }
            // The preserve check comes first, so when it is true the upper-casing and the lookup
            // are skipped.
            if (options.isPreserve() || allowedNames.containsItem(StringHelper.toUpper(cookie.getName()))) {
                // The versioned form is rendered to a string and encoded with each cookie's own
                // encoding, so different cookies may be written in different encodings.
                byte[] buff = cookie.getEncoding().getBytes(cookie.toVersionedCookie().toString());
                // Writes the whole byte array from offset 0; nothing is added between one cookie's
                // bytes and the next beyond what its text form holds.
                output.write(buff, 0, buff.length);
            }
        }
    }
}
