/*
 * Property whose text form is a begin token and the value, then the parameters, then an end token
 * with the same value.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

/**
 * Property written as a begin line, its parameters and an end line.
 */
class QualifiedName2 extends PropertyBase {
    public QualifiedName2() {
        super(QUALIFIED_NAME_KIND);
    }

    public QualifiedName2(ContentLineList children) {
        super(QUALIFIED_NAME_KIND, children);
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        sb.append(BEGIN_TOKEN);
        sb.appendChar(':');
        sb.append(getValue());

        sb.append(Strings.EMPTY);
        // The parameters go through appendObject, so their own string form is placed between the
        // begin and end parts.
        sb.appendObject(getParameters());
        sb.append(END_TOKEN);
        sb.appendChar(':');
        sb.append(getValue());
        sb.append(Strings.EMPTY);
        return sb.toString();
    }
}
