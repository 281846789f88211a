/*
 * Checks symbol sequences with a table-driven automaton: transitions[state][column] gives the next
 * state or -1, and the current state is held in state.counters.left. initState starts at state 0,
 * and advance follows one column per input symbol. A positive entry in the column at
 * symbols.getNextIndex() marks a state as accepting. Both expected-name queries read the row of
 * the current state.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.ported.lib.xml.core.base.AllocatorFactory;
import com.belvovio.viewer.internal.collections.ObjectArrayList;

public final class TransitionSolver extends GraphicNode {
	private RectLayout symbols;
	private int[][] transitions;

	public TransitionSolver(int[][] transitions, RectLayout symbols, int allocationId, boolean orderRequired,
			boolean allowsSkipDeltaLevel) {
		super(allocationId, orderRequired, allowsSkipDeltaLevel);
		this.transitions = transitions;
		this.symbols = symbols;
	}

	@Override
	public final void initState(LayoutEvent state) {
		state.counters.left = 0;
		state.accepting = transitions[0][symbols.getNextIndex()] > 0;
	}

	@Override
	public final Object advance(AllocatorFactory allocator, LayoutEvent state, int[] value) {
		int index;
		index = symbols.getIndex(allocator);
		int state_lookup;
		state_lookup = transitions[state.counters.left][index];

		value[0] = 0;

		if (state_lookup != -1) {
			state.counters.left = state_lookup;
			state.accepting = transitions[state.counters.left][symbols.getNextIndex()] > 0;
			return symbols.getValueAt(index);
		} else if (super.isSkippable() && state.accepting == true) {
			return null;
		} else {
			state.valid = false;
			value[0] = -1;
			return null;
		}
	}

	@Override
	public final boolean isComplete(LayoutEvent state) {
		if (!state.accepting) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public final ObjectArrayList getExpectedNames(LayoutEvent state, boolean forContentModel) {
		// Stays null when no column in the row is open.
		ObjectArrayList ids = null;

		int[] row = transitions[state.counters.left];
		if (row != null) {
			// Skips the row's last column; every other column with an entry other than -1
			// contributes a name.
			for (int i = 0; i < row.length - 1; i++) {
				if (row[i] != -1) {
					if (ids == null) {
						ids = new ObjectArrayList();
					}

					ElementDeclaration xse = (ElementDeclaration) symbols.getValueAt(i);
					if (xse == null) {
						String name = symbols.getNameAt(i);
						if (name.length() != 0) {
							ids.add(name);
						}
					} else {
						String id = xse.getName();
						if (!ids.contains(id)) {
							ids.add(id);
						}
					}
				}
			}
		}

		return ids;
	}

	@Override
	public final ObjectArrayList getExpectedParticles(LayoutEvent state, boolean forContentModel, CategoryItem items) {
		ObjectArrayList ids = new ObjectArrayList();

		int[] row = transitions[state.counters.left];

		if (row != null) {
			for (int i = 0; i < row.length - 1; i++) {
				if (row[i] != -1) {
					ElementDeclaration xse = (ElementDeclaration) symbols.getValueAt(i);

					if (xse != null) {
						addParticle(xse, items, ids);
					}
				}
			}
		}

		return ids;
	}
}
