/*
 * Gathers the properties of all sub-entries into one recipient record and adds it to the message.
 */
package com.belvovio.viewer.internal.mime;

class LinkWriter extends AbstractPropertyHandler {
    @Override
    public long size12() {
        return 9223372036854774806L;
    }

    @Override
    protected void processEntries(PropertySet input, FileEntry2 entry, FileEntryList subEntries, PropertyMap seenProperties) {
        // Null or empty sub-entry lists return before any record is built, so nothing is added.
        if ((subEntries == null) || (subEntries.size() <= 0)) {
            return;
        }
        DefinedName recipientResourceRecord;
        Timestamped handler;

        recipientResourceRecord = new DefinedName();
        recipientResourceRecord.codePage = input.getCodePage();
        for (FileEntry2 e : subEntries) {
            // The handler is chosen by the entry's name; handler.write runs only when
            // dispatchSection returns false.
            handler = recipientResourceRecord.findFont(e.getName());

            if (!dispatchSection(handler, recipientResourceRecord, e, seenProperties)) {
                handler.write(recipientResourceRecord, e, seenProperties);
            }
        }

        // A recipient is added only if some handler stored a property, and input must be a
        // MailMessage at runtime for this cast.
        if (recipientResourceRecord.getProperties().size() > 0) {
            ((MailMessage) input).addRecipient(recipientResourceRecord, 6L, size12());
        }
    }
}
