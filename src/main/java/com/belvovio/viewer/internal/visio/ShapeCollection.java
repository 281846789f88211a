/*
 * Holds the shapes under one node of the document tree and links them into it. add reparents each
 * shape under a CollectionNode named Shapes, then walks the shape's ancestors to fill in its
 * parent shape, diagram and page. Lookups by name or ID either stay at this level or recurse
 * depth-first into each shape's own collection. group measures the chosen shapes, sizes a new
 * group shape to their combined bounds, rewrites each member's pin and size as formulas relative
 * to the group, and moves the member into the group's collection. sortShapes orders shapes by
 * entries of their local transforms.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.Matrix2;
import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.visio.port.system.CloneUtil;
import com.belvovio.viewer.internal.visio.port.system.ObjectTracker;
import com.belvovio.viewer.internal.visio.port.system.StringUtil;
import com.belvovio.viewer.internal.visio.port.system.collections.IndexFinder;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/** 
 <p class="aioken_classdescription">Permite contener un grupo de objetos de tipo Shape.</p>*/
public class ShapeCollection extends Collection
{
    /**
     * Tree node for this collection. Each added shape gets it as its node parent, and its own
     * parent is the node passed to the constructor.
     */
    private NamedNode ownerNode;

    ShapeCollection(NamedNode parentNode)
    {
        this.ownerNode = new CollectionNode(this, parentNode);
    }

    NamedNode getOwnerNode()
    {
        return this.ownerNode;
    }

    String getCollectionName()
    {
        return "Shapes";
    }

    /** 
     <p class="aioken_criteria">Description: Añade un objeto de tipo Shape a la colección y devuelve su índice.</p>
     @param shape
*/
    public int add(Shape shape)
    {
        // The parent must be set before bindAncestors, because that walk starts from the shape's
        // node parent and would otherwise see the old ancestors.
        shape.getNode().setParent(this.getOwnerNode());
        this.bindAncestors(shape);

        return IndexFinder.add(this.getList(), shape);
    }

    void clear()
    {
        // Removing from the last index backwards means removeAt never shifts an element that is
        // still to be visited.
        for (int i = this.getCount() - 1; i >= 0; i--)
        {
            this.get(i);
            this.removeAt(i);
        }

        ObjectTracker.release(this);
    }

    /** 
     <p class="aioken_criteria">Description: Elimina un shape de la colección.</p>
     @param shape*/
    public void remove(Shape shape)
    {
        this.getList().remove(shape);
    }

    public void removeDependsOn(Shape shape) throws Exception {
        // Every shape whose ID appears in dependsOnShapes is looked up at this level only and
        // removed from the list, and then the shape itself is removed.
        long[] ids=shape.dependsOnShapes();
        for(long id:ids)
        {
            Shape shape1=getShape(id);
            this.getList().remove(shape1);
        }
        this.getList().remove(shape);
    }

    public void unGroup(Shape shape) throws Exception {
        shape.ungroup();

    }

