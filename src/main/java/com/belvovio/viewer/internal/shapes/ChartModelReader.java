/*
 * Reads a chart element from XML into a new chart added to the worksheet's formulas, then fills
 * its placement, series, categories and series names from the children. readChart must run first,
 * since it creates the chart and links chartData, which the nested readers reuse.
 * readFormulaModels passes each formula-chart-model child to readFormulaModel. That method gathers
 * names and formula references through readStrings and readFormulaRefs and applies them once the
 * element ends. Unhandled children are skipped.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.KeywordIndex;

import java.util.ArrayList;

/**
 * Reads the xml chart model
 *
 */
class ChartModelReader
{
	private GlyphInfo chartData;
	private Chart chart;
	private Workbook workbook = null;
	private int sheetIndex;
	private com.belvovio.viewer.internal.shapes.Worksheet2 worksheet;

	/**
	 * The case numbers in the switches below are positions in this list, e.g. geometry is 2 and
	 * data-formulas 10. Inserting or reordering entries changes which branch runs.
	 */
	private static final KeywordIndex tokens = new KeywordIndex("2", "13", "geometry", "chart-model-object", "chart-legendInfo", "chart-column_names", "chart-row_names", "chart-name", "value-title", "category-title", "data-formulas", "row-label-formulas", "column-label-formulas");

	/**
	 * Only the token at position 1 gives 37; null, the token at position 0 and any other value
	 * give 14.
	 */
	private static int mapChartType(String chartType)
	{
		if (chartType == null)
		{
			return 14;
		}

		switch (tokens.indexOf(chartType))
		{
			case 0:
				return 14;
			case 1:
				return 37;
			default:
				return 14;
		}
	}

	ChartModelReader(Workbook workbook, Worksheet2 worksheet, GlyphInfo chartData)
	{
		this.workbook = workbook;
		this.worksheet = worksheet;
		this.chartData = chartData;
		sheetIndex = worksheet.getIndex();
	}

	void readChart(com.belvovio.viewer.internal.shapes.XmlReader reader) throws Exception
	{
		if (reader.isEmptyElement())
		{
			reader.skip();
			return;
		}
		// The chart takes its type from the chart-type attribute and fixed placement arguments,
		// and chartData is linked to its chart object before any child is read.
		int chartType = mapChartType(reader.getAttribute("chart-type", null));
		int chartIndex = worksheet.getFormulas().add(chartType, 0, 0, 0, 0, 100, 100);
		chart = worksheet.getFormulas().get(chartIndex);
		chartData.fontRef = chart.getChartObject();

		chartData.glyphId = 5;
		reader.readStartElement();
		// Every branch reads or skips the current child so the loop can move on.
		while (NodeUtils.readBoolean(reader))
		{
			switch (tokens.indexOf(reader.getLocalName()))
			{
				case 2:
					ChartDataParser.readGeometry(reader, chartData);
					// Geometry read into chartData is converted to points at the current DPI
					// before it sets the chart's placement.
					chart.getChartObject().setPlacement(0, false, UnitConverter.multiplyToPoints(chartData.ascent, (double) UnitConverter.getDpi()), UnitConverter.multiplyToPoints(chartData.descent, (double) UnitConverter.getDpi()), UnitConverter.multiplyToPoints(chartData.width, (double) UnitConverter.getDpi()), UnitConverter.multiplyToPoints(chartData.height, (double) UnitConverter.getDpi()));
					break;
				case 3:
					readFormulaModels(reader);
					break;
				case 4:
					reader.skip();
					break;
				default:
					reader.skip();
					break;
			}
		}
	}

	private void readFormulaModels(com.belvovio.viewer.internal.shapes.XmlReader reader) throws Exception
	{
		if (reader.isEmptyElement())
		{
			reader.skip();
			return;
		}
		reader.readStartElement();
		while (NodeUtils.readBoolean(reader))
		{
			// Children with another name are skipped.
			if (!"formula-chart-model".equals(reader.getLocalName()))
			{
				reader.skip();
				continue;
			}
			readFormulaModel(reader);
		}
	}

