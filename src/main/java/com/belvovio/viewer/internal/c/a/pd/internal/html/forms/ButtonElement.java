/*
 * Wraps an HTML button element as a form field editor, passing name, id and value straight through
 * to the wrapped element and translating its type attribute between strings and the integer codes
 * 1 to 3. getType and setType use two private mappers that are inverse for those codes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.forms;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLButtonElement;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents the <b>&lt;button&gt;</b> element
 */

public class ButtonElement extends FormElement<HTMLButtonElement> {
    /**
     * The order of these strings matters, because each position 0, 1 or 2 is shifted to code 1, 2
     * or 3 in buttonElementTypeToEnum.
     */
    private static final StringSwitchMap gStringSwitchMap = new StringSwitchMap("submit", "reset", "button");

    public ButtonElement(HTMLButtonElement htmlDocument) {
        super(htmlDocument, FormElementType.Button);
    }

    @Override
    public String getName() {
        return getHtmlElement().getName();
    }

    @Override
    public void setName(String value) {
        getHtmlElement().setName(value);
    }

    @Override
    public String getId() {
        return getHtmlElement().getId_Rename_Namesake();
    }

    @Override
    public void setId(String value) {
        getHtmlElement().setId_Rename_Namesake(value);
    }

    @Override
    public String getValue() {
        return this.getHtmlElement().getValue();
    }

    @Override
    public void setValue(String value) {
        this.getHtmlElement().setValue(value);
    }

    /**
     * Get or set the submission type of this button
     *
     * @return ButtonElementType
     */
    public int getType() {
        return this.buttonElementTypeToEnum(this.getHtmlElement().getType());
    }

    public void setType(int value) {
        // Any code outside 1 to 3 writes StringHelper.Empty as the type.
        this.getHtmlElement().setType(this.buttonElementTypeToString(value));
    }

    // 1 = submit, 2 = reset, 3 = button
    private String buttonElementTypeToString(int elementType) {

        switch (elementType) {
            case 1:
                return "submit";
            case 2:
                return "reset";
            case 3:
                return "button";
            default:
                return StringHelper.Empty;
        }

    }

    private int buttonElementTypeToEnum(String elementType) {

        // For example, "reset" sits at index 1 and becomes code 2, the same code
        // buttonElementTypeToString maps back to "reset"; any other index gives 0.
        switch (gStringSwitchMap.indexOf(elementType)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 0;
        }

    }
}
