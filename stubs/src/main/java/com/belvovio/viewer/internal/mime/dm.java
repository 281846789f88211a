// Stand-in for an absent class of the bundled engine: the formats a stored message is saved in (its original MIME bytes, or MIME written by jakarta.mail).
package com.belvovio.viewer.internal.mime;

/**
 * Message save options.
 */
public final class dm {
    private static final dm MSG = new dm("msg");
    private static final dm EML = new dm("eml");
    private final String name;

    private dm(final String name) {
        this.name = name;
    }

    /** Options used when a message of an MBOX storage is saved. */
    public static dm eMu() {
        return MSG;
    }

    /** Options used when a message of an Outlook storage is saved. */
    public static dm eMv() {
        return EML;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
