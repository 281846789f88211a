/*
 * Empty abstract base extended by these readers; it declares no members.
 */
package com.belvovio.viewer.internal.emf.reader;

public abstract class RecordReader {
}
