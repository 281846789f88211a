/*
 * An exception that carries only a message, passed unchanged to ExceptionBase's constructor.
 */
package com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

public class SchemaException extends ExceptionBase {
    public SchemaException(String message) {
        super(message);
    }
}