    /** 
     <p class="aioken_criteria">Description: Creates a group shape sized to the bounding box of the given shapes and moves them into it.</p>
     @param shapes
*/
    public Shape group(Shape[] shapes) throws Exception {
        // The group gets the page's next shape ID, type 0 and object type 8. It is added here
        // before any measuring, so add has already bound its page and ancestors.
        Shape shape = new Shape(this.getOwnerNode());
        // The owner node's grandparent is cast to Page2.PageTracker to reach the page that issues
        // shape IDs.
        shape.setID(((Page2.PageTracker) this.getOwnerNode().getParent().getParent()).getPage().getNextShapeId());
        shape.setType(0);
        shape.getMisc().getObjType().setValue(8);
        this.add(shape);
         float[][] baseBBs = new float[shapes.length][];
        float maxRight = 0.0F;
        float minLeft = 0.0F;
        float maxBottom = 0.0F;
        float minTop = 0.0F;
        float totalWidth = 0.0F;
        float totalHeight = 0.0F;
        float xDisplace = 0.0F;
        float yDisplace = 0.0F;
        // measured stays false until the first shape that is not type 2 has been measured, so that
        // shape seeds the bounds instead of the zero start values.
        boolean measured = false;

        for(int i = 0; i < shapes.length; ++i) {
            double pinXOffset = 0.0;
            double pinYOffset = 0.0;
            Shape childShape = shapes[i];
            // Type 2 shapes add nothing to the bounds, but the second loop still moves them into
            // the group.
            if (childShape.getType() != 2) {
                // The line weight of the shape's line style is used as padding on every side of
                // its box.
                float padding = new ShapeConverter(childShape, childShape.getPage(), false).getLineStyle().getWeight();
                Shape parentShape = childShape.getParentShape();
                // If the member already belongs to a type 0 parent, its pin, loc pin and size are
                // restored from that parent's snapshot of it. It is then detached from that parent
                // before being measured.
                if (parentShape != null && parentShape.getType() == 0) {
                    Shape shape1 = parentShape.getMemberSnapshots().getShape(childShape.getID());
                    childShape.getXForm().getPinX().setValue(shape1.getXForm().getPinX().getValue());
                    childShape.getXForm().getPinY().setValue(shape1.getXForm().getPinY().getValue());
                    childShape.getXForm().getLocPinX().setValue(shape1.getXForm().getLocPinX().getValue());
                    childShape.getXForm().getLocPinY().setValue(shape1.getXForm().getLocPinY().getValue());
                    childShape.getXForm().getWidth().setValue(shape1.getXForm().getWidth().getValue());
                    childShape.getXForm().getHeight().setValue(shape1.getXForm().getHeight().getValue());
                    parentShape.getShapes().remove(childShape);
                    childShape.setParentShape((Shape)null);
                }

                float[] baseBB = new float[4];
                XForm parentXForm = ShapeTransformUtil.getEffectiveXForm(childShape);
                PointF2 parentLocPinPos = new PointF2(((float)parentXForm.getPinX().getValue() - (float)parentXForm.getWidth().getValue() / 2.0F) * 72.0F, ((float)parentXForm.getPinY().getValue() - (float)parentXForm.getHeight().getValue() / 2.0F) * 72.0F);
                SizeF2 parentSize = new SizeF2((float)childShape.getXForm().getWidth().getValue() * 72.0F, (float)childShape.getXForm().getHeight().getValue() * 72.0F);
                new RectangleF2(parentLocPinPos, parentSize);
                // The bounding box is divided by 72 below so that it uses the same units as the
                // XForm values.
                RectangleF2 childBBs = childShape.getBoundingBox();
                // Only negative X or Y coordinates of the first MoveTo in the first geometry
                // become offsets. Because the offsets start at 0, positive coordinates leave them
                // at 0.
                if (childShape.getGeoms().getCount() > 0 && childShape.getGeoms().getGeom(0).getCoordinates().getMoveToCol().getCount() > 0) {
                    MoveTo moveTo = childShape.getGeoms().getGeom(0).getCoordinates().getMoveToCol().getMoveTo(0);
                    if (!moveTo.getX().isDefault()) {
                        pinXOffset = moveTo.getX().getValue() < pinXOffset ? moveTo.getX().getValue() : pinXOffset;
                    }

                    if (!moveTo.getY().isDefault()) {
                        pinYOffset = moveTo.getY().getValue() < pinYOffset ? moveTo.getY().getValue() : pinYOffset;
                    }
                }

                // The smaller of the two edges is taken, so a box with negative width still yields
                // its true left edge. Example: left 216, right 144, offset 0 and padding 0.01 give
                // 144/72 - 0.01 = 1.99.
                baseBB[0] = childBBs.getLeft() < childBBs.getRight() ? childBBs.getLeft() / 72.0F + (float)pinXOffset - padding : childBBs.getRight() / 72.0F + (float)pinXOffset - padding;
                baseBB[1] = childBBs.getTop() < childBBs.getBottom() ? childBBs.getTop() / 72.0F + (float)pinYOffset - padding : childBBs.getBottom() / 72.0F + (float)pinYOffset - padding;
                // Because the offset is never positive, subtracting it twice widens the box.
                // Example: width -72, offset -0.1 and padding 0.01 give 1 + 0.2 + 0.02 = 1.22.
                baseBB[2] = Math.abs(childBBs.getWidth()) / 72.0F - (float)pinXOffset * 2.0F + padding * 2.0F;
                baseBB[3] = Math.abs(childBBs.getHeight()) / 72.0F - (float)pinYOffset * 2.0F + padding * 2.0F;
                // The constant is -Double.MAX_VALUE and is treated as an unset value. When
                // TxtHeight is set, the top edge is raised by half the text height plus a constant
                // if the box height is negative. Otherwise, when TxtPinY is also set, the top edge
                // is lowered by an amount built from the text height and TxtPinY.
                if (childShape.hasText() && childShape.hasTextXForm() && childShape.getTextXForm().getTxtHeight().getValue() != -1.7976931348623157E308D) {
                    if (childBBs.getHeight() < 0.0F) {
                        baseBB[1] += (float)childShape.getTextXForm().getTxtHeight().getValue() / 2.0F + 0.055555556F;
                    } else if (childBBs.getHeight() >= 0.0F && childShape.getTextXForm().getTxtPinY().getValue() != -1.7976931348623157E308D) {
                        baseBB[1] -= (float)childShape.getTextXForm().getTxtHeight().getValue() / 2.0F - (float)childShape.getTextXForm().getTxtPinY().getValue() - 0.11111111F;
                    }
                }

                if (childShape.hasText() && pinXOffset <= 0.0 && baseBB[0] < 1.0F) {
                }

                // Bounds are merged as a running min of left and top and a running max of right
                // and bottom. Example: boxes [1,1,2,1] and [0.5,2,1,1] give left 0.5, top 1, right
                // 3 and bottom 3.
                if (!measured) {
                    measured = true;
                    minLeft = baseBB[0];
                    minTop = baseBB[1];
                    maxRight = baseBB[2] + baseBB[0];
                    maxBottom = baseBB[3] + baseBB[1];
                } else {
                    if (minLeft > baseBB[0]) {
                        minLeft = baseBB[0];
                    }

                    if (minTop > baseBB[1]) {
                        minTop = baseBB[1];
                    }

                    if (maxRight < baseBB[0] + baseBB[2]) {
                        maxRight = baseBB[0] + baseBB[2];
                    }

                    if (maxBottom < baseBB[1] + baseBB[3]) {
                        maxBottom = baseBB[1] + baseBB[3];
                    }
                }
            }
        }

         // If no shape was measured, all four bounds are still 0, and the group gets zero width
         // and height.
         totalWidth = maxRight - minLeft;
         totalHeight = maxBottom - minTop;
        // LocPin is the centre of the group's own box, and Pin places that centre at the measured
        // top-left corner plus half the size. Example: minLeft 0.5 and totalWidth 2.5 give LocPinX
        // 1.25 and PinX 1.75.
        shape.getXForm().getLocPinX().setValue(totalWidth / 2.0F);
        shape.getXForm().getLocPinY().setValue(totalHeight / 2.0F);
        shape.getXForm().getWidth().setValue(totalWidth);
        shape.getXForm().getHeight().setValue(totalHeight);
        shape.getXForm().getPinX().setValue(minLeft + shape.getXForm().getLocPinX().getValue());
        shape.getXForm().getPinY().setValue(minTop + shape.getXForm().getLocPinY().getValue() - yDisplace);

        // Every member, including type 2 shapes, gets a snapshot of its pin, loc pin and size
        // taken before they are rewritten. The snapshot is stored in the group's member snapshots,
        // and the measuring loop reads it back when a member of a type 0 group is grouped again.
        for(int i = 0; i < shapes.length; ++i) {
            Shape subshape = new Shape();
            Shape sourceShape = shapes[i];
            subshape.setID(sourceShape.getID());
            // A default PinX falls back to the master shape's PinX, which is written into both the
            // snapshot and the source. With no master, the snapshot keeps its own default.
            if (sourceShape.getXForm().getPinX().isDefault()) {
                if (sourceShape.getMasterShape() != null) {
                    subshape.getXForm().getPinX().setValue(sourceShape.getMasterShape().getXForm().getPinX().getValue());
                    sourceShape.getXForm().getPinX().setValue(sourceShape.getMasterShape().getXForm().getPinX().getValue());
                }
            } else {
                subshape.getXForm().getPinX().setValue(sourceShape.getXForm().getPinX().getValue());
            }

            if (sourceShape.getXForm().getPinY().isDefault()) {
                if (sourceShape.getMasterShape() != null) {
                    subshape.getXForm().getPinY().setValue(sourceShape.getMasterShape().getXForm().getPinY().getValue());
                    sourceShape.getXForm().getPinY().setValue(sourceShape.getMasterShape().getXForm().getPinY().getValue());
                }
            } else {
                subshape.getXForm().getPinY().setValue(sourceShape.getXForm().getPinY().getValue());
            }

            subshape.getXForm().getLocPinX().setValue(sourceShape.getXForm().getLocPinX().getValue());
            subshape.getXForm().getLocPinY().setValue(sourceShape.getXForm().getLocPinY().getValue());
            subshape.getXForm().getWidth().setValue(sourceShape.getXForm().getWidth().getValue());
            subshape.getXForm().getHeight().setValue(sourceShape.getXForm().getHeight().getValue());
            shape.getMemberSnapshots().add(subshape);
             float[] baseBB = baseBBs[i];
            // Group Pin minus LocPin is the group's edge, so the result is the member's distance
            // from that edge. Example: group PinX 1.75, LocPinX 1.25 and member PinX 2 give |0.5 -
            // 2| = 1.5.
            double pinXOffset = Math.abs(shape.getXForm().getPinX().getValue() - shape.getXForm().getLocPinX().getValue() - shapes[i].getXForm().getPinX().getValue());
            double pinYOffset = Math.abs(shape.getXForm().getPinY().getValue() - shape.getXForm().getLocPinY().getValue() - shapes[i].getXForm().getPinY().getValue());
            // The offset replaces PinX only when PinX is not default at this point, which is
            // checked after the master fallback above.
            if (!sourceShape.getXForm().getPinX().isDefault()) {
                sourceShape.getXForm().getPinX().setValue(pinXOffset);
            }

            if (!sourceShape.getXForm().getPinY().isDefault()) {
                sourceShape.getXForm().getPinY().setValue(pinYOffset);
            }

            // Each pin and size becomes a formula on the group's sheet, expressed as a fraction of
            // the group's Width or Height. Example: an offset of 1.5 in a group 2.5 wide gives a
            // fraction of 0.6.
            sourceShape.getXForm().getPinX().getUfe().setText("sheet." + PdfHelper.longToString(shape.getID()) + "!Width*" + PdfHelper.doubleToString(pinXOffset / (double)totalWidth));
            sourceShape.getXForm().getPinY().getUfe().setText("sheet." + PdfHelper.longToString(shape.getID()) + "!Height*" + PdfHelper.doubleToString(pinYOffset / (double)totalHeight));
            sourceShape.getXForm().getWidth().getUfe().setText("sheet." + PdfHelper.longToString(shape.getID()) + "!Width*" + PdfHelper.doubleToString((double)shapes[i].getXForm().getWidth().getValue() / (double)totalWidth));
            sourceShape.getXForm().getHeight().getUfe().setText("sheet." + PdfHelper.longToString(shape.getID()) + "!Height*" + PdfHelper.doubleToString((double)shapes[i].getXForm().getHeight().getValue() / (double)totalHeight));
            // Each member's loc pin becomes the centre of its own box.
            sourceShape.getXForm().getLocPinX().getUfe().setText("Width*0.5");
            sourceShape.getXForm().getLocPinY().getUfe().setText("Height*0.5");
            // Adding the member to the group's collection gives it the group's node as parent and
            // runs bindAncestors. Only after that is it removed from this list.
            shape.getShapes().add(sourceShape);
            this.remove(sourceShape);
        }

        return shape;
    }

