// Stand-in for an absent class of the bundled engine: a query over the messages or folders of an Outlook storage.
package com.belvovio.viewer.internal.mime;

import java.util.function.Predicate;

/**
 * A storage query.
 */
public class StorageQuery {
    private final Predicate<MessageEntry> messages;
    private final Predicate<OutlookFolder> folders;

    StorageQuery(final Predicate<MessageEntry> messages, final Predicate<OutlookFolder> folders) {
        this.messages = messages;
        this.folders = folders;
    }

    boolean matches(final MessageEntry message) {
        return this.messages.test(message);
    }

    boolean matches(final OutlookFolder folder) {
        return this.folders.test(folder);
    }
}
