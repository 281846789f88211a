package com.belvovio.viewer.options;

/**
 * A field of an e-mail message header whose name can be replaced.
 */
public enum Field {
    /**
     * Attachments.
     */
    ATTACHMENTS("Attachments"),
    /**
     * Cc.
     */
    CC("Cc"),
    /**
     * From.
     */
    FROM("From"),
    /**
     * Sent.
     */
    SENT("Sent"),
    /**
     * Subject.
     */
    SUBJECT("Subject"),
    /**
     * To.
     */
    TO("To");

    private final String name;

    Field(String name) {
        this.name = name;
    }

    /**
     * Gets the name of the field as the message header shows it.
     */
    public String getName() {
        return this.name;
    }
}
