/*
 * Holds a defined name, its text and an ordinal, all set at construction.
 */
package com.belvovio.viewer.internal.shapes;

class NamedEntry
{
	DefinedName2 owner;
	String name;
	int ordinal;

	NamedEntry(DefinedName2 defName, String nameText, int index)
	{
		owner = defName;
		name = nameText;
		ordinal = index;
	}
}
