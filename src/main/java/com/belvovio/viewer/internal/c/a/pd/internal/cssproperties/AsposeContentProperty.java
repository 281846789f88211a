/*
 * Extends the content property parser with two page-number names under its own property name and
 * PropertyId. The parseCustomFunction override accepts only the two names held in pageNumberTokens
 * and stores each one as a FunctionValue naming it. appendValue adds every value it is given
 * straight to the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.textutil.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class AsposeContentProperty extends ContentProperty {

    /**
     * indexOf gives 0 or 1 for these two names. Any other result falls to the default branch,
     * which reports the name as not handled.
     */
    private static final NameIndex pageNumberTokens = new NameIndex("currentpagenumber", "totalpagesnumber");

    @Override
    public String getName() {
        return "-aspose-content";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.ASPOSE_CONTENT;
    }

    @Override
    protected boolean parseCustomFunction(String name, CSSValueList list, ComponentValue token) {
        // Null or empty names are reported as not handled before any lookup is tried.
        if (StringHelper.isNullOrEmpty(name)) {
            return false;
        }
        switch (pageNumberTokens.indexOf(name)) {
            case 0:
            case 1:
                // A name is accepted only when the token has no function attached. With a function
                // present, the method throws unexpectedValue instead of returning false.
                if (token.getFunction() == null) {
                    list.add(new FunctionValue(name));
                } else {
                    throw unexpectedValue(token.getToken());
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void appendValue(CSSValueList list, CSSValue value) {
        // Values are added one by one in call order, with no merging or conversion.
        list.add(value);
    }

}
