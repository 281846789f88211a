/*
 * Builds the link action for a clip and defines what every action does: it writes its entries into
 * a PDF dictionary through a PdfStreamWriter. parse chooses the subclass from the clip's target
 * type and then from its action type. Destination-based results write nothing until a resolve call
 * has found their destination.
 */
package com.belvovio.viewer.internal.c.a.t.b.action;

import com.belvovio.viewer.internal.shapes4.Clip;
import com.belvovio.viewer.internal.pdf.content2.PdfStreamWriter;

public abstract class Action {

    public abstract void write(final PdfStreamWriter writer);

    /**
     * Returns null for any action type outside 0 to 7, so callers must handle a missing action.
     */
    public static Action parse(final Clip clip) {
        if (clip.getTargetType() == 0) {
            if (!clip.isLocal()) {
                return new UriAction(clip.getTarget());
            } else {
                return new NamedDestination(clip.getTarget());
            }
        } else {
            switch (clip.getActionType()) {
                case 0:
                    return new NamedDestination(clip.getTarget());
                case 1:
                    return NamedAction.createNextPage();
                case 2:
                    return NamedAction.createPrevPage();
                case 3:
                    return NamedAction.createFirstPage();
                case 4:
                    return NamedAction.createLastPage();
                case 5:
                    return NamedAction.createGoBack();
                case 6:
                    return NamedAction.createLastPage();
                case 7:
                    // The page index is shifted by one, so index 0 is later looked up as key "1"
                    // in IndexDestination.resolve.
                    return new IndexDestination(clip.getPageIndex() + 1);
                default:
                    return null;
            }
        }
    }
}
