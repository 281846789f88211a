/*
 * Invalid-operation exception for use of a disposed object that can carry the object's name;
 * getMessage appends that name on its own line.
 */
package com.belvovio.viewer.internal.c.a.n.system.exceptions;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

public class ObjectDisposedException extends InvalidOperationException {
    private String objectName;

    /**
     * Private, so callers must use a constructor that takes an object name, even if that name is
     * null.
     */
    private ObjectDisposedException() {
        this(null, "Cannot access a disposed object.");
    }

    public ObjectDisposedException(String objectName) {
        this(objectName, "Cannot access a disposed object.");
    }

    public ObjectDisposedException(String objectName, String message) {
        super(message);
        this.objectName = objectName;
    }

    @Override
    public String getMessage() {
        // A null or empty name leaves the message unchanged; with name "Stream" the result is the
        // base message, a newline, then Object name: 'Stream'.
        if (this.objectName != null && this.objectName.length() > 0) {
            return super.getMessage() + "\n" + StringUtils.format("Object name: '{0}'.", new Object[]{this.objectName});
        } else {
            return super.getMessage();
        }
    }
}