    /** 
     <p class="aioken_criteria">Description: Permite enumerar los diferentes elementos de la colección directamente por índices.</p>
     @param index
*/
    public Shape get(int index)
    {
        return (Shape) this.getList().get(index);
    }

    /** 
     <p class="aioken_criteria">Description: Devuelve un Shape, específicamente la primera ocurrencia de la forma con el nombre devuelto por la propiedad Name o el nombre devuelto por la propiedad NameU se ajusta al parámetro name.</p>
     @param name Nombre de la propiedad con la que se compara el nombre del objeto.
*/
    public Shape getShape(String name)
    {
        Shape shape = null;
        // Names match case-insensitively on either Name or NameU, at this level only. The first
        // hit is returned, or null if none matches.
        for (Shape currentShape : (ArrayList<Shape>) this.getList())
        {
            if (StringUtil.equalsIgnoreCase(currentShape.getName(), name) || StringUtil.equalsIgnoreCase(currentShape.getNameU(), name))
            {
                shape = currentShape;
                break;
            }
        }

        return shape;
    }

    /** 
     <p class="aioken_criteria">Description: Devuelve un Shape, específicamente la primera ocurrencia de la forma (incluidas las formas hijas) con el nombre devuelto por la propiedad Name o el nombre devuelto por la propiedad NameU se ajusta al parámetro name.</p>
     @param name Nombre de la propiedad con la que se compara el nombre del objeto.
*/
    public Shape getShapeIncludingChild(String name) {
        Shape shape = null;
        Iterator iterator = this.getList().iterator();

        while(iterator.hasNext()) {
            Shape currentShape = (Shape)iterator.next();
            // The search is depth-first: a shape's own names are checked before its children, and
            // the first match at any depth ends the walk.
            if (StringUtil.equalsIgnoreCase(currentShape.getName(), name) || StringUtil.equalsIgnoreCase(currentShape.getNameU(), name)) {
                shape = currentShape;
                break;
            }

            if (currentShape.getShapes().getCount() > 0) {
                shape = currentShape.getShapes().getShapeIncludingChild(name);
                if (shape != null) {
                    break;
                }
            }
        }

        return shape;
    }

