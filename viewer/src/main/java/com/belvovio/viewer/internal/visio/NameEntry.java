package com.belvovio.viewer.internal.visio;

/**
 * A plain name/value pair whose fields can be set directly within the package.
 */
class NameEntry {

	// Initializes entry name and value
	NameEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String name;
	String value;
}
