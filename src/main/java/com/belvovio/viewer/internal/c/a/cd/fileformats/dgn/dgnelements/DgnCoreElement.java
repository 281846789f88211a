/*
 * Element type that ignores its data bytes and adds nothing to DgnElement.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements;

public class DgnCoreElement extends DgnElement {
    public DgnCoreElement(byte[] data) {
    }
}
