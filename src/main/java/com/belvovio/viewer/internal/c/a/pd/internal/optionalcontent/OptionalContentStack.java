/*
 * Tracks how optional-content blocks nest during drawing: OptionalContentState pushes an
 * ActiveBlock on entry and pops it on exit, and isVisible reports whether content at the current
 * depth shows. The stack is enabled only when the properties exist and report optional content.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.optionalcontent;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class OptionalContentStack {
    GenericList<ActiveBlock> items = new GenericList<ActiveBlock>();
    private boolean enabled = false;
    private OptionalContentProperties owner;

    public OptionalContentStack(OptionalContentProperties properties) {
        if (properties != null && properties.hasOptionalContent()) {
            owner = properties;
            enabled = true;
        } else {
            enabled = false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void push(ActiveBlock usage) {
        items.addItem(usage);
    }

    /**
     * Removes the most recent block, so each call must pair with an earlier push.
     */
    public void pop() {
        items.removeAt(items.size() - 1);
    }

    public boolean isVisible() {
        // Invisible if contained in any invisible
        for (int i = items.size() - 1; i >= 0; i--) {
            // A block with no groups neither hides nor shows content, and an empty stack is
            // visible. Any group of any enclosing block that is found in the hidden set hides the
            // content.
            if (items.get_Item(i).getGroups() == null) {
                continue;
            }

            for (OptionalContentGroup ocg : items.get_Item(i).getGroups()) {
                if (ocg != null && owner.getVisibleGroups().containsKey(ocg.getName())) {
                    return false;
                }
            }
        }

        return true;
    }
}
