/*
 * Empty abstract record base; StyleSheetRecord.getDataRecord returns this type.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public abstract class DataRecordBase extends Record {
}
