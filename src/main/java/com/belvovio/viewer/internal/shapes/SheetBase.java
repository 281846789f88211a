/*
 * Empty abstract subclass of RecordHandler that adds no members of its own.
 */
package com.belvovio.viewer.internal.shapes;

abstract class SheetBase extends RecordHandler {
}
