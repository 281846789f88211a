// Stand-in for an absent class of the bundled engine: the standard folders of an Outlook storage.
package com.belvovio.viewer.internal.mime;

/**
 * Standard folder types.
 */
public final class StandardFolderType {
    private static final String[] NAMES = {"Inbox", "Sent Items", "Outbox", "Drafts", "Deleted Items", "Junk E-mail"};

    private StandardFolderType() {
    }

    /** The display name of the folder type, or null. */
    public static String nameOf(final int type) {
        return type >= 0 && type < NAMES.length ? NAMES[type] : null;
    }
}