	private void readFormulaModel(com.belvovio.viewer.internal.shapes.XmlReader reader) throws Exception
	{
		if (reader.isEmptyElement())
		{
			reader.skip();
			return;
		}

		// Refs and names are gathered first and applied after the loop, so their order among the
		// children does not matter.
		ArrayList valueRefs = null;
		ArrayList categoryRefs = null;
		reader.readStartElement();
		ArrayList columnNames = null;
		java.lang.Iterable<String> rowNames = null;
		while (NodeUtils.readBoolean(reader))
		{
			switch (tokens.indexOf(reader.getLocalName()))
			{
				case 2:
					ChartDataParser.readGeometry(reader, chartData);
					chart.getChartObject().setPlacement(0, false, UnitConverter.multiplyToPoints(chartData.ascent, (double) UnitConverter.getDpi()), UnitConverter.multiplyToPoints(chartData.descent, (double) UnitConverter.getDpi()), UnitConverter.multiplyToPoints(chartData.width, (double) UnitConverter.getDpi()), UnitConverter.multiplyToPoints(chartData.height, (double) UnitConverter.getDpi()));
					break;
				case 5:
					columnNames = readStrings(reader);
					break;
				case 6:
					rowNames = readStrings(reader);
					break;
				case 7:
					reader.skip();
					break;
				case 8:
					reader.skip();
					break;
				case 9:
					reader.skip();
					break;
				case 10:
					// Each data formula becomes its own series, appended with the first template
					// applied; an empty element gives null, treated as no series.
					ArrayList seriesRef = readFormulaRefs(reader);
					for (String wrapped : seriesRef == null ? new ArrayList<String>() : (ArrayList<String>)seriesRef)
					{
						Chart2 series = new Chart2(chart.getSeriesCollection(), chart.getSeriesCollection().getCount());
						series.applyTemplate(chart.templates.getTemplate(0));
						chart.getSeriesCollection().add(series);
						series.setValues(wrapped);
					}
					break;
				case 11:
					valueRefs = readFormulaRefs(reader);
					break;
				case 12:
					categoryRefs = readFormulaRefs(reader);
					break;
				default:
					reader.skip();
					break;
			}
		}

		CellRange2 cellRange;

		// Row label formulas set the category data when they resolve to a single range. Otherwise
		// row names are joined into a braced list, e.g. Q1 and Q2 give {Q1,Q2}.
		cellRange = resolveSingleRef(valueRefs);
		if (cellRange != null)
		{
			chart.getSeriesCollection().setCategoryData(cellRange.getFormula());
		}
		else if (rowNames != null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append('{');
			java.util.Iterator<String> it = rowNames.iterator();
			while (it.hasNext()) {
				String name = it.next();
				sb.append(name);
				sb.append(',');
			}
			// Removes the trailing comma left by the loop.
			sb.delete(sb.length() - 1, sb.length());
			sb.append('}');
			chart.getSeriesCollection().setCategoryData(com.belvovio.viewer.internal.system.TextUtils.toText(sb));
		}

		// Column label formulas that resolve to one range supply series names after the range is
		// cut down to its start index. Otherwise column names go to series by index, and series
		// past the end of the list are left as they are.
		cellRange = resolveSingleRef(categoryRefs);
		if (cellRange != null)
		{
			cellRange.area.endIndex = cellRange.area.startIndex;
			chart.getSeriesCollection().setSeriesNames(0, cellRange.getFormula(), true);
		}
		else if (columnNames != null)
		{
			for (int i = 0; i < chart.getSeriesCollection().getCount(); i++)
			{
				if (i < columnNames.size())
				{
                    Chart2 wrapped = chart.getSeriesCollection().get(i);
					wrapped.setName((String)columnNames.get(i));
				}
			}
		}
	}

	/**
	 * Parses each reference against this sheet and unions the results, returning the range only
	 * when the union holds exactly one. A null or empty list, or several ranges, give null.
	 */
	private CellRange2 resolveSingleRef(ArrayList refList)
	{
		if (refList == null)
		{
			return null;
		}

        ItemSet items = null;
		for (int i = 0; i < refList.size(); i++)
		{
			String item = (String)refList.get(i);
			ItemSet temp = workbook.worksheets.getRangeParser().parse(item, sheetIndex);
			if (items == null)
			{
				items = temp;
			}
			else
			{
				items = items.union(temp);
			}
		}

		if (items != null && items.getCount() == 1)
		{
			return items.getItems()[0];
		}

		return null;
	}

	private ArrayList readFormulaRefs(com.belvovio.viewer.internal.shapes.XmlReader reader) throws Exception
	{
		if (reader.isEmptyElement())
		{
			reader.skip();
			return null;
		}
		ArrayList formulaRefs = new ArrayList();

		reader.readStartElement();
		while (NodeUtils.readBoolean(reader))
		{
			if ("fo".equals(reader.getLocalName()))
			{
				String fs = reader.getAttribute("fs", null);
				// The last character of fs is dropped before resolving, e.g. a 6-character value
				// keeps its first 5.
				String csrName = fs.substring(0, 0 + fs.length() - 1);
				formulaRefs.add(workbook.resolveFormula(csrName));
			}
			reader.skip();
		}
		return formulaRefs;
	}

	/**
	 * Collects the string attribute of each string child, skipping others; an empty element gives
	 * null rather than an empty list.
	 */
	private ArrayList readStrings(com.belvovio.viewer.internal.shapes.XmlReader reader) throws Exception
	{
		if (reader.isEmptyElement())
		{
			reader.skip();
			return null;
		}
		ArrayList strings = new ArrayList();
		reader.readStartElement();
		while (NodeUtils.readBoolean(reader))
		{
			if ("string".equals(reader.getLocalName()))
			{
				strings.add(reader.getAttribute("string", null));
			}
			reader.skip();
		}
		return strings;
	}
}
