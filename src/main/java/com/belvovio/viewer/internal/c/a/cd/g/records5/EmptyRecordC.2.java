/*
 * DataHolder subtype that adds nothing to the inherited Point2 accessors.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class EmptyRecordC extends DataHolder {
}
