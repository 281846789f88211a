/*
 * BaseRecord subtype that declares no members of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class EmptyRecordF extends BaseRecord {
}
