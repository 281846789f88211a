/*
 * Converts a math box element to a MathScriptElement and back. On import, the base is turned into
 * a page, and the box properties, when present, map onto four flags, an alignment and default
 * content. On export, the properties are always created, but a flag is written only when it
 * differs from its read-side default. Control run properties are created lazily, and the page
 * content is written into the base last.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathAlignAttr;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathBox;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathProperties4;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentNullException3;

/**
 * Converts group box elements to and from their element data
 */
class GroupBoxConverter {
    /** Creates a group box from element data
     * @param elementData The source element data
     * @param renderContext The render context
     * @return The created group box
     */
    public static MathScriptElement createGroupBox(final MathBox elementData, final SlideRenderContext renderContext) {

        if (elementData == null)
            throw new ArgumentNullException3("elementData");

        // The page is converted before the properties are read, because the MathScriptElement is
        // constructed around it.
        final ShapeNode5 page = PageConverter.convertPage(elementData.getBase(), renderContext);
        final MathScriptElement groupBox = new MathScriptElement(page);

        if (elementData.getBoxPr() != null) {
            final MathProperties4 boxPr = elementData.getBoxPr();

            groupBox.setVisible(VisibilityHelper.isOn(boxPr.getOpEmu()));
            // The italic flag is read with isOnOrDefault while the other three use isOn, so this
            // flag alone is treated differently when the element is absent.
            groupBox.setItalic(VisibilityHelper.isOnOrDefault(boxPr.getNoBreak()));
            groupBox.setBold(VisibilityHelper.isOn(boxPr.getDiff()));
            groupBox.setSpaced(VisibilityHelper.isOn(boxPr.getAln()));

            if (boxPr.getBrk() != null)
                groupBox.setAlignment(boxPr.getBrk().getAlignment());

            // Default content is applied only when box properties exist, so an element without
            // them keeps the metrics it was constructed with.
            ContentDefaults.setDefaultContent(groupBox.metrics, boxPr.getCtrlPr(), renderContext);
        }

        return groupBox;
    }

    /** Writes a group box content into element data
     * @param groupBox The group box to write
     * @param elementData The target element data
     * @param exportContext The export context
     */
    public static void writeGroupBox(final MathScriptElement groupBox, final MathBox elementData, final SlideExportContext exportContext) {

        if (groupBox == null)
            throw new ArgumentNullException3("groupBox");
        if (elementData == null)
            throw new ArgumentNullException3("elementData");

        // The properties element is created on every export, even when no flag or alignment is
        // written into it.
        final MathProperties4 boxPr = elementData.createBoxPr();

        // Only write what is needed
        if (groupBox.isVisible())
            boxPr.setOpEmu(VisibilityHelper.createFlag(groupBox.isVisible()));
        // This condition is the reverse of the others: noBreak is written only when italic is
        // false, which matches the isOnOrDefault read above.
        if (!groupBox.isItalic())
            boxPr.setNoBreak(VisibilityHelper.createFlag(groupBox.isItalic()));
        if (groupBox.isBold())
            boxPr.setDiff(VisibilityHelper.createFlag(groupBox.isBold()));
        if (groupBox.isSpaced())
            boxPr.setAln(VisibilityHelper.createFlag(groupBox.isSpaced()));

        // Masking with 0xff reads the alignment byte as unsigned, so any nonzero byte writes a brk
        // element. For example, (byte) -1 gives 255, which is greater than 0, while 0 writes
        // nothing.
        if ((groupBox.getAlignment() & 0xff) > 0) {
            final MathAlignAttr brk = new MathAlignAttr();
            brk.setAlignment(groupBox.getAlignment());

            boxPr.setBrk(brk);
        }

        // The function returns a new control properties element from boxPr only when it is
        // invoked, so setLazyContent decides whether one is created.
        ContentDefaults.setLazyContent(groupBox.metrics, new NullaryFunction() {
            @Override
            public String getDelegateId() {
                // The identity hash of boxPr makes the delegate id differ between boxPr instances
                // that share the fixed suffix.
                return System.identityHashCode(boxPr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_BoxPrElementData.AddCtrlPr()";
            }

            public RunPropsHolderElement createCtrlPr() {
                return boxPr.addCtrlPr();
            }

            @Override
            public Object invoke() {
                return createCtrlPr();
            }
        }, exportContext);

        // The content is read into the base after the properties have been set up.
        PageConverter.readPageInto(elementData.getBase(), groupBox.getContent(), exportContext);
    }
}
