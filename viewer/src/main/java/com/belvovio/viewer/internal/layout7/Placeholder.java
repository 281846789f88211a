/*
 * Declares an empty class with no fields or methods.
 */
package com.belvovio.viewer.internal.layout7;

final class Placeholder {}
