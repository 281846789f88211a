/*
 * Turns diagram definitions and groups of vector drawing elements into slide shapes. renderDiagram
 * reads a diagram's relation table, builds ConnectorNode objects (as a tree, a chain or a flat
 * list, depending on the node type), matches each one to a collected drawing element by id, and
 * renders it into the shape tree. renderTextShape maps each child of a drawing group from group
 * coordinates into the frame of a text portion through one ScaleOffset. It then creates one
 * AutoShape per recognised child and runs it through transform, style, text body and id steps.
 * Both paths dispatch on the position of an element name in SHAPE_TYPES.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.AbstractChartNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramLayoutElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.VmlShapeData;
import com.belvovio.viewer.internal.core.engine.shapes.common.elements.DiagramNode;
import com.belvovio.viewer.internal.core.engine.shapes.common.elements.ShapeRelation;
import com.belvovio.viewer.internal.core.engine.shapes.common.elements.ShapeStyleNode;
import com.belvovio.viewer.internal.core.engine.shapes.common.elements.SimpleElement;
import com.belvovio.viewer.internal.core.engine.shapes.common.elements.LineElement;
import com.belvovio.viewer.internal.core.engine.shapes.common.elements.PolyElement;
import com.belvovio.viewer.internal.core.engine.shapes.common.elements.TextElement;
import com.belvovio.viewer.internal.core.engine.shapes.common.elements.ImageElement;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class DiagramShapeRenderer {

    /**
     * The switches in collectShapes and renderTextShape dispatch on these positions (0 is "arc", 8
     * is "shape"), so reordering or inserting names changes which renderer each element gets.
     */
    private static final StringIndexMap SHAPE_TYPES = new StringIndexMap("arc", "curve", "image", "line", "oval", "polyline", "rect", "roundrect", "shape");

    /**
     * Does nothing unless the diagram has a "diagram" child. The shape tree is emptied and rebuilt
     * only when that child also has a relation table; otherwise only the visibility is updated.
     */
    public static void renderDiagram(ShapeTree shapeTree, DiagramNode diagram, ShapeContainer2 slide) {
        DiagramLayoutElement diagramLayout = (DiagramLayoutElement) diagram.findChild("diagram");
        if (diagramLayout != null) {
            // Only reverse values 1 and 3 make the tree visible; every other value, including 0,
            // hides it.
            shapeTree.setVisible(diagramLayout.getReverse() == 1 || diagramLayout.getReverse() == 3);
            if (diagramLayout.getRelationTable() != null) {
                // Clear the existing nodes
                while (shapeTree.getShapes().size() > 0) {
                    shapeTree.getShapes().remove(shapeTree.getShapes().get(0));
                }
                // Only children whose names appear in SHAPE_TYPES can become templates for the
                // connector nodes built below.
                ItemList<AbstractChartNode> shapes = collectShapes(diagram);
                VmlShapeData relationTable = diagramLayout.getRelationTable();
                // Types 2 and 3 render a single tree rooted at the first self-referencing
                // relation, where the source id equals the target id. Relations not reachable from
                // that root are never drawn.
                if (diagram.getNodeType() == 2 || diagram.getNodeType() == 3) {
                    ConnectorNode type2 = null;
                    for (ShapeRelation relation : relationTable.getShapes()) {
                        if (StringUtil.equals(relation.getSourceId(), relation.getTargetId())) {
                            type2 = new ConnectorNode(null, relation, shapes);
                            type2.linkChildren(relationTable, shapes);
                            break;
                        }
                    }
                    // If no relation refers to itself, nothing is added and the tree stays empty
                    // after the clear above.
                    if (type2 != null) {
                        type2.renderChildren(shapeTree.getShapes(), slide);
                    }
                } else if (diagram.getNodeType() == 4) {
                    ItemList<ConnectorNode> children = new ItemList<ConnectorNode>();
                    // The working copy lets takeMatchingConnector remove each relation it returns,
                    // so no relation is used twice and the chain loop ends after at most as many
                    // steps as there are relations.
                    ItemList<ShapeRelation> unusedShapes = new ItemList<ShapeRelation>(SystemArray.toGenericList(relationTable.getShapes()));
                    ShapeRelation first = takeMatchingConnector(unusedShapes, false, null);
                    if (first != null) {
                        ShapeRelation descendant = takeMatchingConnector(unusedShapes, false, first.getTargetId());
                        if (descendant != null) {
                            children.addItem(new ConnectorNode(null, descendant, shapes));
                        }
                        // Example: with root R (source a, target a), X (source b, target a) and Y
                        // (source c, target b), the loop takes X, then Y, then stops when nothing
                        // targets c.
                        for (ShapeRelation ancestor = takeMatchingConnector(unusedShapes, true, first.getSourceId()); ancestor != null; ancestor = takeMatchingConnector(unusedShapes, true, ancestor.getSourceId())) {
                            children.addItem(new ConnectorNode(null, ancestor, shapes));
                        }
                    }
                    Iterator<ConnectorNode> iterator2 = children.getGenericEnumerator();
                    try {
                        while (iterator2.hasNext()) {
                            iterator2.next().renderChildren(shapeTree.getShapes(), slide);
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                } else if (diagram.getNodeType() == 6 || diagram.getNodeType() == 7) {
                    for (ShapeRelation relation : relationTable.getShapes()) {
                        if (!StringUtil.equals(relation.getSourceId(), relation.getTargetId())) {
                            new ConnectorNode(null, relation, shapes).renderChildren(shapeTree.getShapes(), slide);
                        }
                    }
                } else {
                    for (ShapeRelation relation : relationTable.getShapes()) {
                        new ConnectorNode(null, relation, shapes).renderChildren(shapeTree.getShapes(), slide);
                    }
                }
            }
        }
    }

    /**
     * Scans in list order and removes the first match from the list before returning it, so
     * repeated calls consume relations. When targetId is null, a self-referencing relation matches
     * first; otherwise the source id, or the target id when matchTarget is true, must equal
     * targetId. Returns null when nothing matches, leaving the list unchanged.
     */
    private static ShapeRelation takeMatchingConnector(ItemList<ShapeRelation> shapes, boolean matchTarget, String targetId) {
        for (int i = 0; i < shapes.size(); i++) {
            ShapeRelation shape = shapes.get_Item(i);
            if (targetId == null && StringUtil.equals(shape.getTargetId(), shape.getSourceId())) {
                shapes.removeAt(i);
                return shape;
            }
            if (matchTarget) {
                if (StringUtil.equals(shape.getTargetId(), targetId)) {
                    shapes.removeAt(i);
                    return shape;
                }
            } else if (StringUtil.equals(shape.getSourceId(), targetId)) {
                shapes.removeAt(i);
                return shape;
            }
        }
        return null;
    }

    /**
     * Maps node types 2 to 7 to fixed codes; a null node or any other type gives 78, the same as
     * type 2. Example: type 4 gives 114 and type 6 gives 20.
     */
    public static int getShapeCode(DiagramNode diagramLayoutNode) {
        int shapeCode = 78;
        if (diagramLayoutNode != null) {
            switch (diagramLayoutNode.getNodeType()) {
                case 2:
                    shapeCode = 78;
                    break;
                case 3:
                    shapeCode = 17;
                    break;
                case 4:
                    shapeCode = 114;
                    break;
                case 5:
                    shapeCode = 16;
                    break;
                case 6:
                    shapeCode = 20;
                    break;
                case 7:
                    shapeCode = 18;
                    break;
            }
        }
        return shapeCode;
    }

    /**
     * Keeps the diagram's children in document order, so ConnectorNode picks the earliest element
     * whose formula matches an id.
     */
    private static ItemList<AbstractChartNode> collectShapes(DiagramNode diagram) {
        ItemList<AbstractChartNode> shapes = new ItemList<AbstractChartNode>();
        Iterator<ElementHolder> iterator = diagram.getChildren().getGenericEnumerator();
        try {
            while (iterator.hasNext()) {
                ElementHolder node = iterator.next();
                // Any name not in SHAPE_TYPES yields an index outside 0 to 8 and the child is
                // skipped.
                switch (SHAPE_TYPES.indexOf(node.getName())) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        shapes.addItem((AbstractChartNode) node.getElement());
                        break;
                    default:
                        break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return shapes;
    }

    /**
     * The portion's parent must be a ShapeCollection6, because every new shape is added there; the
     * cast fails otherwise.
     */
    public static void renderTextShape(Portion slideText, DiagramNode group, Enumerable<DiagramNode> shapeDefinitions, SlideRenderContext context) {
        long[] shapeCoordSize = VmlGeometryParser.parseLongs(group.getRef(), 10000L);
        long[] groupOffset0 = VmlGeometryParser.parseLongs(group.getDescription(), 0L);
        // Each ratio is the frame size divided by the group's coordinate size, falling back to
        // 1000 when the parse does not give exactly two values. Example: frame width 500 and size
        // "1000,1000" give widthRatio 0.5.
        float widthRatio = (float) slideText.getFrame().getWidth() / (shapeCoordSize.length == 2 ? shapeCoordSize[0] : 1000L);
        float heightRatio = (float) slideText.getFrame().getHeight() / (shapeCoordSize.length == 2 ? shapeCoordSize[1] : 1000L);
        // The offset places the group origin on the frame's corner. Example: frame x 100, ratio
        // 0.5 and origin x 200 give offsetX 0, so group x 200 maps to 100.
        float offsetX = (float) slideText.getFrame().getX() - widthRatio * (groupOffset0.length == 2 ? groupOffset0[0] : 0L);
        float offsetY = (float) slideText.getFrame().getY() - heightRatio * (groupOffset0.length == 2 ? groupOffset0[1] : 0L);
        ScaleOffset scaleOffset = new ScaleOffset(offsetX, offsetY, widthRatio, heightRatio);
        // The type map is built once per group and is used only by the "shape" branch below.
        Dictionary2<String, ShapeStyleNode> shapeTypes = buildShapeTypeMap(shapeDefinitions);
        ShapeCollection6 shapes = (ShapeCollection6) slideText.getParent();
        Iterator<ElementHolder> iterator = group.getChildren().getGenericEnumerator();
        try {
            while (iterator.hasNext()) {
                ElementHolder node = iterator.next();
                // "arc", "curve", "image" and "polyline" share the path of "rect"; "oval" uses
                // renderOvalShape and "roundrect" uses renderPolyShape. Unlisted names are
                // ignored.
                switch (SHAPE_TYPES.indexOf(node.getName())) {
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                        renderSimpleShape((SimpleElement) node.getElement(), shapes, scaleOffset, context);
                        break;
                    case 3:
                        renderLine((LineElement) node.getElement(), shapes, scaleOffset, context);
                        break;
                    case 4:
                        renderOvalShape((TextElement) node.getElement(), shapes, scaleOffset, context);
                        break;
                    case 6:
                        renderSimpleShape((SimpleElement) node.getElement(), shapes, scaleOffset, context);
                        break;
                    case 7:
                        renderPolyShape((PolyElement) node.getElement(), shapes, scaleOffset, context);
                        break;
                    case 8:
                        renderImageShape((ImageElement) node.getElement(), shapes, scaleOffset, context, shapeTypes);
                        break;
                    default:
                        break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The empty shape is added before the endpoints are checked, so malformed endpoints leave a
     * shape in the collection with only its path count set.
     */
    private static void renderLine(LineElement lineElement, ShapeCollection6 shapes, ScaleOffset scaleOffset, SlideRenderContext context) {
        AutoShape shape = shapes.addEmptyShape();
        shape.setPathCount(1);
        long[] start = VmlGeometryParser.parseLongs(lineElement.getFrom(), 10L);
        long[] end = VmlGeometryParser.parseLongs(lineElement.getText(), 10L);
        // The two endpoints become a bounding box. Example: from (30,10) to (10,40) gives left 10,
        // right 30, top 10, bottom 40, with flipH 1 because the start is right of the end, and
        // flipV 0.
        if (start.length == 2 && end.length == 2) {
            float left = MathUtils.minLong(start[0], end[0]);
            float right = MathUtils.maxLong(start[0], end[0]);
            float top = MathUtils.minLong(start[1], end[1]);
            float bottom = MathUtils.maxLong(start[1], end[1]);
            ShapeFrame2 frame = StyleParser.parseBounds(lineElement.getName());
            byte flipH = start[0] > end[0] ? (byte) 1 : (byte) 0;
            byte flipV = start[1] > end[1] ? (byte) 1 : (byte) 0;
            // A flip given in the element's style overrides the one derived from the endpoints; -1
            // means the style did not set it.
            if (frame.getHorizontalFlip() != -1) {
                flipH = frame.getHorizontalFlip();
            }
            if (frame.getVerticalFlip() != -1) {
                flipV = frame.getVerticalFlip();
            }
            ElementPlacement placement = shape.getShapeTransform();
            double width = (right - left) * scaleOffset.scaleX;
            double height = (bottom - top) * scaleOffset.scaleY;
            // Uses the same mapping as applyTransform's unrotated branch, but the rotation is
            // always 0 and only the flips carry direction.
            placement.copyLocation(new PointD(left * scaleOffset.scaleX + scaleOffset.offsetX, top * scaleOffset.scaleY + scaleOffset.offsetY));
            shape.setDimensions(width, height);
            placement.setPlacement(0.0F, flipH, flipV);
            ShapeStyleConverter.applyStyle(shape.getTextBody(), shape.getGroupFrameOfShape(), lineElement, context);
            applyRotation(shape, lineElement);
            scaleStrokeWidth(shape);
        }
    }

    /**
     * Both callers' element kinds share createTextShape and differ only in the path count code
     * passed in.
     */
    private static void renderSimpleShape(SimpleElement simpleElement, ShapeCollection6 shapes, ScaleOffset scaleOffset, SlideRenderContext context) {
        createTextShape(5, simpleElement, shapes, scaleOffset, context);
    }

    private static void renderPolyShape(PolyElement polyElement, ShapeCollection6 shapes, ScaleOffset scaleOffset, SlideRenderContext context) {
        createTextShape(26, polyElement, shapes, scaleOffset, context);
    }

    private static void renderOvalShape(TextElement textElement, ShapeCollection6 shapes, ScaleOffset scaleOffset, SlideRenderContext context) {
        createTextShape(35, textElement, shapes, scaleOffset, context);
    }

    /**
     * Unlike createTextShape, this path applies a shape type's geometry and style and scales the
     * stroke width, but sets no default text anchoring.
     */
    private static void renderImageShape(ImageElement imageElement, ShapeCollection6 shapes, ScaleOffset scaleOffset, SlideRenderContext context, Dictionary2<String, ShapeStyleNode> shapeTypes) {
        AutoShape shape = shapes.addEmptyShape();
        applyTransform(shape, imageElement, scaleOffset);
        ShapeStyleNode shapeType = null;
        String key = imageElement.getId();
        // The id is looked up without its first character. Example: "#abc" becomes "abc", matching
        // a shape type whose formula is "abc". If the key is absent, shapeType stays null and the
        // geometry and style steps get no type.
        if (key != null && key.length() > 0) {
            key = StringUtil.substring(key, 1);
        }
        if (shapeTypes.containsKey(key)) {
            shapeType = shapeTypes.get_Item(key);
        }
        VmlGeometryParser.applyGeometry(shape, imageElement, shapeType);
        ShapeStyleConverter.applyStyle(shape.getTextBody(), shape.getGroupFrameOfShape(), imageElement, shapeType, context);
        ShapeTextBodyWriter.applyTextBody(shape, imageElement, context);
        applyRotation(shape, imageElement);
        scaleStrokeWidth(shape);
    }

    /**
     * The text defaults are set before the transform and style steps run. The paragraph access
     * requires setText("") to leave at least one paragraph. Callers ignore the returned shape, and
     * no stroke scaling is done here.
     */
    private static AutoShape createTextShape(int shapeType, AbstractChartNode textElement, ShapeCollection6 shapes, ScaleOffset scaleOffset, SlideRenderContext context) {
        AutoShape shape = shapes.addEmptyShape();
        shape.setPathCount(shapeType);
        shape.setText("");
        ((TextFrame) shape.getTextFrame()).frameFormat.setAnchor((byte) 0);
        shape.getTextFrame().getBodyProperties().setVerticalAnchor((byte) 1);
        shape.getTextFrame().getParagraphs().get(0).getParagraphFormat().setAlignment(1);
        applyTransform(shape, textElement, scaleOffset);
        ShapeStyleConverter.applyStyle(shape.getTextBody(), shape.getGroupFrameOfShape(), textElement, context);
        ShapeTextBodyWriter.applyTextBody(shape, textElement, context);
        applyRotation(shape, textElement);
        return shape;
    }

    /**
     * Stores the number parsed from the element's formula into the shape's id holder; nothing is
     * rotated here. When parsing fails, the holder is left untouched.
     */
    private static void applyRotation(RangeSet shape, AbstractChartNode element) {
        long rotation = 0;
        // The one-element array is the out parameter that tryParseAngle fills.
        long[] shapeIdStorage = new long[] { rotation };
        boolean result = tryParseAngle(element.getFormula(), shapeIdStorage);
        rotation = shapeIdStorage[0];
        long shapeId = rotation;
        if (result) {
            shape.getShapeIdHolder().setValue(shapeId);
        }
    }

    /**
     * Only shapes whose path count is a key of Connector.allowedShapeTypes are changed, and their
     * group frame width doubles. Example: 0.75 becomes 1.5.
     */
    private static void scaleStrokeWidth(PathShape shape) {
        if (Connector.allowedShapeTypes.containsKey(shape.getPathCount())) {
            shape.getGroupFrameOfShape().setWidth(shape.getGroupFrameOfShape().getWidth() * 2.0);
        }
    }

    /**
     * Skips the first two characters and parses the rest as an unsigned 32-bit number. Example:
     * "xy42" gives 42 and true.
     */
    public static boolean tryParseAngle(String angleText, long[] value) {
        value[0] = 0L;
        // Null, empty, or texts of two characters or fewer return false with value[0] left at the
        // 0 set above, because nothing remains after the skipped prefix.
        return !StringUtil.isEmpty(angleText) && angleText.length() > 2 && UInt32.tryParseDefault(StringUtil.substring(angleText, 2), value);
    }

    /**
     * Maps the element's style bounds from group coordinates into the target frame. The parsed
     * rotation and flips are passed on to the placement.
     */
    private static void applyTransform(RangeSet shape, AbstractChartNode element, ScaleOffset scaleOffset) {
        ShapeFrame2 frame = StyleParser.parseBounds(element.getName());
        float x = frame.getX();
        float y = frame.getY();
        float width = frame.getWidth();
        float height = frame.getHeight();
        float rotation = frame.getRotation();
        byte flipHorizontal = frame.getHorizontalFlip();
        byte flipVertical = frame.getVerticalFlip();
        float finalX;
        float finalY;
        float finalWidth;
        float finalHeight;
        // A shape turned by 270 degrees keeps its center while width and height swap scale
        if (!FloatUtil.isNaN(rotation) && MathUtils.absFloat(rotation) == 270) {
            float centerX = x + width / 2;
            float centerY = y + height / 2;
            float newX = centerX * scaleOffset.scaleX + scaleOffset.offsetX;
            float newY = centerY * scaleOffset.scaleY + scaleOffset.offsetY;
            // Example: x 0, y 0, width 100, height 40, scaleX 2, scaleY 1 and zero offsets move
            // the center from (50,20) to (100,20). The size becomes 100 by 80, so the corner is
            // (50,-20).
            float newWidth = width * scaleOffset.scaleY;
            float newHeight = height * scaleOffset.scaleX;
            finalX = newX - newWidth / 2;
            finalY = newY - newHeight / 2;
            // The flips swap along with the axes. Only exactly 270 or -270 takes this branch; 90
            // and NaN use the plain mapping.
            byte swapFlip = flipVertical;
            flipVertical = flipHorizontal;
            flipHorizontal = swapFlip;
            finalWidth = newWidth;
            finalHeight = newHeight;
        } else {
            finalX = x * scaleOffset.scaleX + scaleOffset.offsetX;
            finalY = y * scaleOffset.scaleY + scaleOffset.offsetY;
            finalWidth = width * scaleOffset.scaleX;
            finalHeight = height * scaleOffset.scaleY;
        }
        ElementPlacement placement = shape.getShapeTransform();
        placement.copyLocation(new PointD(finalX, finalY));
        shape.setDimensions(finalWidth, finalHeight);
        // The original rotation is kept, so the renderer still turns the box whose size was
        // swapped above.
        placement.setPlacement(rotation, flipHorizontal, flipVertical);
    }

    /**
     * Keys are each shape type's formula and values are the elements. Only direct children named
     * "shapetype" of each definition node are read, and each iterator is disposed in its own
     * finally block.
     */
    private static Dictionary2<String, ShapeStyleNode> buildShapeTypeMap(Enumerable<DiagramNode> shapeDefinitions) {
        Dictionary2<String, ShapeStyleNode> shapeTypes = new Dictionary2<String, ShapeStyleNode>();
        Iterator<DiagramNode> iterator3 = shapeDefinitions.getEnumerator();
        try {
            while (iterator3.hasNext()) {
                DiagramNode node = iterator3.next();
                Iterator<ElementHolder> iterator6 = node.getChildren().getGenericEnumerator();
                try {
                    while (iterator6.hasNext()) {
                        ElementHolder child = iterator6.next();
                        if ("shapetype".equals(child.getName())) {
                            ShapeStyleNode shapeType = (ShapeStyleNode) child.getElement();
                            shapeTypes.addItem(shapeType.getFormula(), shapeType);
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator6, Disposable.class)) {
                        ((Disposable) iterator6).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator3, Disposable.class)) {
                ((Disposable) iterator3).dispose();
            }
        }
        return shapeTypes;
    }

    /**
     * Links one relation to the drawing element it names and to the child nodes whose relations
     * point at it, so rendering can nest groups to match the relation structure.
     */
    private static class ConnectorNode {

        private final ShapeRelation shape;

        private final ItemList<DiagramShapeRenderer.ConnectorNode> children;

        /**
         * Stays null when no element matches; renderChildren then skips this node and its whole
         * subtree.
         */
        private AbstractChartNode template;

        public final ShapeRelation getShape() {
            return this.shape;
        }

        /**
         * The template is the first element whose formula equals the relation's source id without
         * its first character. Example: source "#n1" matches formula "n1".
         */
        public ConnectorNode(DiagramShapeRenderer.ConnectorNode parent, ShapeRelation shape, Enumerable<AbstractChartNode> shapes) {
            this.shape = shape;
            this.children = new ItemList<DiagramShapeRenderer.ConnectorNode>();
            Iterator<AbstractChartNode> iterator = shapes.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    AbstractChartNode shapeElement = iterator.next();
                    if (StringUtil.equals(shapeElement.getFormula(), StringUtil.substring(shape.getSourceId(), 1))) {
                        this.template = shapeElement;
                        break;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /**
         * Builds the subtree depth-first, in the order of the layout's relations. The relations
         * apart from self-references must not form a cycle, or the recursion would not end.
         */
        public final void linkChildren(VmlShapeData layout, Enumerable<AbstractChartNode> shapeDefinitions) {
            for (ShapeRelation relation : layout.getShapes()) {
                // The reference check keeps a self-referencing root from becoming its own child,
                // since its target equals its own source.
                if (this.getShape() != relation && StringUtil.equals(relation.getTargetId(), this.getShape().getSourceId())) {
                    DiagramShapeRenderer.ConnectorNode child = new ConnectorNode(this, relation, shapeDefinitions);
                    this.children.addItem(child);
                    child.linkChildren(layout, shapeDefinitions);
                }
            }
        }

        /**
         * Creates a group from the target collection and renders the children into that group's
         * own collection, so the nesting of groups follows the node tree.
         */
        public final void renderChildren(NodeCollection shapes, ShapeContainer2 slide) {
            if (this.template != null) {
                ShapeGroupContext autoShape = shapes.getShapes2();
                long rotation = 0;
                long[] shapeIdStorage = new long[] { rotation };
                // The template's formula yields a shape id. Every slide AutoShape with that id and
                // non-empty text overwrites the group's text in turn, so the last match wins.
                boolean result = DiagramShapeRenderer.tryParseAngle(this.template.getFormula(), shapeIdStorage);
                rotation = shapeIdStorage[0];
                long shapeId = rotation;
                if (result) {
                    Iterator<ShapeElement> iterator2 = slide.getEnumerator();
                    try {
                        while (iterator2.hasNext()) {
                            AutoShape origin = TypeUtil.cast(iterator2.next(), AutoShape.class);
                            if (origin != null && origin.getShapeId().getValue() == shapeId && origin.getTextHolder() != null && !StringUtil.equals(origin.getTextHolder().getText(), StringUtil.EMPTY)) {
                                autoShape.getTextFrame().setText(origin.getTextHolder().getText());
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                }
                // The flag is set only when the template's count is 2.
                autoShape.setFlag(this.template.getCount() == 2);
                autoShape.setConnectorType(this.getConnectorType());
                Iterator<DiagramShapeRenderer.ConnectorNode> iterator = this.children.getGenericEnumerator();
                try {
                    while (iterator.hasNext()) {
                        DiagramShapeRenderer.ConnectorNode node = iterator.next();
                        node.renderChildren(autoShape.getShapes(), slide);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        /**
         * Called only after renderChildren has checked that the template is not null. Template
         * index 1 gives 2, 2 gives 4, 3 gives 3, and any other index gives 1.
         */
        private int getConnectorType() {
            switch(this.template.getIndex()) {
                case 1:
                    return 2;
                case 2:
                    return 4;
                case 3:
                    return 3;
                default:
                    return 1;
            }
        }
    }

    /**
     * Holds the mapping from group coordinates to the target frame, where a group value c becomes
     * c times the scale plus the offset on each axis. It is fixed once built, so all shapes of one
     * group share it.
     */
    private static class ScaleOffset {

        public final float offsetX;

        public final float offsetY;

        public final float scaleX;

        public final float scaleY;

        public ScaleOffset(float offsetX, float offsetY, float scaleX, float scaleY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }
    }
}
