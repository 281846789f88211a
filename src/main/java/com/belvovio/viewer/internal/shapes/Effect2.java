/*
 * Holds one filter entry: a kind code in filterType and a value object whose class depends on that
 * code (0 FilterCriteria, 1 CustomFilterGroup, 2 DateFilter, 3 ValueFilterList, 4 CellIndex, 5
 * StyleOptions2). The builder methods replace the code and the value together, so the cast in each
 * switch matches the stored object. matches and apply dispatch on the code and return true for
 * kinds they do not test. order is the sort key the owning EffectList keeps entries by, and the
 * owner chain gives matches access to the document's case-sensitivity setting.
 */
package com.belvovio.viewer.internal.shapes;

public class Effect2
{
	private boolean visible = false;

	boolean isVisible()
	{
		return visible;
	}

	void setVisible(boolean value)
	{
		visible = value;
	}

	private boolean enabled = true;

	boolean isEnabled()
	{
		return enabled;
	}

	void setEnabled(boolean value)
	{
		enabled = value;
	}

	private Object value;

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	/**
	 * The default 6 matches no switch case, so a fresh entry has a null value, copyFrom copies no
	 * value, and matches and apply both return true.
	 */
	private int filterType = 6;

	public int getFilterType()
	{
		return filterType;
	}

	public void setFilterType(int value)
	{
		filterType = value;
	}

	private int order = 0;

	public int getOrder()
	{
		return order;
	}

	public void setOrder(int value)
	{
		order = value;
	}

	private final EffectList owner;

	EffectList getOwner()
	{
		return owner;
	}

	/**
	 * Leaves visible false and enabled true, with no value until a builder method runs.
	 */
	Effect2(EffectList owner, int orderIndex)
	{
		order = orderIndex;
		this.owner = owner;
	}

	Effect2(EffectList owner, int orderIndex, boolean visible, boolean enabled)
	{
		order = orderIndex;
		this.owner = owner;
		this.visible = visible;
		this.enabled = enabled;
	}

	/**
	 * Makes a deep copy by building a new value of the class that matches the source's code; order
	 * and owner are not copied. If the source's code is 6 or unknown, this entry takes that code
	 * but keeps its current value object. A source whose value class does not match its code makes
	 * the cast throw ClassCastException.
	 */
	void copyFrom(Effect2 source)
	{
		this.filterType = source.filterType;
		this.visible = source.visible;
		this.enabled = source.enabled;

		switch (this.filterType)
		{
			case 0:
			{
				// The new value is assigned to this.value before its copyFrom runs, so nested
				// copies that receive this entry (kinds 1 and 4) already see the new value in
				// place.
				final FilterCriteria from = (FilterCriteria) source.value;
				final FilterCriteria crt = new FilterCriteria();
				this.value = crt;
				crt.copyFrom(from, true);
				break;
			}
			case 1:
			{
				final CustomFilterGroup from = (CustomFilterGroup) source.value;
				final CustomFilterGroup crt = new CustomFilterGroup();
				this.value = crt;
				crt.copyFrom(this, from);
				break;
			}
			case 2:
			{
				final DateFilter from = (DateFilter) source.value;
				final DateFilter crt = new DateFilter();
				this.value = crt;
				crt.copyFrom(from);
				break;
			}
			case 3:
			{
				final ValueFilterList from = (ValueFilterList) source.value;
				final ValueFilterList crt = new ValueFilterList();
				this.value = crt;
				crt.copyFrom(from);
				break;
			}
			case 4:
			{
				final CellIndex from = (CellIndex) source.value;
				final CellIndex crt = new CellIndex(this);
				this.value = crt;
				crt.copyFrom(from);
				break;
			}
			case 5:
			{
				final StyleOptions2 from = (StyleOptions2) source.value;
				final StyleOptions2 crt = new StyleOptions2();
				this.value = crt;
				crt.copyFrom(from);
				break;
			}
		}
	}

