/*
 * Declares a marker type with no members, so any class may implement it.
 */
package com.belvovio.viewer.internal.cursor;

public interface Token {
}
