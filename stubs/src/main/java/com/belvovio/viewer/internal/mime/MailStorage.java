// Stand-in for an absent class of the bundled engine: a source of the messages of a mail storage.
package com.belvovio.viewer.internal.mime;

/**
 * Message source of a storage.
 */
public abstract class MailStorage {
    /** The messages. */
    public abstract Iterable<EmailMessage> getMessages();

    /** Releases the storage. */
    public abstract void dispose();
}
