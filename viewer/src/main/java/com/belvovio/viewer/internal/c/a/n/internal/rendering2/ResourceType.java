/*
 * Holds a resource category's dictionary name and abbreviation, both fixed at construction.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

public class ResourceType {
	public final String name;
	public final String abbreviation;

	public ResourceType(String name, String abbreviation) {
		this.name = name;
		this.abbreviation = abbreviation;
	}
}
