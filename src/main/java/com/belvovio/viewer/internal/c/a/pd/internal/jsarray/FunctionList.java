/*
 * Holds an ordered EventTargetList of FunctionBase items and joins visitor dispatch by handing
 * itself to the visitor's FunctionList overload.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EventTargetList;

public class FunctionList extends FunctionBase {

	private EventTargetList<FunctionBase> items;

	public EventTargetList<FunctionBase> getItems() {
		return items;
	}

	public FunctionList() {
		this.items = new EventTargetList<FunctionBase>();
	}

	/**
	 * Keeps the given list reference, so changes made through either reference are shared.
	 */
	public FunctionList(EventTargetList<FunctionBase> items) {
		this.items = items;
	}

	@Override
	public void execute(ScriptVisitor visitor) {
		visitor.execute((com.belvovio.viewer.internal.c.a.pd.internal.jsarray.FunctionList) this);
	}

}
