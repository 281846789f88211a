/*
 * Gets and sets a role String; Paragraph inherits it.
 */
package com.belvovio.viewer.internal.document.property;

public interface RoleProperty {

    String getRole();

    void setRole(String role);
}
