/*
 * Holds, for one font on one page or form, the resource names and operators to strip, and strips
 * them in deleteObjects. Names go first through PdfFactory.setStringDP. Operators are then removed
 * from the operator list while its updates are suspended.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.operators.PdfAcroForm;
import com.belvovio.viewer.internal.pdf.operators.SetFontOperator;
import com.belvovio.viewer.internal.pdf.operators.TextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.HashSet;

class UnusedObjectRemover {

    private FontResourceCollector owner;
    private GenericList<TextOperator> objects;
    private HashSet<String> names;
    private PageResources content;
    private OperatorCollection writer;

    public UnusedObjectRemover(FontResourceCollector owner, OperatorCollection writer, PageResources content) {
        this.objects = new GenericList<TextOperator>();
        this.names = new HashSet<String>();
        this.owner = owner;
        this.content = content;
        this.writer = writer;
    }

    /**
     * Only PdfAcroForm and SetFontOperator operators are kept; a PdfAcroForm also raises the
     * owner's collected flag.
     */
    public final void addObject(TextOperator oper) {
        if (TypeHelper.isInstanceOf(oper, PdfAcroForm.class)) {
            owner.setCollected(true);
            objects.addItem(oper);
        }

        if (TypeHelper.isInstanceOf(oper, SetFontOperator.class)) {
            objects.addItem(oper);
        }
    }

    public final void addName(String name) {
        names.add(name);
    }

    public final void deleteObjects() {
        for (String name : names) {
            PdfFactory.setStringDP(content.getFontResources(), name);
        }

        writer.suspendUpdate();

        try {
            // Removes from the last stored operator back to the first. scanPage adds operators in
            // ascending position, so if removing one shifts the ones after it, the positions still
            // to be removed stay valid.
            for (int i = objects.size() - 1; i >= 0; i--) {
                writer.removeAt8(objects.get_Item(i).getIndex());
            }
        } finally {
            writer.resumeUpdate();
        }
    }
}
