/*
 * Stores paragraph boolean settings through the inherited setFlag, each under its own numeric key,
 * in flag group 22.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Boolean settings stored in flag group 22.
 */
final class ParagraphFlags extends NodeFilter2 {

    @Override
    final int getFlagGroup() {
        // The base class can read this group number.
        return 22;
    }

    final void setKeepNext(boolean keepNext) {
        // Unlike the other setters, this one passes the negated value as the third argument.
        setFlag(15310, Boolean.valueOf(keepNext), !keepNext);
    }

    final void setKeepLines(boolean keepLines) {
        setFlag(15320, Boolean.valueOf(keepLines), keepLines);
    }

    final void setPageBreakBefore(boolean pageBreakBefore) {
        setFlag(15330, Boolean.valueOf(pageBreakBefore), pageBreakBefore);
    }

    final void setWidowControl(boolean widowControl) {
        setFlag(15340, Boolean.valueOf(widowControl), widowControl);
    }

    final void setSuppressLineNumbers(boolean suppressLineNumbers) {
        setFlag(15450, Boolean.valueOf(suppressLineNumbers), suppressLineNumbers);
    }

}
