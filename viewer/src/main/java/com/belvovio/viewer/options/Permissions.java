package com.belvovio.viewer.options;

/**
 * The permissions of protected PDF output that can be denied; combine them with '|'.
 */
public final class Permissions {
    /**
     * Nothing is denied.
     */
    public static final int ALLOW_ALL = 0;

    /**
     * Printing is denied.
     */
    public static final int DENY_PRINTING = 1;

    /**
     * Changing the document (content, annotations, form fields, page assembly) is denied.
     */
    public static final int DENY_MODIFICATION = 2;

    /**
     * Copying text and graphics is denied.
     */
    public static final int DENY_DATA_EXTRACTION = 4;

    /**
     * Everything is denied.
     */
    public static final int DENY_ALL = DENY_PRINTING | DENY_MODIFICATION | DENY_DATA_EXTRACTION;

    private Permissions() {
    }
}
