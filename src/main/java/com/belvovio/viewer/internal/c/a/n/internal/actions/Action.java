/*
 * Turns a ConnectionState link into an Action subclass that later writes its PDF entry. Link type
 * 0 picks a URI or a named destination from isInternalLink, and any other link type is dispatched
 * on the action type.
 */
package com.belvovio.viewer.internal.c.a.n.internal.actions;

import com.belvovio.viewer.internal.core.engine.runtime.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfWriter;

public abstract class Action {
    public abstract void write(PdfWriter w);

    // Returns null for action kinds that have no PDF counterpart.
    public static Action create(ConnectionState state) {
        // With link type 0, getActionType is not read at all; only isInternalLink and the target
        // string matter.
        if (state.getLinkType() == 0) {
            if (!state.isInternalLink()) {
                return new UriAction(state.getTarget());
            }
            return new NamedDestination(state.getTarget());
        }
        switch (state.getActionType()) {
            case 0: {
                return new NamedDestination(state.getTarget());
            }
            case 1: {
                return NamedAction.nextPage();
            }
            case 2: {
                return NamedAction.prevPage();
            }
            case 3: {
                return NamedAction.firstPage();
            }
            // Action types 4 and 6 both produce the same LastPage action.
            case 4:
            case 6: {
                return NamedAction.lastPage();
            }
            case 5: {
                return NamedAction.goBack();
            }
            // The stored index is shifted by one before lookup, so an index of 0 becomes the key
            // "1" in PageIndexDestination.resolve.
            case 7: {
                return new PageIndexDestination(state.getPageIndex() + 1);
            }
        }
        return null;
    }
}
