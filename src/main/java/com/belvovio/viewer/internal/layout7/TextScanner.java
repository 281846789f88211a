/*
 * Looks through runs for the first content character in a run that is not deleted. It then asks
 * the handler's resolver for a result once and latches done, so every later scanText call returns
 * -1.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

final class TextScanner {
    private boolean done;
    private int result;
    private ReferenceCollector handler;
    private PageRange context;

    TextScanner(ReferenceCollector handler, PageRange context) {
        this.handler = handler;
        this.context = context;
        this.done = false;
    }

    /**
     * Returns 0 before a match, since result starts at the int default; the call that finds the
     * match returns the resolved value.
     */
    final int scanText(Run run, Paragraph2 paragraph) throws Exception {
        if (done) {
            return -1;
        }
        for (int i = 0; i < run.getText().length(); i++) {
            checkCharAt(i, run, paragraph);
            if (done) {
                break;
            }
        }
        return result;
    }

    private void checkCharAt(int i, Run run, Paragraph2 paragraph) throws Exception {
        if (!isContentChar(run.getText().charAt(i))) {
            return;
        }
        // A deleted run never matches, whatever its characters.
        if (run.isDeleted()) {
            return;
        }
        result = handler.getResolver().resolve(run, context, paragraph);
        done = true;
    }

    /**
     * Form feeds, character 14 and any character ListUtil.isControlChar accepts are not content.
     */
    private static boolean isContentChar(char c) {
        if (c == '\f') return false;
        if (c == 14) return false;
        if (ListUtil.isControlChar(c)) return false;
        return true;
    }
}
