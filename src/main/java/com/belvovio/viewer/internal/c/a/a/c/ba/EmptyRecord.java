/*
 * Concrete BaseRecord with no fields, extended here by StateRecord.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class EmptyRecord extends BaseRecord {

}
