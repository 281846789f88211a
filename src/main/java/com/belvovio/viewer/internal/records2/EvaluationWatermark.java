/*
 * Bundles the messages and numeric limits used in evaluation mode. The constructor is private, so
 * createEvaluation is the only way to get an instance, and it fills every string and limit. Apart
 * from notice, which has a public setter, the values cannot change afterwards.
 * matchesEvaluationText lets callers test whether a string matches one of six of these messages.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

public class EvaluationWatermark {

    private String notice;
    private String pageMessage;
    private String textMessage;
    private String textLimitMessage;
    private String eraseMessage;
    private String tableMessage;
    private String modeName;
    private String imageMessage;

    private int shapeLimit;
    private int pageLimit;
    private int noteLimit;
    private int textLengthLimit;
    private int tableRows;
    private int tableColumns;
    private int tableSize;

    /**
     * Private, so every instance comes from createEvaluation with all fields already set.
     */
    private EvaluationWatermark() {
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getPageMessage() {
        return pageMessage;
    }

    private void setPageMessage(String value) {
        pageMessage = value;
    }

    public final String getTextMessage() {
        return textMessage;
    }

    private void setTextMessage(String value) {
        textMessage = value;
    }

    public final String getTextLimitMessage() {
        return textLimitMessage;
    }

    private void setTextLimitMessage(String test) {
        textLimitMessage = test;
    }

    public String getEraseMessage() {
        return eraseMessage;
    }

    private void setEraseMessage(String value) {
        eraseMessage = value;
    }

    public String getTableMessage() {
        return tableMessage;
    }

    private void setTableMessage(String value) {
        tableMessage = value;
    }

    public final String getModeName() {
        return modeName;
    }

    private void setModeName(String value) {
        modeName = value;
    }

    public final String getImageMessage() {
        return imageMessage;
    }

    private void setImageMessage(String value) {
        imageMessage = value;
    }

    public int getShapeLimit() {
        return shapeLimit;
    }

    private void setShapeLimit(int value) {
        shapeLimit = value;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    private void setPageLimit(int value) {
        pageLimit = value;
    }

    private void setNoteLimit(int value) {
        noteLimit = value;
    }

    public final int getTextLengthLimit() {
        return textLengthLimit;
    }

    private void setTextLengthLimit(int value) {
        textLengthLimit = value;
    }

    public final int getTableRows() {
        return tableRows;
    }

    private void setTableRows(int value) {
        tableRows = value;
    }

    public final int getTableColumns() {
        return tableColumns;
    }

    private void setTableColumns(int value) {
        tableColumns = value;
    }

    public final int getTableSize() {
        return tableSize;
    }

    private void setTableSize(int value) {
        tableSize = value;
    }

    /**
     * Most strings are stored with enclosing double-quote characters as part of their value. The
     * string passed to setTableMessage has none.
     */
    public static EvaluationWatermark createEvaluation() {
        EvaluationWatermark ret = new EvaluationWatermark();
        ret.setNotice("\"Evaluation Only. Created with Aspose.Note. Copyright 2002-2023 Example Software Inc.\"");
        ret.setPageMessage("\"Evaluation use prohibits the content of this page.\"");
        ret.setTextMessage(
                "\"Evaluation use limits this to 140 characters of text, please purchase a license to remove this limitation.\"");
        ret.setTextLimitMessage("\"Evaluation use erased this text, please purchase a license to remove this limitation.\"");
        ret.setEraseMessage("\"Evaluation use limits this table to maximally 3x3 size, please purchase a license to remove this limitation.\"");
        ret.setTableMessage("Aspose.Note Evaluation Mode");
        ret.setModeName("\"Evaluation use limits this image, please purchase a license to remove this limitation.\"");
        ret.setImageMessage(
                "\"Evaluation use limits the number of notebook's child documents, therefore the content from this page was removed, please purchase a license to remove this limitation.\"");

        // Shape, page and note limits are each 1.
        ret.setShapeLimit(1);
        ret.setPageLimit(1);
        ret.setNoteLimit(1);
        // 140 is the same figure quoted in the string given to setTextMessage.
        ret.setTextLengthLimit(140);

        // Rows, columns and size are all set to 3, the same figure as the 3x3 quoted in the string
        // given to setEraseMessage.
        ret.setTableRows(3);
        ret.setTableColumns(3);
        ret.setTableSize(3);

        return ret;
    }

    /**
     * Checks the values of six getters in order: text, text-limit, erase, notice, page and image.
     * It returns true as soon as one matches. The values of getTableMessage and getModeName are
     * not checked.
     */
    public final boolean matchesEvaluationText(String testMatchMessage) {
        boolean ret = StringUtils.matches(testMatchMessage, getTextMessage())
                || StringUtils.matches(testMatchMessage, getTextLimitMessage())
                || StringUtils.matches(testMatchMessage, getEraseMessage())
                || StringUtils.matches(testMatchMessage, getNotice())
                || StringUtils.matches(testMatchMessage, getPageMessage())
                || StringUtils.matches(testMatchMessage, getImageMessage());
        return ret;
    }
}
