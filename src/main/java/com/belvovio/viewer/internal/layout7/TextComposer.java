/*
 * Rewrites the source text into the inherited writer in three steps. Each character is expanded
 * recursively through CharClasses.expansionOf. The results are inserted so that characters with a
 * nonzero class stay ordered by class behind their base. When such a character occurred,
 * neighbouring pairs are merged back through composePair. Every expanded character is also fed to
 * the CharStateTracker in arrival order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.CharClasses;

final class TextComposer extends TextEmitter {
    private CharStateTracker output;
    private boolean first;
    private boolean needsReorder;
    private StringBuilder charBuffer;

    TextComposer(SegmentedString text, CharStateTracker tracker) {
        super(text);
        this.charBuffer = new StringBuilder();
        this.output = tracker;
        this.first = true;
    }

    @Override
    final void emit() {
        this.collectCharacters();
        if (this.needsReorder && this.writer.size() != 0) {
            this.reorderCharacters();
        }
    }

    private void collectCharacters() {
        for (int i = 0; i < this.context.getTotalLength(); ++i) {
            this.charBuffer.setLength(0);
            // first is set true in the constructor and not changed here, so characters whose
            // combiningClassOf is nonzero stay unexpanded.
            expandCharacter(this.first, this.context.charAt(i), this.charBuffer);
            for (int j = 0; j < this.charBuffer.length(); ++j) {
                char c;
                this.output.feed(c = this.charBuffer.charAt(j));
                int combiningClass;
                if ((combiningClass = CharClasses.classOf(c)) != 0) {
                    this.needsReorder = true;
                }
                int k = this.writer.size();
                // combining marks are moved before marks of a higher class
                if (combiningClass != 0) {
                    // The scan stops at the first character whose class is not higher, so equal
                    // classes keep arrival order: after a base and a class-20 mark, a class-10
                    // mark goes between them.
                    for (; k > 0; --k) {
                        char tmp2;
                        if (CharClasses.classOf(tmp2 = this.writer.charAt(k - 1)) <= combiningClass) {
                            break;
                        }
                    }
                }
                this.writer.insert(k, c, i);
            }
        }
    }

    private static void expandCharacter(boolean isFirst, char current, StringBuilder output) {
        String expand;
        if ((expand = CharClasses.expansionOf(current)) != null && (!isFirst || CharClasses.combiningClassOf(current) == 0)) {
            for (int i = 0; i < expand.length(); ++i) {
                char child = expand.charAt(i);
                expandCharacter(isFirst, child, output);
            }
        }
        else {
            output.append(current);
        }
    }

    private void reorderCharacters() {
        int lastBase = 0;
        int reorderIndex = 1;
        char previous;
        int comb1;
        if ((comb1 = CharClasses.classOf(previous = this.writer.charAt(0))) != 0) {
            // 256 makes comb1 < comb2 fail for classes up to 255, so nothing composes with a
            // leading mark until a class-0 character arrives.
            comb1 = 256;
        }
        for (int i = 1; i < this.writer.size(); ++i) {
            char tmp2;
            int comb2 = CharClasses.classOf(tmp2 = this.writer.charAt(i));
            char current = tmp2;
            char prev = previous;
            char composed;
            if ((CharClasses.combiningClassOf(composed = CharClasses.composePair(previous, current)) == 0 && composed != '\uffff') && (comb1 < comb2 || comb1 == 0)) {
                this.emitCharAt(composed, lastBase);
                previous = composed;
            }
            else {
                if (comb2 == 0) {
                    lastBase = reorderIndex;
                    previous = tmp2;
                }
                comb1 = comb2;
                this.writer.set(reorderIndex, tmp2);
                ++reorderIndex;
            }
        }
        this.writer.truncate();
    }
}