    public Shape getShapeIncludingChild(int id) {
        Shape shape = null;
        Iterator iterator = this.getList().iterator();

        while(iterator.hasNext()) {
            Shape currentShape = (Shape)iterator.next();
            // The int id is widened to long and compared depth-first in the same order as the name
            // search above.
            if (currentShape.getID() == (long)id) {
                shape = currentShape;
                break;
            }

            if (currentShape.getShapes().getCount() > 0) {
                shape = currentShape.getShapes().getShapeIncludingChild(id);
                if (shape != null) {
                    break;
                }
            }
        }

        return shape;
    }

    /** 
     <p class="aioken_criteria">Description: Devuelve una forma buscada por su ID de forma sencilla.</p>
     @param shapeId
*/
    public Shape getShape(long shapeId)
    {
        Shape shape = null;
        for (Shape currentShape : (ArrayList<Shape>) this.getList())
        {
            if (currentShape.getID() == shapeId)
            {
                shape = currentShape;
                break;
            }
        }

        return shape;
    }

    Shape findShapeById(long shapeId)
    {
        Shape shape = null;
        for (Shape currentShape : (ArrayList<Shape>) this.getList())
        {
            // Unlike getShape(long), this recurses into every shape's own collection, checking
            // each shape before its descendants.
            if (currentShape.getID() == shapeId)
            {
                shape = currentShape;
                break;
            }
            else
            {
                shape = currentShape.getShapes().findShapeById(shapeId);
                if (shape != null)
                {
                    break;
                }
            }
        }

        return shape;
    }

