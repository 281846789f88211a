/*
 * Adds nothing to MarkerPropertyNames and only gives it another package-level name.
 */
package com.belvovio.viewer.internal.shapes;

class SimpleGridCursor extends MarkerPropertyNames {}
