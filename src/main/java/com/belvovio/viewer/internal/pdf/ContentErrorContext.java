package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Describes where a content error occurred.
 */
public final class ContentErrorContext {
    /**
     * Operator name.
     */
    private String operatorName;
    /**
     * Document name.
     */
    private String documentName;
    /**
     * Page number.
     */
    private int pageNumber;
    /**
     * Path.
     */
    private String path;
    /**
     * Form name.
     */
    private String formName = StringExtensions.Empty;
    /**
     * Operator index.
     */
    private int operatorIndex;
    /**
     * Font name.
     */
    private String fontName;
    /**
     * Position.
     */
    private DoublePoint position = new DoublePoint(0.0, 0.0);

    /**
     * Initializes a new instance of the {@link ContentErrorContext} class.
     *
     * @param documentName Document name.
     * @param pageNumber Page number.
     * @param path Path.
     * @param formName Form name; ignored when null.
     * @param operatorIndex Operator index.
     * @param operatorName Operator name.
     * @param fontName Font name.
     */
    ContentErrorContext(String documentName, int pageNumber, String path, String formName, int operatorIndex, String operatorName, String fontName) {
        // A null formName keeps the empty default, so toString reports the error as on the page,
        // not in a form XObject.
        this.documentName = documentName;
        this.pageNumber = pageNumber;
        this.path = path;
        this.operatorIndex = operatorIndex;
        this.operatorName = operatorName;
        this.fontName = fontName;
        if (formName != null) {
            this.formName = formName;
        }
    }

    /**
     * Gets the operator name.
     *
     * @return Operator name.
     */
    public String getOperatorName() {
        return operatorName;
    }

    void setOperatorName(String value) {
        this.operatorName = value;
    }

    /**
     * Sets the position.
     */
    void setPosition(DoublePoint value) {
        this.position = value;
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        // Builds a multi-line message joined with CRLF; null names go to the builder unchanged.
        TextBuilder tb = new TextBuilder();
        tb.append("At '");
        tb.append(operatorName);
        tb.append("' using font '");
        tb.append(fontName);
        tb.append("'\r\n");
        tb.append("At index ");
        tb.append(operatorIndex);
        tb.append(" of the operator collection\r\n");
        // An empty form name means the operator ran in the page's own content stream.
        tb.appendLine(StringExtensions.isNullOrEmpty(formName) ? "of Page" : StringExtensions.concat(new String[]{"of Form XObject ", formName}));
        // Page number 0 drops the whole position and page line, so the position only shows when a
        // page is known.
        if (pageNumber != 0) {
            tb.append("on position ");
            tb.append(position.toPointF().toString());
            tb.append(" at page number ");
            tb.append(pageNumber);
            tb.append("\r\n");
        }

        tb.append("of '");
        tb.append(documentName);
        tb.append("'");
        return tb.toString();
    }
}
