package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

abstract class LineBreakJoinedText extends TextParagraphBuilder {

    @Override
    final void flushParagraph() {
        appendText(joinLines(), false);
        getLines().clear();
        resetParagraph();
    }

    @Override
    protected String joinLines() {

        // lines are separated by vertical tab characters
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getLines().size(); i++) {
            ArchiveUtil.append(sb, (String) getLines().get(i));

            if (i < getLines().size() - 1) {
                sb.append('\u000b');
            }
        }

        return sb.toString();
    }

    @Override
    final int getJoinKind() {
        return 2;
    }
}
