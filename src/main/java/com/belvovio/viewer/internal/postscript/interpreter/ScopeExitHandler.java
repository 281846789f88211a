package com.belvovio.viewer.internal.postscript.interpreter;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.drawing2.CollectionUtils;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.NameOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.OperatorOperand;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Dispatches the loop/stop break of the operators.
 */
public class ScopeExitHandler {

	/**
	 * The list of cycle operators.
	 */
	public final static Iterable<String> loopKeywords;

	static {
		ObjectList items = new ObjectList();
		loopKeywords = items;
		items.addItem("for");
		items.addItem("forall");
		items.addItem("loop");
		items.addItem("repeat");
		items.addItem("resourceforall");
	}

	/**
	 * Names of the operators a pending exit is aimed at. It is empty whenever no exit is pending.
	 */
	private final Dictionary2<String, Boolean> scopeEntries = new Dictionary2<String, Boolean>();

	private boolean stopRequested;

	private boolean active;

	public final boolean isActive() {
		return this.active;
	}

	/**
	 * Enters the cycle.
	 */
	public final void enterLoopScope() {
		// Every loop operator name is registered, so the next loop operator reached consumes the
		// exit.
		scopeEntries.clear();
		CollectionUtils.forEachItem(loopKeywords, new ForEachAction<String>() {
			@Override
			public void invoke(String loopKeyword) {
				scopeEntries.addItem(loopKeyword, false);
			}
		});
		active = true;
	}

	/**
	 * Handles the beginning of the stop.
	 */
	public final void enterStoppedScope() {
		// Only the stopped operator consumes this exit. Loop operators let it pass through.
		scopeEntries.clear();
		scopeEntries.addItem("stopped", false);
		this.active = true;
	}

	/**
	 * Returns <c>true</c> in the case of the foregoing operator stop.
	 *
	 * @return <c>true</c> if PostScript a stop; otherwise, <c>false</c>.
	 */
	public final boolean isStopped() {
		// This is true only while an exit is pending that was entered through enterStoppedScope.
		return this.active && scopeEntries.containsKey("stopped");
	}

	/**
	 * Request a Stop.
	 */
	public final void requestStop() {
		// exitScope clears this flag. Until then, matchesScopeExit returns false for every
		// operand of this instance.
		this.stopRequested = true;
		this.active = true;
	}

	/**
	 * Exit from the current cycle.
	 */
	public final void exitScope() {
		scopeEntries.clear();
		this.stopRequested = false;
		this.active = false;
	}

	/**
	 * Verifies the correspondence of the object to the marker of the loop/stop the operator.
	 *
	 * @param operand
	 *            The operand.
	 *
	 * @return <c>true</c> if the object corresponds to the view of marker; otherwise, <c>false</c>.
	 */
	public final boolean matchesScopeExit(Object operand) {
		if (operand == null) {
			throw new ArgumentNullException("operand");
		}

		// A requested stop matches no marker, so every enclosing run breaks out in turn.
		if (this.stopRequested) {
			return false;
		}

		// The marker can arrive as a name or as an operator, so both forms are checked against the
		// same names.
		NameOperand nameOperand = TypeHelper.tryCast(operand, NameOperand.class);
		if (nameOperand != null && scopeEntries.containsKey(nameOperand.getName())) {
			return true;
		}

		OperatorOperand operatorOperand = TypeHelper.tryCast(operand, OperatorOperand.class);
		return operatorOperand != null && scopeEntries.containsKey(operatorOperand.getName());
	}
}
