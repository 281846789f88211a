/*
 * Delegate base whose id is null unless a subclass overrides getDelegateId.
 */
package com.belvovio.viewer.internal.arrays2;

public abstract class Delegate extends DelegateRoot {
    public String getDelegateId() {
        return null;
    }
}
