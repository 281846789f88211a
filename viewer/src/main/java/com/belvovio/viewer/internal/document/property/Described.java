/*
 * A description String pair; DescriptionProperty declares identical signatures, so one method
 * satisfies both.
 */
package com.belvovio.viewer.internal.document.property;

public interface Described {

    String getDescription();

    void setDescription(String description);
}
