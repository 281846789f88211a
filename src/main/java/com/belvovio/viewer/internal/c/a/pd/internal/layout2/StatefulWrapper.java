/*
 * Wraps an Element2 and forwards its navigation queries to it. The moves insertNext and getLast
 * replace the wrapped element with their result, return the wrapper itself, and then call
 * onStateChanged, which is empty here. A logger created during field initialization passes each
 * message to every handler in the listeners list, and notifyListeners sends messages through that
 * logger.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.TaskLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

import java.util.Iterator;

abstract class StatefulWrapper implements Element2 {
	private Element2 inner;
	private TaskLogger listener;
	/**
	 * This anonymous list's instance initializer assigns the outer listener field, so listener is
	 * already set before the constructor body runs.
	 */
	public final EventHandlerList<TaskLogger> listeners = new EventHandlerList<TaskLogger>() {
		{
			listener = new TaskLogger() {
				@Override
				public void log(String state) {
					// forwards the message to every registered handler
					for (Iterator iterator = invocationList.iterator(); iterator.hasNext();) {
						TaskLogger next = (TaskLogger) iterator.next();
						next.log(state);
					}
				}
			};
		}
	};

	public StatefulWrapper(Element2 state) {
		if (state == null) {
			// A null element is rejected up front, so inner is non-null right after construction.
			throw new ArgumentNullException2("state");
		}
		inner = state;
	}

	@Override
	public abstract Object deepClone();

	@Override
	public boolean hasPrevious() {
		// Returns false if a move has stored a null result in inner.
		if (inner != null) {
			return inner.hasPrevious();
		}
		return false;
	}

	@Override
	public boolean hasNext() {
		if (inner != null) {
			return inner.hasNext();
		}
		return false;
	}

	@Override
	public Element2 insertNext() {
		// The wrapper keeps its identity while its content moves, so callers get this, not the new
		// element.
		inner = inner.insertNext();
		onStateChanged();
		return this;
	}

	@Override
	public Element2 getLast() {
		// Returns null and leaves inner unchanged when there is no next element.
		if (!inner.hasNext()) {
			return null;
		}
		inner = inner.getLast();
		onStateChanged();
		return this;
	}

	@Override
	public Element2 getPrevious() {
		// Unlike the moves, this returns the inner neighbor directly, without wrapping it or
		// changing state.
		return inner.getPrevious();
	}

	@Override
	public Element2 getNext() {
		return inner.getNext();
	}

	public Element2 getInner() {
		return inner;
	}

	void onStateChanged() {

	}

	protected void notifyListeners(String info) {
		if (listener != null) {
			listener.log(info);
		}
	}

	@Override
	public void dispose() {
		// Disposes only the wrapped element and leaves the listeners as they are.
		if (getInner() != null) {
			getInner().dispose();
		}
	}

	@Override
	public EventHandlerList<TaskLogger> getListeners() {
		return this.listeners;
	}
}
