/*
 * Holds a label, a name, a value and an index as public fields, with no behaviour of its own.
 */
package com.belvovio.viewer.internal.layout7;

final class EntryInfo {
	public String label;
	public String name;
	public String value;
	public int index;
}
