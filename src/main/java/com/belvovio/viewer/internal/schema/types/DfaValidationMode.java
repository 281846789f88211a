/*
 * Matches a sequence of qualified names against a table-driven automaton. The current state lives
 * in context.state.bitCount and acceptance lives in context.accepting, so prepare must run first
 * to reset to state 0. Each match looks up the symbol index and either moves along the transition
 * row or marks the context invalid. isComplete reports the acceptance flag, and collectKeys and
 * collectNodes list what the current row still allows.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public final class DfaValidationMode extends ValidationMode
{
	// Rows are states, columns are symbols; the last column marks accepting states.
	private int[][] transitions;
	private PositionBase symbols;

	public DfaValidationMode(int[][] transitions, PositionBase symbols, int mode, boolean required, boolean isBase)
	{
		super(mode, required, isBase);
		this.transitions = transitions;
		this.symbols = symbols;
	}

	@Override
	public void prepare(HyperlinkHolder context)
	{
		context.state.bitCount = 0;
		// The extra last column is positive for accepting states, so if state 0 accepts, an empty
		// sequence already counts as complete.
		context.accepting = transitions[0][symbols.symbolCount()] > 0;
	}

	@Override
	public Object match(XmlQualifiedName name, HyperlinkHolder context, int[] matchType)
	{
		int symbol = symbols.indexOf(name);
		// A cell of -1 means there is no transition for this symbol from the current state.
		int nextState = transitions[context.state.bitCount][symbol];

		matchType[0] = 0;

		if (nextState != -1)
		{
			context.state.bitCount = nextState;
			context.accepting = transitions[context.state.bitCount][symbols.symbolCount()] > 0;
			return symbols.symbolAt(symbol);
		}

		// In strict mode, a name with no transition out of an accepting state returns null with
		// matchType 0 and leaves context.valid untouched.
		if (isStrict() && context.accepting)
			return null;

		context.valid = false;
		matchType[0] = -1;
		return null;
	}

	@Override
	public boolean isComplete(HyperlinkHolder context)
	{
		return context.accepting ? true : false;
	}

	@Override
	public ObjectArrayList collectKeys(HyperlinkHolder context, boolean strict)
	{
		// list stays null when no transition leaves the current state.
		ObjectArrayList list = null;
		int[] row = transitions[context.state.bitCount];

		if (row != null)
		{
			// Stopping at row.length - 1 skips the accepting-marker column.
			for (int i = 0; i < row.length - 1; i++)
			{
				if (row[i] != -1)
				{
					if (list == null)
						list = new ObjectArrayList();

					Binding binding = (Binding)symbols.symbolAt(i);
					// Symbols without a Binding add their name, skipping empty names. Bindings add
					// getValueString only if that string is not already in the list.
					if (binding == null)
					{
						String name = symbols.symbolName(i);
						if (name.length() != 0)
							list.addItem(name);
					}
					else
					{
						String valueKey = binding.getValueString();
						if (!list.contains(valueKey))
							list.addItem(valueKey);
					}
				}
			}
		}
		return list;
	}

	@Override
	public ObjectArrayList collectNodes(HyperlinkHolder context, boolean strict, XmlSchemaSet names)
	{
		ObjectArrayList result = new ObjectArrayList();
		int[] row = transitions[context.state.bitCount];

		if (row != null)
		{
			for (int i = 0; i < row.length - 1; i++)
			{
				if (row[i] != -1)
				{
					// Only symbols backed by a Binding contribute substitutes; plain name symbols
					// are ignored here.
					Binding binding = (Binding)symbols.symbolAt(i);
					if (binding != null)
						collectSubstitutes(binding, names, result);
				}
			}
		}

		return result;
	}

}
