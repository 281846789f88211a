/*
 * A description String pair matching Described, so one implementation covers both.
 */
package com.belvovio.viewer.internal.document.property;

public interface DescriptionProperty {

    String getDescription();

    void setDescription(String description);
}
