/*
 * Exposes the records held by a path container such as PathContainerRecord.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

public interface RecordContainer {
    Record[] getRecords();
}
