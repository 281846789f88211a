package com.belvovio.viewer.internal.layout7;

/**
 * Enter and leave callbacks for a Field2. Neither declares checked exceptions.
 */
public interface NodeListener {
    void onEnter(Field2 field);

    void onLeave(Field2 field);
}
