/*
 * Turns a Destination2 into an Action that can write itself with a PdfPrimitiveWriter. Kind 0
 * ignores the tag and picks ColorBlend for named destinations and GoToAction otherwise; any other
 * kind switches on the tag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.actions4;

import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPrimitiveWriter;

/// <summary>
/// Action.
/// </summary>
public abstract class Action {
    public abstract void write(PdfPrimitiveWriter writer);

    public static Action read(Destination2 destination) {
        if (destination.getKind() == 0) {
            return destination.isNamed() ? new ColorBlend(destination.getValue()) : new GoToAction(destination.getValue());
        }
        switch (destination.getTag()) {
            case 0:
                return new ColorBlend(destination.getValue());
            case 1:
                return NamedAction.createNextPage();
            case 2:
                return NamedAction.createPrevPage();
            case 3:
                return NamedAction.createFirstPage();
            case 4:
            // Tags 4 and 6 both produce LastPage.
            case 6:
                return NamedAction.createLastPage();
            case 5:
                return NamedAction.createGoBack();
            case 7:
                // The index is shifted up by one, so index 0 yields 1.
                return new GradientStopComparator(destination.getIndex() + 1);
            default:
                // Unknown tags return null, so callers must check the result before calling write.
                return null;
        }
    }

    public static Action named(String name) {
        return new GoToAction(name);
    }
}
