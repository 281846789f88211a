/*
 * Declares an empty abstract class with no fields, constructors or methods of its own.
 */
package com.belvovio.viewer.internal.layout7;

abstract class BaseSpan {
}
