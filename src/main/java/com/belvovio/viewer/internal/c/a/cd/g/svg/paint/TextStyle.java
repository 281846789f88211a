/*
 * Holder of text styling fields with defaults: Times New Roman at size 12.001, not bold or italic,
 * zero spacing and line height 1; the unset booleans and weight start false and 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.geometry6.ArgbColor;

class TextStyle {
	String fontFamily = "Times New Roman";
	boolean bold = false;
	boolean italic = false;
	float fontSize = 12.001f;
	boolean strikethrough;
	boolean underline;
	float letterSpacing = 0.0f;
	float wordSpacing = 0.0f;
	ArgbColor textTransform = ArgbColor.presetColor35().copy();
	float lineHeight = 1.0f;
	ArgbColor textMatrix = ArgbColor.presetColor35().copy();
	boolean hidden;
	boolean fixed;
	boolean shadow;
	int weight;
	float tolerance = 0.001f;
}
