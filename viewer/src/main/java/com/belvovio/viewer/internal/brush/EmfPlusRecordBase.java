package com.belvovio.viewer.internal.brush;

/**
 * "EMF+ records can reference a slot in an Object Table Object."
 */
public abstract class EmfPlusRecordBase extends SizedRecord {
}
