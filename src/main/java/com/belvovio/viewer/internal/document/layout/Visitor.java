/*
 * A one-method contract that takes an ElementVisitorExt and an OutputSink, the same signature
 * Handler declares.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.io.file.OutputSink;

public interface Visitor {

    void accept(ElementVisitorExt visitor, OutputSink sink);
}
