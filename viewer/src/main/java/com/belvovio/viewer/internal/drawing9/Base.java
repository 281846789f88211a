/*
 * Abstract type with no members, so subclasses inherit nothing from it.
 */
package com.belvovio.viewer.internal.drawing9;

public abstract class Base {
}
