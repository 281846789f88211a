/*
 * Extends PropertyBlock with getGsub and getGpos accessors for layout tables.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public interface LayoutTables extends PropertyBlock {

  FontEventDispatcher getGsub();

    Font2 getGpos();
}
