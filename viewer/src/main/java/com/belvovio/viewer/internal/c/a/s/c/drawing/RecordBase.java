/*
 * Empty abstract root for HeaderedRecord, and so for every record that carries a bitfield header.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public abstract class RecordBase {
}
