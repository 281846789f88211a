package com.belvovio.viewer.internal.postscript.interpreter;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;

import java.util.LinkedList;
import java.util.List;

/**
 * Loop controller. Encapsulates the iteration logic of the PostScript loop operators.
 */
public class LoopControl {

	private final ScopeExitHandler scopeExitHandler;

	/**
	 * Initializes a new instance of the {@link LoopControl} class.
	 *
	 * @param scopeExitHandler
	 *            The finish controller loop.
	 */
	public LoopControl(ScopeExitHandler scopeExitHandler) {
		if (scopeExitHandler == null) {
			throw new ArgumentNullException("scopeExitHandler");
		}

		this.scopeExitHandler = scopeExitHandler;
	}

	/**
	 * Executes the given iteration for numeric iterations.
	 *
	 * @param initial
	 *            The initial value of the iterator.
	 * @param last
	 *            The limit value of the loop meter.
	 * @param increment
	 *            The step value (shift)
	 * @param inclusive
	 *            if set to <c>true</c>, the last value is included in the iterations.
	 * @param iteration
	 *            The iteration.
	 */
	public final void forRange(int initial, int last, int increment, boolean inclusive, ForEachAction<Integer> iteration) {
		// A negative increment counts downward. For example, initial 1, last 3, increment 1 gives
		// 1, 2, 3 when inclusive and 1, 2 when not.
		if (iteration == null) {
			throw new ArgumentNullException("iteration");
		}

		for (int i = initial;
				increment < 0 ? (inclusive ? i >= last : i > last) : (inclusive ? i <= last : i < last);
				i += increment) {
			iteration.invoke(i);
			// The check runs after each body, so an exit requested inside the body ends the loop
			// once that body returns.
			if (scopeExitHandler.isActive()) {
				break;
			}
		}
	}

	/**
	 * Executes the given iteration for each item of a collection.
	 *
	 * @param collection
	 *            The collection.
	 * @param iteration
	 *            The iteration.
	 */
	public final <T> void forEachItem(Iterable<T> collection, ForEachAction<T> iteration) {
		if (collection == null) {
			throw new ArgumentNullException("collection");
		}

		if (iteration == null) {
			throw new ArgumentNullException("iteration");
		}

		// Items are copied first, so a body that changes the source collection does not change the
		// items being visited.
		List<T> items = new LinkedList<T>();
		for (T item : collection) {
			items.add(item);
		}

		for (T item : items) {
			iteration.invoke(item);
			if (scopeExitHandler.isActive()) {
				break;
			}
		}
	}

	/**
	 * Executes indefinite loop iterations until the scope is exited.
	 *
	 * @param iteration
	 *            The iteration.
	 */
	public final void repeatUntilStopped(Runnable iteration) {
		if (iteration == null) {
			throw new ArgumentNullException("iteration");
		}

		// This only returns through a scope exit, so the body must request one. If an exit is
		// already pending, the body never runs.
		while (!scopeExitHandler.isActive()) {
			iteration.run();
		}
	}
}
