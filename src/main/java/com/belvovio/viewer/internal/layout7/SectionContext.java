/*
 * A mutable holder for one section's settings, style properties, column count, column spacing and
 * title-page flag.
 */
package com.belvovio.viewer.internal.layout7;

final class SectionContext extends TitleValuePair
{
	private SectionSettings2 section;
	/**
	 * Created eagerly and has no setter, so callers change it through getProperties instead of
	 * replacing it.
	 */
	private StyleHolder6 properties = new StyleHolder6();
	private int columnCount;
	private int columnSpacing;
	/**
	 * Starts false; column count and spacing start at 0 until set.
	 */
	private boolean titlePage = false;

	final SectionSettings2 getSection()
    {
        return section;
    }

	final void setSection(final SectionSettings2 value)
    {
        section = value;
    }

	final StyleHolder6 getProperties()
    {
        return properties;
    }

	final int getColumnCount()
    {
        return columnCount;
    }

	final void setColumnCount(final int value)
    {
        columnCount = value;
    }

	final int getColumnSpacing()
    {
        return columnSpacing;
    }

	final void setColumnSpacing(final int value)
    {
        columnSpacing = value;
    }

	final boolean isTitlePage()
    {
        return titlePage;
    }

	final void setTitlePage(final boolean value)
    {
        titlePage = value;
    }
}
