/*
 * Holds a font entry's name, alias, value, kind byte and required flag, all set only by the
 * constructors, since there are no setters.
 */
package com.belvovio.viewer.internal.shapes3;

class FontSpec {
	private String name;
	private String alias;
	private String value;
	private byte kind;
	private boolean required;

	/**
	 * The four-argument form leaves required false; all arguments, including nulls, are stored as
	 * given.
	 */
	FontSpec(String name, String alias, String value, byte kind) {
		this.name = name;
		this.alias = alias;
		this.value = value;
		this.kind = kind;
		required = false;
	}

	FontSpec(String name, String alias, String value, byte kind, boolean required) {
		this.name = name;
		this.alias = alias;
		this.value = value;
		this.kind = kind;
		this.required = required;
	}

	final String getName() {
		return this.name;
	}

	final String getAlias() {
		return this.alias;
	}

	final String getValue() {
		return this.value;
	}

	final byte getKind() {
		return this.kind;
	}

	final boolean isRequired() {
		return this.required;
	}
}
