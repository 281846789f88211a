/*
 * Holds one data column's descriptive fields and a DataColumnNode that places the column in a
 * NamedNode tree. Every field starts at a sentinel value, and isEmpty reports whether all of them
 * are still at their sentinels. The node forwards its emptiness check to the column and builds its
 * type name from the column alias.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.office.diagram.platform.base.MessageFormatter;

public class DataColumn {
	private String alias;
	private String name;
	private String label;
	private String format;
	private long maxValue;
	private int minValue;
	private int dataType;
	private String expression;
	private int length;
	private long degree;
	private long precision;
	private long scale;
	private int flags;
	private int order;
	private NamedNode node;

	/**
	 * The sentinels are empty strings, Long.MIN_VALUE for the long fields, Integer.MAX_VALUE for
	 * minValue, dataType and length, and zero for flags and order. isEmpty compares against these
	 * exact values, so a changed default must be changed there too.
	 */
	DataColumn(NamedNode parent) {
		this.alias = "";
		this.name = "";
		this.label = "";
		this.format = "";
		this.maxValue = Long.MIN_VALUE;
		this.minValue = Integer.MAX_VALUE;
		this.dataType = Integer.MAX_VALUE;
		this.expression = "";
		this.length = Integer.MAX_VALUE;
		this.degree = Long.MIN_VALUE;
		this.precision = Long.MIN_VALUE;
		this.scale = Long.MIN_VALUE;
		this.flags = 0;
		this.order = 0;
		// The node is created last and keeps a reference back to this column. It reads the alias
		// and emptiness from the column later, so it always reflects the current values.
		node = new DataColumnNode(this, parent);
	}

	/**
	 * Builds a column whose node has a null parent.
	 */
	public DataColumn() {
		this(null);
	}

	NamedNode getNode() {
		return node;
	}

	String typeName() {
		return "DataColumn";
	}

	/**
	 * Setting any one field away from its sentinel makes this false, even to a value that looks
	 * empty. For example, maxValue set to 0 counts as data, and a null string fails the "".equals
	 * check.
	 */
	boolean isEmpty() {
		return "".equals(alias) && "".equals(name) && "".equals(label) && "".equals(format) && maxValue == Long.MIN_VALUE
				&& minValue == Integer.MAX_VALUE && dataType == Integer.MAX_VALUE && "".equals(expression)
				&& length == Integer.MAX_VALUE && degree == Long.MIN_VALUE && precision == Long.MIN_VALUE
				&& scale == Long.MIN_VALUE && flags == 0 && order == 0;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public long getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(long maxValue) {
		this.maxValue = maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public long getDegree() {
		return degree;
	}

	public void setDegree(long degree) {
		this.degree = degree;
	}

	public long getPrecision() {
		return precision;
	}

	public void setPrecision(long precision) {
		this.precision = precision;
	}

	public long getScale() {
		return scale;
	}

	public void setScale(long scale) {
		this.scale = scale;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * The node gets the column as an explicit argument instead of using the enclosing instance.
	 */
	class DataColumnNode extends NamedNode {
		private DataColumn column;

		DataColumnNode(DataColumn column, NamedNode parent) {
			super(column.typeName(), parent);
			this.column = column;
		}

		@Override
		boolean isEmpty() {
			return column.isEmpty();
		}

		@Override
		protected String typeName() {
			// Appends the alias in square brackets to the base type name, so the alias Cost gives
			// the base name followed by [Cost]. An unset alias gives [].
			return super.typeName() + MessageFormatter.format("[{0}]", new Object[] { column.getAlias() });
		}
	}
}
