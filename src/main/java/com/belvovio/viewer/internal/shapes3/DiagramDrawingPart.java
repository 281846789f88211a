/*
 * Reads and writes a diagram drawing part. read scans the XML for top-level drawing elements,
 * builds each into a DiagramDrawing held as the elements' border, clears repeated shape ids, and
 * passes the shape tree to ShapeTreeSerializer along with the object registry. write serialises
 * the elements' fill style into a new DiagramDrawing and emits it as a drawing element. read runs
 * between beginRead and markDirty, and write between beginWrite and endWrite.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramDrawing;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class DiagramDrawingPart extends ChartXmlElementBase {
    final void read(ChartElements elements, ObjectRegistry registry) {
        beginRead();
        while (getXmlReader().read()) {
            // Only depth-1 elements named drawing are handled; every other node is skipped.
            if (getXmlReader().getDepth() != 1 || !"drawing".equals(getXmlReader().getLocalName())) {
                continue;
            }
            elements.setBorder(new DiagramDrawing(getXmlReader()));
            // Only shapes named sp take part, e.g. ids 5, 7, 5 end up as 5, 7, 0.
            ItemList<Long> ids = new ItemList<Long>();
            Iterator<ElementHolder> iterator = elements.getBorder().getShapeTree().getElements().iterator();
            try {
                // Shape ids must be unique; a repeated id is reset to 0.
                while (iterator.hasNext()) {
                    ElementHolder holder = iterator.next();
                    if (!"sp".equals(holder.getName())) {
                        continue;
                    }
                    ChartElementBase2 element = (ChartElementBase2) holder.getElement();
                    long id = element.getLayout().getProperties().getId();
                    // Ids whose low 32 bits are zero are skipped and never recorded, so several
                    // such shapes never clash with one another.
                    if ((id & 4294967295L) == 0L) {
                        continue;
                    }
                    if (ids.containsItem(id)) {
                        element.getLayout().getProperties().setId(0L);
                        continue;
                    } else {
                        ids.addItem(id);
                    }
                }
            } finally {
                // Runs even when the loop throws, releasing an iterator that is Disposable.
                if (iterator instanceof Disposable)
                    ((Disposable) iterator).dispose();
            }
            // Runs inside the loop, so each drawing element found is converted only after its ids
            // have been checked.
            ShapeTreeSerializer.writeShapeTree(elements.getFillStyle(), elements.getBorder().getShapeTree(), registry);
        }
        markDirty();
    }

    final void write(ChartElements elements, RenderContext3 context) {
        beginWrite();
        DiagramDrawing diagramDrawing = new DiagramDrawing();
        ShapeTreeSerializer.writeShapeTree(elements.getFillStyle(), diagramDrawing.getShapeTree(), context, null);
        diagramDrawing.writeTo(null, getXmlWriter(), "drawing");
        endWrite();
    }

    public DiagramDrawingPart(RelationshipOwnerPart recordPart, SlideRenderContext renderContext) {
        super(recordPart, renderContext);
    }

    public DiagramDrawingPart(RelationshipOwnerPart recordPart, SlideExportContext exportContext) {
        super(recordPart, exportContext);
    }
}
