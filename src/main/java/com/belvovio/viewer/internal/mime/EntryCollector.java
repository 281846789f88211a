/*
 * Collects an entry's child entries into one EntryFilter and applies the result to the message.
 * Each child is dispatched by name to the handler that EntryFilter.getChild returns, and every
 * handler fills the same filter. The filter is applied once, after all children are processed.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.libs.email.mime.system.types.TypeHelper;

class EntryCollector extends AbstractPropertyHandler {
    @Override
    protected void processEntries(PropertySet message, FileEntry2 rootEntry, FileEntryList subEntries,
            PropertyMap nameMap) {
        // A null or empty child list leaves the message untouched: no filter is created or
        // applied.
        if (subEntries != null && subEntries.size() > 0) {
            EntryFilter mapiFolder = new EntryFilter();

            for (FileEntry2 subDir : subEntries) {
                mapiFolder.getChild(subDir.getName()).processEntry(mapiFolder, subDir, nameMap);
            }

            // Hand the collected entries to a calendar component or, failing that, to an attachment.
            CalendarComponent calendarComponent = TypeHelper.as(message, CalendarComponent.class);
            if (calendarComponent != null) {
                calendarComponent.apply(mapiFolder);
            } else {
                Attachment2 embeddedMessageAttachment = TypeHelper.as(message, Attachment2.class);
                if (embeddedMessageAttachment != null) {
                    embeddedMessageAttachment.apply(mapiFolder);
                }
            }
        }
    }

    @Override
    public long getOrder() {
        return 9223372036854774805L;
    }
}
