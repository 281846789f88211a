/*
 * Abstract base for link actions, each of which writes itself through writeTo. fromOptions picks a
 * concrete action from the fields of a TextStyle. named wraps a string in a UriAction.
 */
package com.belvovio.viewer.internal.c.a.i.internal.actions;

import com.belvovio.viewer.internal.drawing.paths.TextStyle;
import com.belvovio.viewer.internal.c.a.i.internal.pdfcontent.ContentWriter2;

public abstract class Action {

    public abstract void writeTo(ContentWriter2 writer);

    public static Action fromOptions(TextStyle linkSettings) {
        // Kind 0 chooses between the two string-based actions by the underline flag, and both take
        // the family string.
        if (linkSettings.getKind() == 0) {
            if (!linkSettings.getUnderline()) {
                return new UriAction(linkSettings.getFamily());
            } else {
                return new NamedDestinationAction(linkSettings.getFamily());
            }
        } else {
            switch (linkSettings.getWeight()) {
                case 0:
                    return new NamedDestinationAction(linkSettings.getFamily());
                case 1:
                    return NamedAction.nextPage();
                case 2:
                    return NamedAction.prevPage();
                case 3:
                    return NamedAction.firstPage();
                // Weights 4 and 6 both produce the last-page action.
                case 4:
                case 6:
                    return NamedAction.lastPage();
                case 5:
                    return NamedAction.goBack();
                case 7:
                    // The stored index is shifted up by one, so index 0 yields PageAction(1).
                    return new PageAction(linkSettings.getIndex() + 1);
                default:
                    // Weights outside 0 to 7 give null rather than an exception, so callers must
                    // handle a missing action.
                    return null;
            }
        }
    }

    public static Action named(String name) {
        return new UriAction(name);
    }
}
