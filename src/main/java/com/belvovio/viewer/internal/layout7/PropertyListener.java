/*
 * Single-method callback that takes a Disposable sender, an integer property id and a value.
 */
package com.belvovio.viewer.internal.layout7;

interface PropertyListener {
  void onPropertyChanged(Disposable sender, int propertyId, Object value);
}
