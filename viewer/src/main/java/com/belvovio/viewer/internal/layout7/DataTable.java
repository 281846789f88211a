/*
 * Holds column header texts and an ordered list of data rows, which starts empty.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

public class DataTable {

	private String[] headers;
	private ArrayList<DataRow> rows;

	public DataTable (String... headers) {
		this.headers = headers;
		this.rows = new ArrayList<> ();
	}

	public String[] getHeaders () {
		return headers;
	}

	public ArrayList<DataRow> getRows () {
		return rows;
	}


}
