// Stand-in for an absent class of the bundled engine: save formats of a message.
package com.belvovio.viewer.internal.mime;

/**
 * A message save format.
 */
public final class MessageSaveFormat {
    private static final MessageSaveFormat MHTML = new MessageSaveFormat("mhtml");
    private final String name;

    private MessageSaveFormat(final String name) {
        this.name = name;
    }

    /** MHTML: the message as an HTML page with its header lines, in a MIME multipart/related file. */
    public static MessageSaveFormat eCr() {
        return MHTML;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
