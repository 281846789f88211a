// Stand-in for an absent class of the bundled engine: the formats a stored message is saved in (its original MIME bytes, or MIME written by jakarta.mail).
package com.belvovio.viewer.internal.mime;

/**
 * Message save options.
 */
public final class MessageSaveOptions {
    private static final MessageSaveOptions MSG = new MessageSaveOptions("msg");
    private static final MessageSaveOptions EML = new MessageSaveOptions("eml");
    private final String name;

    private MessageSaveOptions(final String name) {
        this.name = name;
    }

    /** Options used when a message of an MBOX storage is saved. */
    public static MessageSaveOptions eMu() {
        return MSG;
    }

    /** Options used when a message of an Outlook storage is saved. */
    public static MessageSaveOptions eMv() {
        return EML;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
