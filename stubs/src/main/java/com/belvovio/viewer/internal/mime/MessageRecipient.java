// Stand-in for an absent class of the bundled engine: a recipient of a stored message (java-libpst's PSTRecipient).
package com.belvovio.viewer.internal.mime;

/**
 * A recipient.
 */
public class MessageRecipient {
    private final String email;
    private final String displayName;

    MessageRecipient(final String email, final String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    /** The address. */
    public String getEmailAddress() {
        return this.email;
    }

    /** The display name. */
    public String getDisplayName() {
        return this.displayName;
    }
}
