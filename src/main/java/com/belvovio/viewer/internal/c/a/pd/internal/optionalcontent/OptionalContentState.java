/*
 * Records every marked-content block entered while drawing a page and mirrors ActiveBlock entries
 * onto an OptionalContentStack. When the renderer's content writer tracks marked content, entering
 * a block that has groups pushes the first group's name and also the Order label for that group's
 * number, if there is one; exit pops the same one or two entries. enter and exit must be called in
 * matching pairs so that the list, the stack and the writer stay in step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.optionalcontent;

import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class OptionalContentState {

    private OptionalContentStack stack;
    private ObjectList<ContentMark> visited;

    public OptionalContentState(OptionalContentProperties properties) {
        stack = new OptionalContentStack(properties);
        visited = new ObjectList<ContentMark>();
    }

    public OptionalContentStack getStack() {
        return stack;
    }

    public void enter(ContentMark o, PdfPageRenderer renderer) {
        visited.add(o);

        ActiveBlock usage = TypeHelper.tryCast(o, ActiveBlock.class);
        if (usage != null) {
            stack.push(usage);
            if (renderer.getContentWriter().hasMarkedContent() && usage.getGroups() != null
                    && usage.getGroups().length > 0) {
                OptionalContentGroup ocg = usage.getGroups()[0];
                if (ocg != null && !StringHelper.isNullOrEmpty(ocg.getName())) {
                    renderer.getContentWriter().pushMarkedContent(ocg.getName());
                    // A one-element array serves as the out parameter of tryGetValue.
                    String[] inList = { null };
                    boolean found = renderer.getDocument().getCatalog().getOptionalContent().getNumberToName()
                            .tryGetValue(ocg.getNumber(), inList);
                    String name = inList[0];
                    // A labelled group therefore pushes two entries, and exit repeats this lookup
                    // so that it pops the same number.
                    if (found) {
                        renderer.getContentWriter().pushMarkedContent(name);
                    }
                }
            }
        }
    }

    public void exit(PdfPageRenderer renderer) {
        if (visited.size() > 0) {
            // Only the last recorded mark is removed and examined. If it is not an ActiveBlock,
            // nothing is popped.
            ActiveBlock usage = TypeHelper.tryCast(visited.removeLast(), ActiveBlock.class);
            // Only ActiveBlock marks were pushed onto the stack in enter, so only they pop it
            // here.
            if (usage != null) {
                stack.pop();

                if (renderer.getContentWriter().hasMarkedContent() && usage.getGroups() != null
                        && usage.getGroups().length > 0) {
                    OptionalContentGroup ocg = usage.getGroups()[0];
                    if (ocg != null && !StringHelper.isNullOrEmpty(ocg.getName())) {
                        renderer.getContentWriter().popMarkedContent();
                        // This must give the same answer as the lookup in enter, so the writer
                        // pops exactly as many names as were pushed.
                        if (renderer.getDocument().getCatalog().getOptionalContent().getNumberToName()
                                .containsKey(ocg.getNumber())) {
                            renderer.getContentWriter().popMarkedContent();
                        }
                    }
                }
            }
        }
    }
}
