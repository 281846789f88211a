/*
 * Adds nothing to EntryBase; all state and behavior come from it.
 */
package com.belvovio.viewer.internal.shapes;

class DefaultEntry extends EntryBase {
}
