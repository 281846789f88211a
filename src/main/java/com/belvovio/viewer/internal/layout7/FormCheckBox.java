/*
 * Lays out a form field as a single-character item. applyAttribute picks the shown text from the
 * field type: either a box glyph, with a font size taken from the field or from an earlier run, or
 * the drop-down value when the options allow it. Most other queries depend on whether that text is
 * empty. The linked field start, found by walking backward through the container's items, feeds
 * isFlagged.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class FormCheckBox extends AbstractReadStep {
    private FormField source;
    private String text = "";
    private int charCode;

    FormCheckBox(FormField formField0) {
        super(0);
        this.source = formField0;
    }

    @Override
    final boolean hasText() {
        return StringUtils.isNotEmpty(this.text);
    }

    @Override
    final int getType22() {
        return StringUtils.isNotEmpty(this.text) ? 9217 : 0;
    }

    @Override
    final int getKind() {
        return 1;
    }

    @Override
    final void applyAttribute(int int0) throws Exception {
        switch (this.source.getType()) {
            case 71:
                this.text = "☐";
                this.applyBounds();
                break;
            case 83:
                // Falls back to "" when the value is empty or showDropDownText is off, so hasText,
                // getType22 and getWrapFlags then report no text.
                this.text = StringUtils.isNotEmpty(this.source.getValue()) && this.getOptions().showDropDownText() ? this.source.getValue() : "";
        }

    }

    /**
     * Sets the run's font size and bidi size either from the field's own checkbox size or, when
     * the size is not exact, from the nearest earlier run that starts this field.
     */
    private void applyBounds() throws Exception {
        this.source.getType();
        RunFormatBuilder bounds0_0 = RunFormatBuilder.from(this.getRunFormat());
        if (!this.source.isExactSize()) {
            // Walk back to the field's own start or "FORMCHECKBOX" code run and take its font size
            LinkedListCursor linkedListCursor0 = this.getContainer().getItems().copy();
            linkedListCursor0.seek(this);

            // Starts from this item, so the size comes from this item's own run format when
            // nothing precedes it; if the walk ends without a match, the earliest item reached is
            // used.
            Argument argument0 = (Argument) linkedListCursor0.getCurrent();
            while (linkedListCursor0.movePrevious()) {
                argument0 = (Argument) linkedListCursor0.getCurrent();
                boolean boolean0 = argument0 instanceof TextRun2 && StringUtil.areEqual(argument0.getText(), "FORMCHECKBOX", MatchOptions.ORDINAL_IGNORE_CASE);
                boolean boolean1 = argument0 instanceof FontStyle2 && argument0 == this.getFieldStart();
                if (boolean0 || boolean1) {
                    break;
                }
            }

            bounds0_0.setSize(argument0.getRunFormat().getSize());
            bounds0_0.setSizeBi(argument0.getRunFormat().getSizeBi());
        } else {
            bounds0_0.setSize(ArchiveUtil.toIntValue(this.source.getCheckBoxSize()));
            bounds0_0.setSizeBi(ArchiveUtil.toIntValue(this.source.getCheckBoxSize()));
        }

        // getAscent reads font metrics from this rebuilt format for type 71 fields.
        this.setRunFormat(RunFormatBuilder.build(bounds0_0));
    }

    @Override
    final int getWrapFlags() {
        return "".equals(this.text) ? 0 : 1024;
    }

    @Override
    final String getText() {
        return this.text;
    }

    @Override
    final int getLength() {
        // Counts as one character position whatever the text length, including a long drop-down
        // value.
        return 1;
    }

    @Override
    final Argument copy() throws Exception {
        FormCheckBox checkBox0 = new FormCheckBox(this.source);
        // The copy shares the same FormField object as this one.
        this.copyStateTo(checkBox0);
        return checkBox0;
    }

    @Override
    final int readCount() {
        return this.source.getTypeCode();
    }

    @Override
    final boolean isReady() {
        // True only for a field with type code 1 that is checked.
        return this.source.getTypeCode() == 1 && this.source.getChecked();
    }

    final FormField getSource() {
        return this.source;
    }

    /**
     * Walks backward from this item and returns the nearest FontStyle2 of kind 2 whose start node
     * is the same object as this field's start node, or null when no such item comes before it.
     */
    final FontStyle2 findLinkedField() {
        StartNode bookmarkStart0 = this.source.getFieldInfo().getStartNode();
        LinkedListCursor linkedListCursor0 = this.getContainer().getItems().copy();

        for (linkedListCursor0.seek(this); linkedListCursor0.movePrevious(); ) {
            FontStyle2 fontStyle20 = ArchiveUtil.safeCast(linkedListCursor0.getCurrent(), FontStyle2.class);
            if (fontStyle20 != null && fontStyle20.getKind() == 2 && fontStyle20.getFieldData().getStartNode() == bookmarkStart0) {
                return fontStyle20;
            }
        }

        return null;
    }

    @Override
    final int getCharCode() {
        // Computed lazily from the first character and cached; zero counts as not yet computed, so
        // an empty text keeps returning 0.
        if (this.charCode == 0 && StringUtils.isNotEmpty(this.text)) {
            this.charCode = NodeHelper.charCode(this.text.charAt(0));
        }

        return this.charCode;
    }

    @Override
    final int getAscent() throws Exception {
        return this.source.getType() == 71 ? this.getRunFormat().getFontMetrics().getAscent() : super.getAscent();
    }

    @Override
    final boolean isFlagged() throws Exception {
        // Flagged when the base says so or when the linked field from findLinkedField is flagged;
        // with no linked field, only the base result counts.
        if (super.isFlagged()) {
            return true;
        }

        FontStyle2 fontStyle20 = this.findLinkedField();
        return fontStyle20 != null && fontStyle20.isFlagged();
    }
}
