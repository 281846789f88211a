/*
 * Sets up CSV export options: a comma separator, the encoding from Encoding.getDefault, a header
 * row, and values left untrimmed.
 */
package com.belvovio.viewer.internal.visio;

public class CsvSaveOptions extends SaveOptions {

	private String separator;
	private Encoding encoding;
	boolean hasHeader;
	boolean trimValues;

	public CsvSaveOptions() throws Exception {
		this.encoding = Encoding.getDefault();
		this.hasHeader = true;
		this.trimValues = false;
		this.setSaveFormat(21);
		this.separator = ",";
	}
}
