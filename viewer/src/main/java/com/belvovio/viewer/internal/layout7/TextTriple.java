/*
 * Holds the three strings passed to the constructor, in order, without accessors.
 */
package com.belvovio.viewer.internal.layout7;

public final class TextTriple

{
	private String firstText;
	private String secondText;
	private String thirdText;

	TextTriple(String text, String firstText, String lastText) {
		this.firstText = text;
		this.secondText = firstText;
		this.thirdText = lastText;
	}
}
