/*
 * Models a pipe-delimited table row as a container of SeparatedField cells. parseCells matches
 * cells one after another, starting each match on the last character of the previous cell. matches
 * accepts a row only when its start matches, nothing remains after it, and there is at least one
 * cell and each one reports isDescending. getText rebuilds the row with a pipe before the first
 * cell and after every cell.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class PipeTableRow extends ElementContainer2
{
	PipeTableRow()
	{
	}

	PipeTableRow(String text)
	{
		SeparatedField cell;
		for (Iterator iterator = parseCells(text).iterator(); iterator.hasNext(); this.add((Element2) cell))
		{
			cell = (SeparatedField) iterator.next();
		}

	}

	@Override
	final boolean matches(String text, int start)
	{
		if (!this.matchesRowStart(text, start))
		{
			return false;
		}
		else if (this.getRemainder().length() > 0)
		{
			return false;
		}
		else
		{
			ArrayList cells;
			// Cells are added only after all of them pass, so a rejected row gains no children.
			if (hasOnlyValidCells(cells = parseCells(this.getRowText())))
			{
				this.isEmpty();
				Iterator iterator = cells.iterator();

				while (iterator.hasNext())
				{
					SeparatedField cell = (SeparatedField) iterator.next();
					this.add((Element2) cell);
				}

				return true;
			}
			else
			{
				return false;
			}
		}
	}

	static ArrayList<SeparatedField> parseCells(String text)
	{
		ArrayList cells = new ArrayList();

		SeparatedField cell;
		int position = 0;
		for (cell = new SeparatedField(); cell.matches(text, position); cell = new SeparatedField())
		{
			ListUtil.add(cells, (Object) cell);
			// Cells overlap by one character: a cell of length 5 starting at 0 makes the next
			// match start at 4.
			position += cell.getLength() - 1;
		}

		return cells;
	}

	@Override
	protected final boolean isDelimiter(char c)
	{
		boolean result;
		// Pipe, hyphen, colon and space are the only characters this row treats as delimiters.
		if (c == '|' || c == '-' || c == ':' || c == ' ')
		{
			result = true;
		}
		else
		{
			result = false;
		}

		return result;
	}

	private static boolean hasOnlyValidCells(ArrayList<SeparatedField> cells)
	{
		Iterator iterator = cells.iterator();

		while (iterator.hasNext())
		{
			SeparatedField cell;
			if (!(cell = (SeparatedField) iterator.next()).isDescending())
			{
				return false;
			}
		}

		// An empty cell list is rejected.
		if (cells.size() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	final String getText()
	{
		StringBuilder builder = new StringBuilder();
		// For cells a and b this builds |a|b|; a row with no cells gives an empty string.
		if (this.getChildCount() > 0)
		{
			builder.append('|');
		}

		for (Iterator iterator = this.iterator(); iterator.hasNext(); builder.append('|'))
		{
			Element2 element;
			ArchiveUtil.appendText(builder, ((SeparatedField) (element = (Element2) iterator.next())).getText());
		}

		return builder.toString();
	}

	@Override
	final byte getElementType()
	{
		return 19;
	}

	@Override
	final int getPriority()
	{
		return 3;
	}
}
