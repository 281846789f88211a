package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * A footnote.
 */
public class Footnote extends NodeList4 implements IndentPair {
    private int footnoteType;
    private boolean auto;
    private String customMark;

    /**
     * Initializes a new instance of a footnote&nbsp;or a endnote&nbsp;node.
     *
     * @param document The node document.
     * @param type     The footnote type.
     */
    public Footnote(DocumentModel document, int type) {
        // Public notes start with an automatic mark, an empty custom mark and a fresh attribute
        // map.
        this(document, type, true, "", new AttributeMap());
    }

    Footnote(DocumentModel document, int type, boolean auto, String mark, AttributeMap baseRunProperties) {
        super(document, baseRunProperties);
        this.footnoteType = type;
        this.auto = auto;
        this.customMark = mark;
    }

    /**
     * Returns the type of this node.
     *
     * @return The node type.
     */
    @Override
    public int getNodeType() {
        return 20;
    }

    /**
     * Type 0 maps to 2 and type 1 maps to 3. Any other type throws IllegalStateException.
     */
    public int getFootnoteCode() {
        switch (footnoteType) {
            case 0:
                return 2;
            case 1:
                return 3;
            default:
                throw new IllegalStateException("Unknown footnote type.");
        }
    }

    /**
     * Gets the type of note this node represents: a footnote or an endnote.
     *
     * @return The type of note.
     */
    public int getFootnoteType() {
        return footnoteType;
    }

    /**
     * Gets whether the footnote or endnote mark is generated automatically.
     *
     * @return The boolean value.
     */
    public boolean isAuto() {
        return auto;
    }

    /**
     * Sets whether the footnote or endnote mark is generated automatically.
     * Setting it to false clears the custom mark.
     *
     * @param value The boolean value.
     */
    public void setAuto(boolean value) {
        // Turning auto off clears the custom mark. Turning it on keeps the current mark.
        auto = value;
        if (!auto)
            customMark = "";
    }

    /**
     * Gets the mark which appears before the footnote content.
     *
     * @return The custom mark.
     */
    public String getCustomMark() {
        return customMark;
    }

    /**
     * Sets the mark which appears before the footnote content. If empty string or null set {@link #isAuto()} is false.
     *
     * @param value The new custom mark.
     */
    public void setCustomMark(String value) {
        customMark = value;
        // A non-empty mark makes auto true, while null or "" makes it false. Calling
        // setAuto(false) afterwards still wipes the mark, so the order of these calls matters.
        auto = !StringUtils.isNullOrEmpty(customMark);
    }

    /**
     * Accepts a visitor.
     *
     * @param visitor The document3 visitor.
     * @return True if the entire document was successfully visited; otherwise, false.
     * @throws Exception
     */
    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    /**
     * Notifies the visitor that the visit of this node starts.
     *
     * @param visitor The document3 visitor.
     * @return The visitor's action.
     * @throws Exception
     */
    @Override
    final int beginVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitFootnoteStart(this);
    }

    /**
     * Notifies the visitor that the visit of this node ends.
     *
     * @param visitor The document3 visitor.
     * @return The visitor's action.
     * @throws Exception
     */
    @Override
    final int endVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitFootnoteEnd(this);
    }

    final void markAsEndnote(int originalFootnoteType) {
        // The type becomes 1, which getFootnoteCode maps to 3.
        footnoteType = 1;
    }


    // interface methods

    @Override
    @Deprecated
    public CloneableEntry getLeftBorder() {
        // The left border is written under key 14 and read back through getSecondaryIc.
        return getPropertiesInternal().getSecondaryIc();
    }

    @Override
    @Deprecated
    public void setLeftBorder(CloneableEntry value) {
        getPropertiesInternal().put(14, value);
    }

    @Override
    @Deprecated
    public CloneableEntry getRightBorder() {
        // The right border is written under key 12 and read back through getPrimaryIc.
        return getPropertiesInternal().getPrimaryIc();
    }

    @Override
    @Deprecated
    public void setRightBorder(CloneableEntry value) {
        getPropertiesInternal().put(12, value);
    }

    @Override
    @Deprecated
    public IndexedClone getStart() {
        // Start is stored under key 13 and end under key 15.
        return getPropertiesInternal().getFirstIk();
    }

    @Override
    @Deprecated
    public void setStart(IndexedClone value) {
        getPropertiesInternal().put(13, value);
    }

    @Override
    @Deprecated
    public IndexedClone getEnd() {
        return getPropertiesInternal().getSecondIk();
    }

    @Override
    @Deprecated
    public void setEnd(IndexedClone value) {
        getPropertiesInternal().put(15, value);
    }

    @Override
    @Deprecated
    public void reset() {
        // Only start and end are removed. The border keys 12 and 14 stay set.
        getPropertiesInternal().remove(13);
        getPropertiesInternal().remove(15);
    }
}