    long getMaxId()
    {
        // An empty list has no IDs, so 0 is returned.
        if (this.getList().size() == 0)
        {
            return 0;
        }

        // The first shape's ID is the starting value whatever its Del is, while later shapes raise
        // the maximum only if Del is not 2. Example: IDs 3, 7 and 5, with 7 having Del 2, give 5.
        long maxId = ((Shape) this.getList().get(0)).getID();
        for (Shape shape : (ArrayList<Shape>) this.getList())
        {
            if (shape.getID() > maxId)
            {
                if (shape.getDel() != 2)
                {
                    maxId = shape.getID();
                }
            }
        }

        return maxId;
    }

    Shape findByMasterId(long masterId)
    {
        Shape result = null;
        for (Shape shape : (ArrayList<Shape>) this.getList())
        {
            // Type 0 shapes are never matched themselves. Only their children are searched, and
            // the loop moves on if none of them matches.
            if (shape.getType() == 0)
            {
                result = shape.getShapes().findByMasterId(masterId);
                if (result != null)
                {
                    break;
                }

                continue;
            }

            if (shape.getMasterShape() != null && shape.getMasterShape().getID() == masterId)
            {
                result = shape;
                break;
            }
        }

        return result;
    }

    boolean hasNonEmptyText()
    {
        boolean hasText = false;
        for (Shape shape : (ArrayList<Shape>) this.getList())
        {
            // The loop stops at the first shape whose text content is not empty, and an empty
            // collection gives false.
            if (!shape.getText().getContent().isEmpty())
            {
                hasText = true;
                break;
            }
        }

        return hasText;
    }

