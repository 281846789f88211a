/*
 * Checks that save and restore graphics-state operators are balanced on each page of the owner's
 * document. It walks each page's content elements while tracking the nesting level, and records
 * where a restore has no matching save. Unbalanced pages are reported to the owner. When asked to
 * correct, it appends a missing restore for each open save and inserts a save at each recorded
 * position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.validation;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;

import java.util.Iterator;

class GraphicStateChecker 
{
	private ValidationReporter owner;
	private ValidationReporter getOwner()
	{
		return owner;
	}

	public GraphicStateChecker(ValidationReporter owner)
	{
		this.owner = owner;
	}

	/**
	 * Every page is checked; the result is false if any page is unbalanced.
	 */
	public boolean check(boolean correctErrors)
	{
		boolean result = true;
		GenericList<Integer> saveOperators = new GenericList<Integer>();

		int pageNumber = 1;
		for (Page2 page : owner.getDocument().getMetadata())
		{
			int saveLevel = 0;
			// Position of the current element, counted from 1.
			int operatorNumber = 1;
			saveOperators = new GenericList<Integer>();
			Iterator iterator = page.getContents().iterator();
			while (iterator.hasNext())
			{
				AppearanceElement element = (AppearanceElement) iterator.next();
				if (TypeHelper.isInstanceOf(element, SaveStateOperator.class))
				{
					++saveLevel;
				}
				if (TypeHelper.isInstanceOf(element, RestoreStateOperator.class))
				{
					--saveLevel;
				}
				// An unmatched restore is recorded and the level reset to 0, so later operators
				// count from balance. Example: Q q Q records position 1 and ends at level 0.
				if (saveLevel < 0)
				{
					saveOperators.addItem(operatorNumber);
					++saveLevel;
				}
				++operatorNumber;
			}

			if (saveLevel > 0 || saveOperators.size() > 0)
			{
				// Reported with level 3 and code 1.
				getOwner().addItem(pageNumber, 3, 1, "Save/restore graphic state inconsistency");
				result = false;
			}

			if (correctErrors)
			{
				if (saveLevel > 0)
				{
					// Appending at the end leaves the recorded positions unchanged, so it can
					// safely come before the inserts.
					for (int i = 1; i <= saveLevel; ++i)
					{
						page.getContents().add(new RestoreStateOperator());
					}
				}

				if (saveOperators.size() > 0)
				{
					// Inserting from the highest position down means each insertion leaves the
					// smaller positions still pending unchanged.
					for (int i = saveOperators.size() - 1; i >= 0; --i)
					{
						int pos = saveOperators.get_Item(i);
						page.getContents().insert(pos, new SaveStateOperator());
					}
				}
			}

			++pageNumber;
		}

		return result;
	}

}
