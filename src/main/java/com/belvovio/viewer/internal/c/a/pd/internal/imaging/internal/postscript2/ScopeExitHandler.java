/*
 * Tracks whether the interpreter is leaving a scope and which operand names end it. beginLoop and
 * beginStopped mark the handler active and record the names that count as exits, isExitOperand
 * matches an operand's boxed value or name against them, and endScope clears everything. Starting
 * a scope replaces the names of any earlier one, so scopes do not nest here, and disable makes no
 * operand count as an exit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.postscript2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.BoxedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.operands.NameOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.CollectionUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class ScopeExitHandler {
    /**
     * Filled once, in the static block, with the five loop operator names that beginLoop
     * registers.
     */
    public static final Iterable<String> loopKeywords;
    /**
     * Only the keys are consulted; the stored false values are never read in this class.
     */
    private final Dictionary2<String, Boolean> pendingExits = new Dictionary2<String, Boolean>();
    private boolean disabled;
    private boolean active;

    static {
        final ItemList<String> tempLoopKeywords = new ItemList<String>();
        loopKeywords = tempLoopKeywords;

        tempLoopKeywords.addItem("for");
        tempLoopKeywords.addItem("forall");
        tempLoopKeywords.addItem("loop");
        tempLoopKeywords.addItem("repeat");
        tempLoopKeywords.addItem("resourceforall");
    }

    public final boolean isActive() {
        return active;
    }

    public final void beginLoop() {
        pendingExits.clear();
        CollectionUtils.forEachItem(loopKeywords, new ItemHandler<String>() {
            @Override
            public void handle(String item) {
                pendingExits.addItem(item, false);
            }
        });
        active = true;
    }

    public final void beginStopped() {
        pendingExits.clear();
        pendingExits.addItem("stopped", false);
        active = true;
    }

    public final boolean isStopped() {
        // True only while active with the "stopped" key, so it is false after beginLoop and after
        // endScope.
        return active && pendingExits.containsKey("stopped");
    }

    public final void disable() {
        // Sets active as well, so every operand stops processing. endScope resets disabled.
        disabled = true;
        active = true;
    }

    public final void endScope() {
        pendingExits.clear();
        disabled = false;
        active = false;
    }

    public final boolean isExitOperand(Object operand) {
        if (operand == null) {
            throw new ArgumentNullException("operand");
        }

        // Under disable every operand, loop names included, is refused, so an operand cannot end
        // the active scope.
        if (disabled) {
            return false;
        }

        // Boxed values are matched by their value and names by their name; an operand of neither
        // type never matches.
        BoxedValue boxed = TypeHelper.tryCast(operand, BoxedValue.class);
        if (boxed != null && pendingExits.containsKey(boxed.getValue())) {
            return true;
        }

        NameOperand name = TypeHelper.tryCast(operand, NameOperand.class);
        // Example: after beginLoop a NameOperand "repeat" matches but "stopped" does not; after
        // beginStopped only "stopped" matches.
        if (name != null && pendingExits.containsKey(name.getName())) {
            return true;
        }

        return false;
    }
}
