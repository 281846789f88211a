/*
 * A parsing context attached to a presentation package. It keeps the target document, a table of
 * pending items, and two counters that hand out ids. addStyleEntry records a parse error with its
 * character position in the document's reference cache, but only when that cache and its entry
 * list both exist.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.ParseException2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpcPackage;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PackageItem;
import com.belvovio.viewer.internal.shapes3.support.opc.PresentationPackage;

class LegendParserContext extends PackageItem {
    private final Workbook document;
    private final SharedFormulaTable pendingItems;
    private int styleCounter;
    private int shapeCounter;

    public LegendParserContext(PresentationPackage presentationPackage, Workbook document) {
        super(presentationPackage);
        this.document = document;
        this.pendingItems = new SharedFormulaTable();
    }

    public PresentationPackage getOwner() {
        return (PresentationPackage) super.getPackage();
    }

    void addStyleEntry(String message, int charIndex) {
        if (document.getReferenceCache() != null && document.getReferenceCache().getEntries() != null) {
            ParseException2 ex2 = new ParseException2(message, charIndex);
            ex2.addTo(document.getReferenceCache().getEntries());
        }
    }

    public int nextStyleId() {
        // Pre-increment makes the first call return 1, then 2, and so on. Style ids and shape ids
        // are counted separately.
        return ++styleCounter;
    }

    public int nextShapeId() {
        return ++shapeCounter;
    }

    final SharedFormulaTable getPendingItems() {
        return pendingItems;
    }

    @Override
    public OpcPackage getPackage() {
        // Returns the same package, typed as its PresentationPackage.
        return getOwner();
    }
}