	/**
	 * Switches to a value list only when the kind is not already 3, so repeated calls add to the
	 * same list. A null text sets the empty-match flag instead of adding, e.g. addString("a") then
	 * addString(null) gives a list holding "a" that also matches empty cells.
	 */
	void addString(String text)
	{
		if (this.filterType != 3)
		{
			this.filterType = 3;
			this.value = new ValueFilterList();
		}

		final ValueFilterList list = (ValueFilterList) this.value;

		if (text == null)
		{
			list.setMatchesEmpty(true);
		}
		else
		{
			list.add(text);
		}
	}

	/**
	 * Shares addString's switch-to-list step, so any earlier non-list value is dropped.
	 */
	void setEmpty()
	{
		if (this.filterType != 3)
		{
			this.filterType = 3;
			this.value = new ValueFilterList();
		}

		final ValueFilterList filter = (ValueFilterList) this.value;

		filter.setMatchesEmpty(true);
	}

	/**
	 * Always replaces the value with an OR group holding a single condition, discarding any
	 * previous rule.
	 */
	void setPlaceholder()
	{
		this.filterType = 1;

		final CustomFilterGroup crt = new CustomFilterGroup();
		crt.setAnd(false);
		this.value = crt;

		final ColorHolder crt2 = new ColorHolder(this);
		crt2.initCondition((byte) 14, 0, null);
		crt.add(crt2);
	}

	/**
	 * The two conditions are combined with AND when and is true, otherwise with OR.
	 */
	void setRule(int op1, Object value1, boolean and, int op2, Object value2)
	{
		this.filterType = 1;

		final CustomFilterGroup crt = new CustomFilterGroup();
		crt.setAnd(and);
		this.value = crt;

		final ColorHolder crt2 = new ColorHolder(this);
		crt2.setCondition(op1, value1);
		crt.add(crt2);

		// An op2 of 6 means no second condition, so the group then holds only the first one.
		if (op2 != 6)
		{
			final ColorHolder crt3 = new ColorHolder(this);
			crt3.setCondition(op2, value2);
			crt.add(crt3);
		}
	}

	void setOptions(boolean top, boolean percent, int value)
	{
		this.value = new StyleOptions2(top, percent, value);
		this.filterType = 5;
	}

	/**
	 * Only kinds 1, 2 and 3 are tested; every other kind matches. Kinds 1 and 2 need a non-null
	 * owner, root and parent to read the case setting.
	 */
	boolean matches(Object value)
	{
		boolean result = true;

		switch (this.filterType)
		{
			case 1:
			{
				boolean isInsensitive = owner.getRoot().getParent().document
						.getSettings().getFilterSettings().isCaseInsensitive();
				result = ((CustomFilterGroup) this.value)
						.matches(value, isInsensitive);
				break;
			}
			case 2:
			{
				boolean isInsensitive = owner.getRoot().getParent().document
						.getSettings().getFilterSettings().isCaseInsensitive();
				result = ((DateFilter) this.value)
						.matches(value, isInsensitive);
				break;
			}
			case 3:
			{
				result = ((ValueFilterList) this.value)
						.matches(value);
				break;
			}
		}

		return result;
	}

	/**
	 * Tests a cell value in its grid and column context for kinds 0 to 3; kinds 4, 5 and 6 let
	 * every cell pass.
	 */
	boolean apply(CellGrid cells,
				  AbstractTermArray colFont, int col, CellValue value)
	{
		boolean result = true;

		switch (this.filterType)
		{
			case 0:
			{
				result = ((FilterCriteria) this.value)
						.matches(cells, colFont, col, value);

				break;
			}
			case 1:
			{
				result = ((CustomFilterGroup) this.value).matchesAt(
						cells, colFont, col, value);

				break;
			}
			case 2:
			{
				result = ((DateFilter) this.value)
						.matchesAt(cells, colFont, col, value);

				break;
			}
			case 3:
			{
				result = ((ValueFilterList) this.value)
						.matchesAt(cells, colFont, col, value);

				break;
			}
		}

		return result;
	}
}
