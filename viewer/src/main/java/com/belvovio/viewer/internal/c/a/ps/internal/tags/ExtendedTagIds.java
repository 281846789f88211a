/*
 * Inherits DefaultTagIds unchanged, so it returns the same 14-id list.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tags;

public class ExtendedTagIds extends DefaultTagIds {
}
