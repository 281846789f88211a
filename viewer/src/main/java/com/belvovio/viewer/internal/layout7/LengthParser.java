/*
 * Converts the text of a number into a double.
 */
package com.belvovio.viewer.internal.layout7;

interface LengthParser
{
	double parseNumber(String numberText);
}