    /** 
     <p class="aioken_criteria">Description: Sort shape collection.</p>*/
    void sortShapes()
    {
        // Because the comparator turns any exception into 0, a pair that fails to convert is
        // treated as equal rather than aborting the sort.
        Collections.sort(this.getList(), new ShapeComparator());
    }

    private void bindAncestors(Shape shape)
    {
        // Walks from the shape's node parent up to the root. The parent shape is set from the
        // nearest ShapeDescriptor, and only while the shape has none. Each DocumentNode or
        // PageTracker met overwrites the diagram or page, so the one farthest up wins.
        NamedNode ancestor = shape.getNode().getParent();
        while (ancestor != null)
        {
            if (ancestor instanceof Shape.ShapeDescriptor && shape.getParentShape() == null)
            {
                shape.setParentShape(CloneUtil.as(ancestor, Shape.ShapeDescriptor.class).getShape());
            }

            if (ancestor instanceof VisioDocument.DocumentNode)
            {
                shape.setDiagram(CloneUtil.as(ancestor, VisioDocument.DocumentNode.class).getDiagram());
            }

            if (ancestor instanceof Page2.PageTracker)
            {
                shape.setPage(CloneUtil.as(ancestor, Page2.PageTracker.class).getPage());
            }

            ancestor = ancestor.getParent();
        }
    }

    class ShapeComparator implements Comparator
    {
        @Override
        public int compare(Object x, Object y)
        {
            // Building converters or transforms may throw; the catch makes the pair compare as 0
            // instead.
            try
            {
                int i = 0;

                Shape shapeX = CloneUtil.as(x, Shape.class);
                Shape shapeY = CloneUtil.as(y, Shape.class);
                // If either cast result is null, i stays 0 and the pair compares equal.
                if (shapeX != null && shapeY != null)
                {
                    ShapeConverter shapeConvX = new ShapeConverter(shapeX, shapeX.getPage(), false);
                    ShapeConverter shapeConvY = new ShapeConverter(shapeY, shapeY.getPage(), false);

                    Matrix2 tranMatX = shapeConvX.getLocalTransform();
                    Matrix2 tranMatY = shapeConvY.getLocalTransform();

                    // Entries 4 and 5 of each local transform are compared. The xValue pair comes
                    // from x and the yValue pair from y.
                    float xValueX = tranMatX.getElements()[4];
                    float xValueY = tranMatX.getElements()[5];
                    float yValueX = tranMatY.getElements()[4];
                    float yValueY = tranMatY.getElements()[5];

                    // When the entry-5 values lie within 3.5 of each other, the entry-4 values are
                    // compared in ascending order; in the other branches the entry-5 values are
                    // compared in descending order. Example: entry-5 values 100 and 102 with
                    // entry-4 values 10 and 20 give -1, so x sorts first.
                    if (Math.abs(yValueY - xValueY) < 3.5)
                    {
                        i =  Float.compare(xValueX, yValueX);
                    }
                    else if (Math.abs(yValueX - xValueX) < 3.5)
                    {
                        i =  Float.compare(yValueY, xValueY);
                    }
                    else
                    {
                        i = Float.compare(yValueY, xValueY);
                    }
                }
            return i;
            }
            catch (Exception e)
            {
               int i=0;
               return i;
            }
        }
    }

    class CollectionNode extends NamedNode
    {
        private ShapeCollection collection;

        ShapeCollection getCollection()
        {
            return this.collection;
        }

        CollectionNode(ShapeCollection collection, NamedNode parentNode)
        {
            // The node name comes from getCollectionName, so a ShapeCollection's node is named
            // Shapes.
            super(collection.getCollectionName(), parentNode);
            this.collection = collection;
        }

        @Override
        boolean isEmpty()
        {
            // Emptiness is taken from the owning collection rather than from this node.
            return this.collection.isEmpty();
        }
    }
}
