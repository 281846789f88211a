/*
 * A content line of the flagged kind that stores its text value exactly as given and carries a
 * separate boolean flag, read and written through the Flagged methods.
 */
package com.belvovio.viewer.internal.mime;

class FlaggedContentLine extends ContentLine implements Flagged {
    private String value;

    /**
     * Starts false; no constructor sets it, so only setFlagged changes it.
     */
    private boolean flagged;

    public FlaggedContentLine() {
        super(FLAGGED_LINE_KIND);
    }

    public FlaggedContentLine(String value) {
        super(FLAGGED_LINE_KIND);
        setValue(value);
    }

    public FlaggedContentLine(HeaderList headers, String value) {
        super(FLAGGED_LINE_KIND, headers);
        setValue(value);
    }

    @Override
    protected void setValue(String value) {
        this.value = value;
    }

    @Override
    protected String getValue() {
        return this.value;
    }

    @Override
    public boolean isFlagged() {
        return this.flagged;
    }

    @Override
    public void setFlagged(boolean value) {
        this.flagged = value;
    }
}
