/*
 * Declares no members, so an instance carries only what BaseRecord provides.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class EmptyRecordC extends BaseRecord {
}
