/*
 * Lazily turns the annotation's action dictionary chain into a list of PdfAction objects and
 * exposes it by 1-based index and through an enumerator. The list is built on the first call to
 * getCount or getAction by following the "A" entry and then each "Next" entry, and later calls
 * reuse it. The enumerator reads through its owning collection, so it sees the same loaded list
 * and runs the same access checks.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/// Represents a collection of actions. See <see cref="PdfAction"/>.
public class ActionCollection implements Iterable<PdfAction> {
    private AnnotationBase page;

    /**
     * Stays null until loadActions runs with a non-null annotation dictionary; null here means not
     * loaded yet, while an empty list means loaded with no actions.
     */
    private GenericList<PdfAction> actions = null;

    ActionCollection(AnnotationBase page) {
        this.page = page;
    }

    private void loadActions() {
        // When the annotation has no dictionary nothing is built, getCount reports 0, and the next
        // call tries again.
        if (actions == null && page.getDictionary() != null) {
            actions = new GenericList<PdfAction>();

            PdfAction action = null;
            if (page.getDictionary().containsKey("A")) {
                PdfDictionary2 actionDict = page.getDictionary().get("A").asDictionary();
                // Compares dictionaries by identity so a "Next" chain that loops back, e.g. A -> B
                // -> A, stops after two actions instead of looping forever.
                Set<PdfDictionary2> visited = Collections.newSetFromMap(new IdentityHashMap<PdfDictionary2, Boolean>());
                while (actionDict != null && visited.add(actionDict)) {
                    // create returns null for a dictionary without "S", and that null is still
                    // added as an entry, so callers of getAction can receive null.
                    action = PdfAction.create(actionDict);
                    actions.addItem(action);
                    if (actionDict.containsKey("Next")) {
                        // If the "Next" value does not yield a dictionary, the loop condition ends
                        // the walk.
                        actionDict = actionDict.get("Next").asDictionary();
                    } else {
                        actionDict = null;
                    }
                }
            }
        }
    }

    /// Gets the count.
    public int getCount() {
        loadActions();
        return actions == null ? 0 : actions.size();
    }

    /// Gets an action by a specified index.
    public PdfAction getAction(int index) {
        loadActions();
        // Indices are 1-based: with three actions, 1..3 are valid and map to list slots 0..2,
        // while 0 or 4 throws.
        if (index <= 0 || index > getCount()) {
            throw new ArgumentOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the actions count.");
        }
        PdfDocument.checkAccess(TypeHelper.cast(page.getDictionary(), EngineObjectStore.class), index);
        return actions.get_Item(index - 1);
    }

    @Override
    public Enumerator<PdfAction> iterator() {
        return new ActionEnumerator(this);
    }

    private static class ActionEnumerator extends GenericList.ListEnumerator {
        private ActionCollection owner;
        private int index = -1;

        public ActionEnumerator(ActionCollection owner) {
            this.owner = owner;
        }

        @Override
        public boolean hasNext() {
            // hasNext advances the position itself, so each next must be preceded by exactly one
            // hasNext; isExceeded gets index + 2, the 1-based position of the item about to be
            // reached.
            if (PdfDocument.isExceeded(TypeHelper.<EngineObjectStore>cast(owner.page.getDictionary(), EngineObjectStore.class), index + 2)) {
                return false;
            }
            return ++index < owner.getCount();
        }

        @Override
        public void reset() {
            index = -1;
        }

        @Override
        public void dispose() {
        }

        public PdfAction getCurrentAction() {
            // index is 0-based here, so index + 1 is the 1-based position that getAction expects.
            PdfDocument.checkAccess(TypeHelper.<EngineObjectStore>cast(owner.page.getDictionary(), EngineObjectStore.class), index + 1);
            return owner.getAction(index + 1);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrentAction();
        }
    }
}
