/*
 * Declares the abstract hooks a field reader implements and builds two results on them: an index
 * wrapped as an IntegerValue and a column looked up in the field's document.
 */
package com.belvovio.viewer.internal.layout7;

abstract class ElementReader2 {

    abstract Paragraph2 createParagraph(FieldBeginNode field, NodeMatcher matcher) throws Exception;
    abstract void process(FieldBeginNode field, FieldContext context) throws Exception;
    abstract FootnoteMark createFootnoteMark(Footnote footnote) throws Exception;
    abstract boolean isApplicable(Field2 field, boolean parent) throws Exception;
    protected abstract int findIndex(Field2 field) throws Exception;
    protected abstract int getColumnIndex(FieldBeginNode field) throws Exception;
    abstract ReaderKind getReaderKind();

    // wraps the index found for the field, or null when there is none
    final LayoutResult createIndexResult(Field2 rng) throws Exception {
        int nIdx;
        // Only -1 means no index; any other result, negatives included, is wrapped.
        if ((nIdx = this.findIndex(rng)) != -1) {
            return new IntegerValue(nIdx);
        }
        return null;
    }

    final ColumnNode2 findColumn(FieldBeginNode field) throws Exception {
        int nIdx;
        // Any negative column index yields null.
        if ((nIdx = this.getColumnIndex(field)) >= 0) {
            return field.getDocument().getColumnCollection().getColumn(nIdx);
        }
        return null;
    }
}
