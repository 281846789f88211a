// Stand-in for an absent class of the bundled engine: the keys of the header line templates of an MHTML export.
package com.belvovio.viewer.internal.mime;

/**
 * Template keys.
 */
public final class MhtmlTemplateKeys {
    /** The key of the date-time format of the Sent line. */
    public static final String DATE_TIME_FORMAT = "DateTime";
    /** The key of the From line. */
    public static final String FROM = "From";
    /** The key of the Sent line. */
    public static final String SENT = "Sent";
    /** The key of the To line. */
    public static final String TO = "To";
    /** The key of the Cc line. */
    public static final String CC = "Cc";
    /** The key of the Subject line. */
    public static final String SUBJECT = "Subject";
    /** The key of the Attachments line. */
    public static final String ATTACHMENTS = "Attachments";

    private MhtmlTemplateKeys() {
    }
}
