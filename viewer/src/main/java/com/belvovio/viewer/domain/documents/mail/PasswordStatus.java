/*
 * Possible outcomes of a document password check, each paired with a label string.
 */
package com.belvovio.viewer.domain.documents.mail;

public enum PasswordStatus {

    NOT_REQUIRED("NotRequired"),
    INVALID("Invalid"),
    VALID("Valid");

    private final String label;

    PasswordStatus(String label) {
        this.label = label;
    }

}
