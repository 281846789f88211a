/*
 * A Formatter3 that joins the text and the inherited name with whatever writeTo adds in between,
 * in an order chosen by the inherited index.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class PrefixedStringEncoder extends Formatter3 {
    @Override
    public String format(String text) {
        // With no name, the text comes back unchanged.
        if (StringHelper.isNullOrEmpty(name)) {
            return text;
        }

        StringBuilderWrapper tmp = new StringBuilderWrapper();
        // Index 0 puts the text before the name, and 1 puts the name first. Any other index leaves
        // the builder empty, so an empty string is returned.
        switch (index) {
            case 0:
                tmp.append(text);
                writeTo(tmp);
                tmp.append(name);
                break;

            case 1:
                tmp.append(name);
                writeTo(tmp);
                tmp.append(text);
                break;
        }

        return tmp.toString();
    }

    @Override
    protected String nextLabel() {
        // Returns the line separator from LineSeparators.
        return LineSeparators.getNewLine();
    }
}
