/*
 * Builds the single inline area that shows a cited page reference. buildLine resolves the
 * citation's reference id through the source and stores the result in the inherited line field. A
 * resolved reference yields a TextArea holding its text, and an unresolved one yields a
 * PendingTextArea tied to the same id; hasText records which case was taken.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.areas.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.PendingTextArea;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.TextArea;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.CitationNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PageReference;

public class DateTextLayout extends ElementLayoutBase {

    public DateTextLayout(CitationNode source) {
        super(source);
    }

    @Override
    public ContentNode buildLine(LayoutContext context) {
        line = createDateBox();
        return line;
    }

    private ContentNode createDateBox() {
        // A null result means the reference is not known yet and selects the placeholder branch
        // below.
        PageReference date = getSource().resolveReference(citation.getRefId());
        String content = null;
        int width = getBodyWidth();
        TextArea result;

        if (date != null) {
            content = date.getText();
            TextArea out = new TextArea();
            int lineWidth = measureText(content);
            out.setBidiLevel(width);
            out.addWord(content, 0, width);
            out.setWidth(lineWidth);
            result = out;
            hasText = true;

        } else {
            // placeholder text until the reference is resolved
            PendingTextArea out = new PendingTextArea(citation.getRefId(), leader);
            // The placeholder reserves the width of the sample "MMM" so the line keeps room for
            // the text that will replace it.
            int lineWidth = measureText("MMM");
            out.setBidiLevel(width);
            out.setWidth(lineWidth);
            result = out;
            hasText = false;
        }

        applyProperties(result);
        return result;
    }
}
