/*
 * Wraps the hook outputs of TypeSignatureFormatter in markup strings built by StringHelper.format.
 * Type text gets one fixed pattern, and member names get a color that depends on their kind.
 */
package com.belvovio.viewer.internal.c.a.i.internal.format;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class HtmlSignatureFormatter extends TypeSignatureFormatter {
    @Override
    public String text(String text) {
        return StringHelper.format("+*{0}*+", new Object[]{text});
    }

    @Override
    public String memberText(String text, MemberKind kind) {
        // The color follows the member kind: for example, MemberKind.Method gives navy. A kind
        // that matches no case leaves color null, and that null is passed to format unchanged.
        String color = null;
        switch (kind) {
            case Method:
                color = "navy";
                break;
            case Ctor:
                color = "teal";
                break;
            case Field:
                color = "olive";
                break;
            default:
                break;
        }

        return StringHelper.format("*{{color:{0}}}{1}{{color}}*", new Object[]{color, text});
    }
}
