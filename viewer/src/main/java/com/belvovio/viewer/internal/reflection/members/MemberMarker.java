/*
 * Stateless marker type; CallBinder.invoke receives its instances as the args array.
 */
package com.belvovio.viewer.internal.reflection.members;

public class MemberMarker {
    public MemberMarker() {
    }
}
