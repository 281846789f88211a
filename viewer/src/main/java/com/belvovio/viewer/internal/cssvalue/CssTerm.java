package com.belvovio.viewer.internal.cssvalue;

/**
 * Represents a CSS lexical unit.
 */
public interface CssTerm {
	/**
	 * Gets the type of the lexical unit.
	 */
	short getType();

	/**
	 * Gets the first lexical unit.
	 */
	CssTerm getFirst();

	/**
	 * Gets the next lexical unit.
	 */
	CssTerm getNext();

	/**
	 * Gets the last lexical unit.
	 */
	CssTerm getLast();

	/**
	 * Gets the integer value.
	 */
	int getIntValue();

	/**
	 * Gets the float value.
	 */
	float getFloatValue();

	/**
	 * Gets the source text of the lexical unit.
	 */
	String getSourceText();

	/**
	 * Gets the enclosing term; terms built by MediaQueryParser have a null parent.
	 */
	CssTerm getParent();

	/**
	 * Gets the text of string terms; IdentifierValue and UriValue return their stored value.
	 */
	String getStringValue();
}
