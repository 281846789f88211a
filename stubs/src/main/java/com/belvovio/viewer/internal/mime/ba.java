// Stand-in for an absent class of the bundled engine: a query over the messages or folders of an Outlook storage.
package com.belvovio.viewer.internal.mime;

import java.util.function.Predicate;

/**
 * A storage query.
 */
public class ba {
    private final Predicate<cu> messages;
    private final Predicate<ag> folders;

    ba(final Predicate<cu> messages, final Predicate<ag> folders) {
        this.messages = messages;
        this.folders = folders;
    }

    boolean matches(final cu message) {
        return this.messages.test(message);
    }

    boolean matches(final ag folder) {
        return this.folders.test(folder);
    }
}
