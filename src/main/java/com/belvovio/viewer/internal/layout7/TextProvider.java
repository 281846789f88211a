/*
 * Supplies text, label and summary strings, each of which may throw, plus format and layout
 * ranges.
 */
package com.belvovio.viewer.internal.layout7;

interface TextProvider {
	
	String readText() throws Exception;
	
	ContentRange readFormat();
	
	String readLabel() throws Exception;
	
	String readSummary() throws Exception;
	
	ContentRange readLayout();
}
