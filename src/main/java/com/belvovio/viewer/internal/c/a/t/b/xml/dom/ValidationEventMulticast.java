/*
 * A validation error handler that passes each dispatch on to every handler in its inherited
 * invocation list, in list order. XmlReaderSettings creates one per settings instance and installs
 * it when the first handler is added.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.reflection4.DelegateList;
import com.belvovio.viewer.internal.common.embedded.compat.system.schema.AttributeKey;
import com.belvovio.viewer.internal.c.a.t.b.dom.SchemaErrorHandler;

class ValidationEventMulticast extends SchemaErrorHandler {

    final DelegateList<SchemaErrorHandler> owner;

    ValidationEventMulticast(DelegateList<SchemaErrorHandler> owner) {
        this.owner = owner;
    }

    @Override
    public String getDelegateId() {
        return "com.belvovio.viewer.internal.c.a.t.private_.ms.System.Xml.XmlReaderSettings";
    }

    @Override
    public void dispatch(Object sender, AttributeKey attributeKey) {
        for (SchemaErrorHandler schemaErrorHandler : invocationList) {
            // Each handler gets the same sender and key; an exception from one handler stops the
            // rest.
            schemaErrorHandler.dispatch(sender, attributeKey);
        }
    }
}
