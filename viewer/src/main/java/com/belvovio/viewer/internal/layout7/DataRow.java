/*
 * Holds the cell texts of one data-source row, in column order.
 */
package com.belvovio.viewer.internal.layout7;

public class DataRow {

	private String[] values;


	public String[] getValues () {
		return values;
	}

}
