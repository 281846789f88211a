/*
 * Writes a \pgptbl group with one \pgp entry per item of the document's list table, using
 * writeBorder for each visible side. adjustBorders and the nested BorderWidths shift four stored
 * border widths when an overall border width changes. The constructor reads a fixed-size record
 * from a BinaryReader.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;

class RtfTableWriter2 {

    static void adjustBorders(Graphic brd, double oldBorderWidth, double newBorderWidth) {
        // Nothing to do without borders or when the width is unchanged, which avoids shifting
        // widths by a zero difference.
        if (brd == null || DoubleComparer.areEqual(oldBorderWidth, newBorderWidth)) {
            return;
        }

        // Normalization runs before hasBorders, so the check sees the normalized state.
        brd.normalizeBorders();

        if (brd.hasBorders()) {
            BorderWidths.adjustBorderWidths(brd, oldBorderWidth, newBorderWidth);
        }
    }

    XmlNodeHelper header;
    boolean enabled;
    byte[] payload;

    /**
     * Reads in a fixed order: the header record, one flag byte where any nonzero value means
     * enabled, three ignored bytes, then exactly 32 payload bytes; changing the order shifts every
     * later field.
     */
    RtfTableWriter2(BinaryReader br) throws Exception {
        this.header = new XmlNodeHelper(br);
        this.enabled = (br.readByte() != 0);
        br.readByte();
        br.readByte();
        br.readByte();
        this.payload = br.readBytes(32);
    }

    static void writeTableProperties(RtfContext context) throws Exception {

        StyleSet l = context.getDocumentModel().getListTable();
        // An empty list table writes nothing, not even an empty group.
        if (l.size() == 0) {
            return;
        }

        Palette w = context.getWriter();
        w.ensureNewLine();
        w.startGroup("\\*\\pgptbl");
        for (int i = 0; i < l.size(); i++) {
            final StyleNode node = l.getAt(i);
            w.startGroup("\\pgp");
            // Linear search for the parent's position by ID; \ipgp gets that position plus one, so
            // a node whose parent ID matches no entry writes 0, and a parent at the first entry
            // writes 1.
            int parentPos = -1;
            for (int j = 0; j < l.size(); j++) {
                if (l.getIdAt(j) == node.getParentId()) {
                    parentPos = j;
                    break;
                }
            }
            w.writeKeywordValue("\\ipgp", parentPos + 1);
            w.writeKeywordValue("\\itap", node.getSpacing());
            w.writeKeywordValue("\\li", (int) node.getProperties().fetchAttr(1592));
            w.writeKeywordValue("\\ri", (int) node.getProperties().fetchAttr(1593));
            w.writeKeywordValue("\\sb", (int) node.getProperties().fetchAttr(1594));
            w.writeKeywordValue("\\sa", (int) node.getProperties().fetchAttr(1595));
            writeBorder(context, "\\brdrt", node.getProperties().getTopBorder());
            writeBorder(context, "\\brdrl", node.getProperties().getLeftBorder());
            writeBorder(context, "\\brdrb", node.getProperties().getBottomBorder());
            writeBorder(context, "\\brdrr", node.getProperties().getRightBorder());
            w.endGroup();
            w.writeLineBreak();
        }
        w.endGroup();
        w.writeLineBreak();
    }

    /**
     * An invisible border writes neither the keyword nor a definition.
     */
    private static void writeBorder(RtfContext context, String name, Countable b) throws Exception {
        if (b.isVisible()) {
            context.getWriter().writeKeyword(name);
            NodeHelper.writeBorderDefinition(context, b);
        }
    }

    /**
     * Adjusts the widths of borders if any border width has been changed.
     */
    static final class BorderWidths {
        private static int[] m_Normal = {19050, 19050, 28575, 19050};
        private static int[] m_NoBorder = {0, 0, 0, 0};

        static void adjustBorderWidths(Graphic borders, double oldBorderWidth, double newBorderWidth) {
            if (borders != null) {
                borders.hasBorders();
            }

            // function to translate border width to border thickness
            final int[] newWidths = computeBorderWidths(newBorderWidth);
            final int[] oldWidths = computeBorderWidths(oldBorderWidth);

            // For each of the four keys, the stored width moves by the difference between the new
            // and old computed widths at the same index. For example, with old width 0 (all zeros)
            // and new width 2, a stored 19050 becomes 38100, and index 2 gains 28575.
            for (int key = 4143; key <= 4146; ++key) {
                int currentWidth = ((Integer) borders.getItemAt(key));
                int idx = key - 4143;
                int borderWidth = currentWidth + (newWidths[idx] - oldWidths[idx]);
                // A negative result falls back to the new computed width when that is positive,
                // otherwise to 0, so stored widths never go negative.
                if (borderWidth < 0 && newWidths[idx] > 0) {
                    borderWidth = newWidths[idx];
                }
                if (borderWidth < 0) {
                    borderWidth = 0;
                }

                borders.set(key, borderWidth);
            }
        }

        /**
         * Zero maps to all zeros and any other width up to 2 maps to m_Normal. Above 2, every
         * started step of 1.5 adds 19050 to each side. For example, 4 gives temp 2 and floor 1,
         * plus one for the remainder 0.5, so add is 38100.
         */
        private static int[] computeBorderWidths(double w) {
            if (DoubleComparer.isZero(w)) {
                return m_NoBorder;
            } else if (w < 2d || DoubleComparer.areEqual(w, 2d)) {
                return m_Normal;
            }

            double temp = w - 2d;
            int add = (int) MathUtil.floor(temp / 1.5d);
            // a partial step counts as a full one
            if (!DoubleComparer.isZero(temp % 1.5d)) {
                ++add;
            }
            add *= 19050;

            int[] retVal = new int[4];
            for (int i = 0; i < 4; ++i) {
                retVal[i] = m_Normal[i] + add;
            }

            return retVal;
        }
    }
}
