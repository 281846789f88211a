/*
 * Adds nothing to FixedTagSource, so it returns the same fourteen tag ids.
 */
package com.belvovio.viewer.internal.c.a.t.b.tags;

public class AlternateTagSource extends FixedTagSource {
}
