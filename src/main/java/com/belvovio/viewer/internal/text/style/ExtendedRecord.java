/*
 * Subclass of GraphicsState that adds no members.
 */
package com.belvovio.viewer.internal.text.style;

public class ExtendedRecord extends GraphicsState {
}
