/*
 * Writes RTF control words for the attributes of one FontRuns, through the builder taken from a
 * WriterContext. writeFontRuns stores the runs in a field, then uses the paragraph and character
 * direction codes to pick a pair of direction and font-selection controls. writeToggle writes the
 * first control and one attribute pass, then the second control and another pass. writeAttributes
 * turns each indexed attribute into a control word: the associated-character form on the first
 * pass of a toggle, the plain form otherwise. The helpers read the runs field, so they only work
 * after writeFontRuns has set it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class FontRunWriter {
    private WriterContext fontTable;
    private RtfBuilder output;
    private FontRuns runs;

    FontRunWriter(WriterContext fontTable) {
        ArchiveUtil.ensureLoaded(RtfRunWriter.class);
        this.fontTable = fontTable;
        this.output = fontTable.getWriter();
    }

    final void writeFontRuns(FontRuns fontRuns, boolean withoutToggles) throws
            Exception {

        this.runs = fontRuns;

        // Without toggles, only the regular attributes are written, in plain form, even when both
        // lists are empty. With toggles, two empty lists produce no output at all.
        if (withoutToggles) {
            this.writeAttributes(false, false);
        } else if ((this.runs.getRegularAttributes().size() != 0) || (this.runs
                .getComplexAttributes().size() != 0)) {
            // The conditions of this chain cover all nine combinations of -1, 0 and 1, so the
            // final else is reached only for other codes. For example, paragraph 1 with character
            // -1 writes \ltrch and the regular attributes as \ab, \afs and so on, then \rtlch and
            // the complex attributes as \b, \fs.
            if ((this.runs.getParaDirection() == 1)
                    && (this.runs.getCharDirection() == -1)) {
                writeToggle("\\ltrch", false, "\\rtlch", true);
            } else if (((this.runs.getParaDirection() == -1)
                    && (this.runs.getCharDirection() == -1))
                    || ((this.runs.getParaDirection() == 0)
                    && (this.runs.getCharDirection() == -1))) {
                writeToggle("\\rtlch", true, "\\ltrch", false);
            } else if ((this.runs.getParaDirection() == -1)
                    && (this.runs.getCharDirection() == 1)) {
                writeToggle("\\fcs0", false, "\\fcs1", true);
            } else if ((this.runs.getParaDirection() == -1)
                    && (this.runs.getCharDirection() == 0)) {
                writeToggle("\\fcs1", true, "\\fcs0", false);
            } else if ((this.runs.getParaDirection() == 0)
                    && (this.runs.getCharDirection() == 0)) {
                writeToggle("\\rtlch\\fcs1", true, "\\ltrch\\fcs0", false);
            } else if ((this.runs.getParaDirection() == 0)
                    && (this.runs.getCharDirection() == 1)) {
                writeToggle("\\rtlch\\fcs0", false, "\\ltrch\\fcs1", true);
            } else if ((this.runs.getParaDirection() == 1)
                    && (this.runs.getCharDirection() == 0)) {
                writeToggle("\\ltrch\\fcs1", false, "\\rtlch\\fcs0", true);
            } else if ((this.runs.getParaDirection() == 1)
                    && (this.runs.getCharDirection() == 1)) {
                writeToggle("\\ltrch\\fcs0", false, "\\rtlch\\fcs1", true);
            } else {
                writeAttributes(false, false);
            }
        }
    }

    /**
     * The boolean arguments choose which list each pass reads, with true meaning the
     * complex-script list. The first pass always uses associated forms and the second always uses
     * plain forms.
     */
    private void writeToggle(String controlTrue, boolean addedNeutralTrue,
            String controlFalse, boolean addedNeutralFalse)
            throws Exception {

        this.output.writeControl(controlTrue);
        this.writeAttributes(true, addedNeutralTrue);
        this.output.writeControl(controlFalse);
        this.writeAttributes(false, addedNeutralFalse);
    }

    /**
     * value picks associated control words (\ab, \ai, \afs, \af, \alang) or plain ones;
     * isComplexScript picks the attribute list. Each pair of case labels maps to the same control,
     * so regular and complex attributes share one switch.
     */
    private void writeAttributes(boolean value, boolean isComplexScript) throws
            Exception {

        for (IndexedValue attr : isComplexScript
                ? this.runs.getComplexAttributes()
                : this.runs.getRegularAttributes()) {
            Object val = attr.getValue();
            switch (attr.getIndex()) {
                case 60:
                case 250:
                    this.output.writeFlag(value ? "\\ab" : "\\b",
                            ((IndirectValue) val).getFlag());
                    break;
                case 70:
                case 260:
                    this.output.writeFlag(value ? "\\ai" : "\\i",
                            ((IndirectValue) val).getFlag());
                    break;
                case 190:
                case 350:
                    this.output.writeInt(value ? "\\afs" : "\\fs", (Integer) val);
                    break;
                // A font index is written only on the associated pass; on a plain pass, font
                // attributes produce nothing.
                case 230:
                case 270:
                    if (value) {
                        this.output.writeInt("\\af",
                                this.fontTable.resolveFontIndex((FontFace) val));
                    }
                    break;
                case 340:
                case 380:
                    if (value) {
                        this.output.writeInt("\\alang", (Integer) val);
                    } else {
                        // When the runs are marked no-proof, the plain \lang carries 0x400 instead
                        // of the attribute value, while \langnp keeps the real value. For example,
                        // value 7 with no-proof writes \lang 0x400 and \langnp 7.
                        this.output.writeInt("\\lang",
                                this.runs.isNoProof() ? 0x400 : (Integer) val);
                        this.output.writeInt("\\langnp", (Integer) val);
                    }
                    break;
                // This index has no associated form, so associated passes skip it.
                case 390:
                    if (!value) {
                        this.output.writeInt("\\langfe",
                                this.runs.isNoProof() ? 0x400 : (Integer) val);
                        this.output.writeInt("\\langfenp", (Integer) val);
                    }
                    break;
                // Unknown indexes are logged and skipped, and the loop continues with the next
                // attribute.
                default:
                    StringUtil.warn("Unhandled font attribute: {0}", Integer.valueOf(attr.getIndex()));
            }
        }
    }
}
