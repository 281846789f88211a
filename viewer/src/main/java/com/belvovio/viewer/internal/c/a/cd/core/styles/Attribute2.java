/*
 * Declares an empty abstract base type for style attributes such as DoubleAttribute.
 */
package com.belvovio.viewer.internal.c.a.cd.core.styles;

public abstract class Attribute2 {
}
