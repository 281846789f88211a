/*
 * Reports use of an object after disposal; when the object name is non-empty, getMessage appends
 * it as a second line.
 */
package com.belvovio.viewer.internal.exceptions2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ObjectDisposedException2 extends InvalidOperationException2 {

    private String objectName;

    /**
     * Private, so outside code must go through the public constructors and pass a name, even if
     * null.
     */
    private ObjectDisposedException2() {
        this(null, "Cannot access a disposed object.");
    }

    public ObjectDisposedException2(String objectName) {
        this(objectName, "Cannot access a disposed object.");
    }

    /**
     * Takes the object name first and the message second.
     */
    public ObjectDisposedException2(String objectName, String message) {
        super(message);
        this.objectName = objectName;
    }

    @Override
    public String getMessage() {
        if (objectName != null && objectName.length() > 0) {
            return super.getMessage() + "\n" + Strings.format("Object name: '{0}'.", new Object[]{objectName});
        }
        return super.getMessage();
    }
}
