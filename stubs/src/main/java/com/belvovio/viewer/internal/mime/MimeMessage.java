// Stand-in for an absent class of the bundled engine: the header view of a message read from a mail storage.
package com.belvovio.viewer.internal.mime;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a message: its headers.
 */
public abstract class MimeMessage {
    /** Header names and values in file order. */
    protected final List<String[]> headers = new ArrayList<>();

    /** The first value of the header (case-insensitive name), or null. */
    public String getHeader(final String name) {
        for (String[] header : this.headers) {
            if (header[0].equalsIgnoreCase(name)) {
                return header[1];
            }
        }
        return null;
    }

    /** Every recipient (To, Cc, Bcc). */
    public abstract List<EmailAddress> getRecipients();

    /** The value of the Comments header, or null. */
    public String getComments() {
        return getHeader("Comments");
    }
}
