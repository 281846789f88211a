/*
 * Wraps a chart data source that is either a numRef element, held as a ChartSeriesReference, or a
 * numLit element, held as NumData, inside one ElementHolder. The holder's name picks the branch in
 * every accessor and in writeTo, so the name and the target's class must stay matched. The holder
 * is set by parsing or by createDataSource, and otherwise stays null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.core.documents.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public final class ChartDataSource extends AbstractDrawingElement {
	/**
	 * Null until a child is parsed or createDataSource runs; it pairs the tag name with the parsed
	 * object.
	 */
	private ElementHolder dataSource;

	@Override
	public int getIndex() {
		// Reads the holder without a null check, so a data source must already be set; numRef
		// yields 0 and numLit yields 2, e.g. a holder named "numLit" reaches case 1 and returns 2.
		switch (elementNames.indexOf(getDataSource().getName())) {
		case 0:
			return 0;
		case 1:
			return 2;
		default:
			throw new InvalidStateException(StringUtil.concatAll("Unknown element \"", getDataSource().getName(), "\""));
		}
	}

	@Override
	public String getName() {
		java.lang.String result = "";
		// Unlike the other accessors, this one accepts a missing data source and returns the empty
		// string.
		if (getDataSource() == null)
			return result;
		switch (elementNames.indexOf(getDataSource().getName())) {
		case 0:
			return ((ChartSeriesReference) getDataSource().getTarget()).getFormula();
		case 1:
			throw new InvalidStateException();
		default:
			throw new InvalidStateException(StringUtil.concatAll("Unknown element \"", getDataSource().getName(), "\""));
		}
	}

	public java.lang.String getReference() {
		ChartSeriesReference r;
		switch (elementNames.indexOf(getDataSource().getName())) {
		case 0:
			r = ((ChartSeriesReference) getDataSource().getTarget());
			// A reference with no number cache gives the empty string instead of a format code.
			return r.getNumCache() != null ? r.getNumCache().getFormatCode() : "";
		case 1:
			return ((NumData) getDataSource().getTarget()).getFormatCode();
		default:
			throw new InvalidStateException(StringUtil.concatAll("Unknown element \"", getDataSource().getName(), "\""));
		}
	}

	@Override
	public DrawingContainer getSource() {
		switch (elementNames.indexOf(getDataSource().getName())) {
		case 0:
			return ((ChartSeriesReference) getDataSource().getTarget()).getExtLst();
		case 1:
			return ((NumData) getDataSource().getTarget()).getExtList();
		default:
			throw new InvalidStateException(StringUtil.concatAll("Unknown element \"", getDataSource().getName(), "\""));
		}
	}

	private static final StringIndexMap elementNames = new StringIndexMap("numRef", "numLit");

	ChartDataSource(XmlReader reader) {
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// When several matching children occur, each one replaces the holder, so the last
				// one wins.
				switch (ChartDataSource.elementNames.indexOf(reader.getName())) {
				case 0:
					dataSource = new ElementHolder("numRef",
							new ChartSeriesReference(reader));
					break;
				case 1:
					dataSource = new ElementHolder("numLit", new NumData(reader));
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	ChartDataSource() {
	}

	@Override
	public void writeTo(String elementName, TransitionalUriWriter writer, java.lang.String namespace) {
		writer.addRelationship(elementName, namespace, null);
		// With no data source, only the empty wrapper element is written.
		if (dataSource != null)
			switch (elementNames.indexOf(dataSource.getName())) {
			case 0:
				((ChartSeriesReference) dataSource.getTarget()).writeTo("c", writer,
						dataSource.getName());
				break;
			case 1:
				((NumData) dataSource.getTarget()).writeTo("c", writer, dataSource.getName());
				break;
			default:
				break;
			}
		writer.writeEndElement();
	}

	public final ElementHolder createDataSource(java.lang.String name) {
		// The data source can be created only once; a second call throws instead of replacing it.
		if (dataSource != null) {
			throw new InvalidStateException("DataSource already is initialized.");
		}
		switch (elementNames.indexOf(name)) {
		case 0:
			dataSource = new ElementHolder("numRef", new ChartSeriesReference());
			break;
		case 1:
			dataSource = new ElementHolder("numLit", new NumData());
			break;
		default:
			throw new InvalidStateException(StringUtil.concatAll("Wrong element: ", name));

		}
		return dataSource;
	}

	public final ElementHolder getDataSource() {
		return dataSource;
	}
}
