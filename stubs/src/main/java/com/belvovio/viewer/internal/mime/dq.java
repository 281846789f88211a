// Stand-in for an absent class of the bundled engine: the standard folders of an Outlook storage.
package com.belvovio.viewer.internal.mime;

/**
 * Standard folder types.
 */
public final class dq {
    /** Inbox. */
    public static final int INBOX = 0;
    /** Sent Items. */
    public static final int SENT_ITEMS = 1;
    /** Outbox. */
    public static final int OUTBOX = 2;
    /** Drafts. */
    public static final int DRAFTS = 3;
    /** Deleted Items. */
    public static final int DELETED_ITEMS = 4;
    /** Junk E-mail. */
    public static final int JUNK_EMAIL = 5;

    private static final String[] NAMES = {"Inbox", "Sent Items", "Outbox", "Drafts", "Deleted Items", "Junk E-mail"};

    private dq() {
    }

    /** The display name of the folder type, or null. */
    public static String nameOf(final int type) {
        return type >= 0 && type < NAMES.length ? NAMES[type] : null;
    }
}
