/*
 * Writer built with fresh XmlSettings. writeDocument points the output at a new StringSink, gives
 * the annotation a new id from IdSource, and appends the annotation's content to that sink.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringSink;
import com.belvovio.viewer.internal.crypto.internal.TextAnnotation;
import com.belvovio.viewer.internal.layout7.internal.XmlSettings;

final class XmlDocumentWriter extends BaseWriter {
    public XmlDocumentWriter(ContextState context) {
        super(context, new XmlSettings());
    }

    public final void writeDocument(TextAnnotation annotation) {
        StringSink target = new StringSink();
        getOutput().setTarget(target);
        annotation.setId(IdSource.nextId());
        target.append(annotation.getContent());
    }
}
