/*
 * Holds a DrawingGroupRecord and an ElementContainer3 as children, built with kind 61440, and
 * passes rendering and record handling on to the ElementContainer3 child. Both getters go through
 * findByClass, which matches the exact class. Once removeEmptyRecord drops a childless
 * ElementContainer3, writeTo and handleRecord do nothing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

class MailMergeContainer extends ObjectContainer
{
    // Constructors
    MailMergeContainer()
    {
        // The kind goes to ObjectContainer, which also sets the settings flag before storing it.
        super(61440);
    }

    // Static factories
    static MailMergeContainer createDefault()
    {
        MailMergeContainer struct = new MailMergeContainer();
        struct.getChildren().addElement(new DrawingGroupRecord());
        struct.getChildren().addElement(new ElementContainer3());
        return struct;
    }

    final void writeTo(BinaryReader w) throws Exception
    {
        if (this.getElementContainer() != null)
            this.getElementContainer().renderChildren(w);
    }

    final void handleRecord(ByteWriterWrapper b) throws Exception
    {
        if (this.getElementContainer() != null)
            this.getElementContainer().acceptChildren(b);
    }

    // Methods
    final void removeEmptyRecord()
    {
        // The child is removed only when it exists and has no children of its own.
        if (getElementContainer() != null && getElementContainer().getChildCount() == 0)
            this.getChildren().removeElement(getElementContainer());
    }

    final ElementContainer3 getElementContainer()
    {
        return (ElementContainer3) this.findByClass(ElementContainer3.class);
    }

    final DrawingGroupRecord getDrawingGroupRecord()
    {
        return (DrawingGroupRecord) this.findByClass(DrawingGroupRecord.class);
    }
}
