/*
 * Runs loop bodies and stops them early through a ScopeExitHandler shared with the interpreter.
 * After each body call the handler's active flag is checked, and a set flag ends the loop without
 * clearing it, leaving the reset to the caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;

import java.util.LinkedList;

public class LoopRunner {
    private final ScopeExitHandler scopeExitHandler;

    public LoopRunner(ScopeExitHandler scopeExitHandler) {
        if (scopeExitHandler == null) {
            throw new ArgumentNullException("scopeExitHandler");
        }
        this.scopeExitHandler = scopeExitHandler;
    }

    public final void forRange(int initial, int limit, int step, boolean endInclusive, ItemHandler<Integer> iteration) {
        if (iteration == null) {
            throw new ArgumentNullException("iteration");
        }

        int number = initial;
        // endInclusive chooses between <= and < (>= and > for a negative step). Example: 0 to 3
        // with step 1 handles 0, 1, 2, 3 inclusive and 0, 1, 2 otherwise. A step of 0 repeats
        // until a scope exit becomes active.
        while (step < 0
                ? (endInclusive ? (number >= limit) : (number > limit))
                : (endInclusive ? (number <= limit) : (number < limit))) {
            iteration.handle(number);
            // The check comes after the body, so one iteration still runs even when the handler
            // was already active before the loop started.
            if (scopeExitHandler.isActive()) {
                break;
            }

            number += step;
        }
    }

    public final <T> void forEach(Iterable<T> collection, ItemHandler<T> iteration) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        if (iteration == null) {
            throw new ArgumentNullException("iteration");
        }

        // Iterate over a snapshot so the loop body may change the source collection.
        LinkedList<T> copy = new LinkedList<T>();
        for (T elem : collection) {
            copy.add(elem);
        }

        // Same after-body check as forRange; elements after the one whose body activated the
        // handler are not visited.
        for (T elem : copy) {
            iteration.handle(elem);
            if (scopeExitHandler.isActive()) {
                break;
            }
        }
    }

    public final void repeatUntilExit(Runnable iteration) {
        if (iteration == null) {
            throw new ArgumentNullException("iteration");
        }

        // Unlike the other loops, the flag is checked before the body, so an already active
        // handler runs the body zero times, and a body that never activates it loops forever.
        while (!scopeExitHandler.isActive()) {
            iteration.run();
        }
    }
}
