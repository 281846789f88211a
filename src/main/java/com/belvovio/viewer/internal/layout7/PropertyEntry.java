/*
 * Holds a validated name with two property values that are returned as given, with no setters
 * after construction.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.core.document.model.internal.PropertyValue;

final class PropertyEntry {
  private String name;
  private PropertyValue first;
  private PropertyValue second;

  PropertyEntry(String name, PropertyValue first, PropertyValue second) {
    // Only the name is validated, and before any field is set; first and second are stored
    // unchecked and may be null.
    StringUtils.validateArgument(name);
    this.name = name;
    this.first = first;
    this.second = second;
  }

  final String getName() {
    return this.name;
  }

  final PropertyValue getFirst() {
    return this.first;
  }

  final PropertyValue getSecond() {
    return this.second;
  }
}
