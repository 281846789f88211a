/*
 * Reads and writes three table:-prefixed attributes of an empty element: a database name, an SQL
 * statement and a flag for parsing that statement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableSource3 extends XmlElementBase {
	
	private String databaseName;
	private String sqlStatement;
	private boolean parseSqlStatement;
	
	/**
	 * The keys include the table: prefix, so handleAttribute matches only names given in that
	 * exact prefixed form.
	 */
	private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(
		"table:database-name",
		"table:sql-statement",
		"table:parse-sql-statement"
	);
	
	public TableSource3(XmlReader reader) {
		resetDefaults();
		
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_KEYS.indexOf(name)) {
					case 0:
						databaseName = value;
						return true;

					case 1:
						sqlStatement = value;
						return true;

					case 2:
						parseSqlStatement = ValueConverter.parseBoolean(value);
						return true;

					default:
						return false;
				}
			}
		});
		parseEmpty(reader);
	}
	
	public TableSource3() {
		resetDefaults();
	}
	
	/**
	 * Only the flag gets a default; the two strings stay null until read.
	 */
	private void resetDefaults() {
		parseSqlStatement = false;
	}
	
	@Override
	public void writeTo(String elementName , TransitionalUriWriter writer, String namespaceUri) {
		writer.addRelationship(elementName, namespaceUri, null);
		// The two strings are passed to setAttribute whether or not they were read. The flag is
		// written only when true, so a false flag and an absent one produce the same output.
		writer.setAttribute("table:database-name", databaseName);
		writer.setAttribute("table:sql-statement", sqlStatement);
		if (parseSqlStatement) {
			writer.setAttribute("table:parse-sql-statement", parseSqlStatement ? "true" : "false");
		}
		writer.writeEndElement();
	}
}
