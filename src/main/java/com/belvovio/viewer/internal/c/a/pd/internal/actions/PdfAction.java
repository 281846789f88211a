/*
 * Base for actions that write themselves into a PDF stream. The parse factory maps an annotation
 * to a concrete action. Type 0 gives a generated action or a text action built from the annotation
 * value. Any other type picks the action by the annotation's index: generated, navigation or
 * repeat.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.actions;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfStreamWriter;

public abstract class PdfAction
{
    public static PdfAction parse(Annotation2 annotation)
    {
        if (annotation.getType() == 0)
        {
            return annotation.isGenerated()
                    ? new GeneratedAction(annotation.getValue())
                    : new TextAction(annotation.getValue());
        }

        // Indexes 4 and 6 both give the last-page action. Any index outside 0..7 returns null, so
        // callers must handle a null action.
        switch (annotation.getIndex())
        {
            case 0:
                return new GeneratedAction(annotation.getValue());
            case 1:
                return NamedAction.nextPage();
            case 2:
                return NamedAction.prevPage();
            case 3:
                return NamedAction.firstPage();
            case 4:
            case 6:
                return NamedAction.lastPage();
            case 5:
                return NamedAction.goBack();
            case 7:
                // The annotation code is shifted up by one; for example, code 2 gives
                // RepeatAction(3).
                return new RepeatAction(annotation.getCode() + 1);
            default:
                return null;
        }
    }

    /**
     * This builds a TextAction from the given string, not a NamedAction.
     */
    public static PdfAction named(String name)
    {
        return new TextAction(name);
    }

    public abstract void write(PdfStreamWriter writer);
}
