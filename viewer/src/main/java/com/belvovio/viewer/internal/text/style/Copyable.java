/*
 * Marker interface with no members. DualKeyedCollection implements it.
 */
package com.belvovio.viewer.internal.text.style;

public interface Copyable {}
