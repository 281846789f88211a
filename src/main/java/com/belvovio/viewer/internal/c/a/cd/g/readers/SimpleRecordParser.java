/*
 * Supplies BlankNode as the element for the inherited AbstractRecordReader logic, adding no
 * reading of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.BlankNode;

public class SimpleRecordParser extends AbstractRecordReader {
    @Override
    public StyleElement createElement() {
        return new BlankNode();
    }
}
