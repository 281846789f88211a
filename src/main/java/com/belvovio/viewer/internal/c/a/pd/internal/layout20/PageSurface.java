/*
 * Visitor that sorts the items of a page's drawing tree into nested holders and records those
 * holders in content nodes. Three stacks move together: every visited item goes onto layers. A
 * block element range then pushes a new content node onto states, while any other item builds a
 * holder through buildPath and pushes it onto surfaces. Leaf shapes and text are appended to
 * whichever holder is on top of surfaces. Each leave pops layers and then the same stack its visit
 * pushed to, so visits and leaves must pair in nested order, and a shape needs a non-block item
 * open around it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ClipMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ConnectorShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.DiagramItem;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.FormTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Label;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Picture;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement4;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.PseudoPage;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class PageSurface extends ElementVisitor {

    private ObjectList<DiagramItem> layers = new ObjectList<DiagramItem>();
    private ObjectList<CompositeElement> surfaces = new ObjectList<CompositeElement>();
    private ObjectList<ContentNode> states = new ObjectList<ContentNode>();
    private ContentNode current;

    public PageSurface(Document2 document, int pageNumber) {
        PseudoPage page = new PseudoPage(QualifiedElementName.create("pseudopage", StringHelper.EMPTY, null, document), document, document);
        // The root node uses two ranges on one pseudo page element, one built with true and one
        // with false, and is pushed so currentState has a value before any visit.
        current = new ContentNode(0, null, null, new PageElementRange(page, true, pageNumber), new PageElementRange(page, false, pageNumber));
        states.push(current);
    }

    private CompositeElement currentSurface() {
        return this.surfaces.peek();
    }

    public ContentNode currentState() {
        return this.states.peek();
    }

    // Builds a chain of nested holders, one per layer; element[0] receives the innermost one.
    private ElementHolder buildSegments(DiagramItem[] layers, int index, ElementHolder[] element) {
        ElementHolder editor0 = null;
        element[0] = null;
        // Walking from index down to 0 makes layers[index] the root holder returned to the caller,
        // with each lower index added as a child of the one before it.
        for (int i = index; i >= 0; i--) {
            DiagramItem layer = TypeHelper.tryCast(layers[i], DiagramItem.class);
            ElementHolder editor = null;
            editor = new ElementHolder();
            // Each holder starts with a fresh Matrix2, replaced by a copy of the layer's own
            // transform when it has one; content is copied only when present.
            editor.setTransform(new Matrix2());
            if (layer.getContent() != null) {
                editor.setContent(layer.getContent().copy());
            }
            if (layer.getTransform() != null) {
                editor.setTransform(layer.getTransform().copy());
            }
            if (editor0 == null) {
                editor0 = editor;
            } else {
                element[0].addChild(editor);
            }
            element[0] = editor;
        }
        return editor0;
    }

    /**
     * Makes the holder that shapes under the item just visited are added to, and registers that
     * holder's root with the current content node.
     */
    private ElementHolder buildPath() {
        ElementHolder editor0 = null;
        Matrix2 transform = new Matrix2();
        Object lineMatrix = null;
        DiagramItem[] layers = this.layers.toArray(new DiagramItem[0]);
        Annotation2 annot = null;
        boolean useThis = false;
        boolean withClip = false;
        // The walk covers all layers unless a leaf element range is found, in which case it starts
        // from that range's index.
        int index = layers.length - 1;
        for (int i = 0; i < layers.length; i++) {
            ElementRange range = TypeHelper.tryCast(layers[i], ElementRange.class);
            if (range != null && range.isLeaf()) {
                index = i;
                break;
            }
        }
        ElementRange name = currentState().getElement();
        boolean hasContent = false;
        for (int index2 = index; index2 >= 0; index2--) {
            DiagramItem curLayer = TypeHelper.tryCast(layers[index2], ElementHolder.class);
            // Once the range is null or the holder at this index is that same range, the flag
            // stays set for every lower index, so clip checks apply only from there on.
            if (name == null || curLayer == name) {
                useThis = true;
            }
            if (curLayer != null && curLayer.getAnnotation() != null) {
                // The loop runs downward, so the annotation at the lowest index wins.
                annot = curLayer.getAnnotation();
            }
            if (useThis) {
                Visibility clipState = TypeHelper.tryCast(curLayer, Visibility.class);
                // Only the first matching Visibility sets the flag; later ones are not tested.
                if (withClip == false && clipState != null && clipState.appliesTo(name)) {
                    withClip = true;
                }
            }
            // Falls back to the plain item so content and transforms are read from every layer,
            // not just from holders.
            if (curLayer == null) {
                curLayer = TypeHelper.tryCast(layers[index2], DiagramItem.class);
            }
            if (curLayer.getContent() != null) {
                hasContent = true;
            } else if (curLayer.getTransform() != null) {
                // Transforms of items without content are folded into one matrix, which is used
                // only when no layer has content.
                transform.multiply(curLayer.getTransform().copy(), 0);
            }
        }
        ElementHolder lastSegment = null;
        if (hasContent) {
            // One-slot array used as an out parameter for the innermost holder.
            ElementHolder[] tail = { lastSegment };
            // With three layers where only the middle one has content, the chain runs from
            // layers[2] to layers[1] to layers[0], and the holder for layers[0] is returned while
            // the root is registered.
            editor0 = buildSegments(layers, index, tail);
            lastSegment = tail[0];
        } else {
            editor0 = new ElementHolder();
            editor0.setTransform(transform);
        }
        if (annot != null) {
            editor0.setAnnotation(annot);
        }
        // A holder under a matching Visibility is filed as an annotation of the node, and any
        // other as a drawable.
        if (withClip) {
            currentState().addAnnotation(editor0);
        } else {
            currentState().addDrawable(editor0);
        }
        // Shapes go into the innermost segment when a chain was built, otherwise into the single
        // holder.
        return hasContent ? lastSegment : editor0;
    }

    @Override
    public void visit(DiagramItem diagramItem) {
        // Pushed before the block check so leave can pop it in every case.
        this.layers.push(diagramItem);
        ElementRange range = TypeHelper.tryCast(diagramItem, ElementRange.class);
        if (range != null && range.isBlock()) {
            // The range builds its child node from the current one; a block opens no surface, so
            // shapes inside it go to the surface of the nearest enclosing non-block item.
            this.states.push(range.visit(currentState()));
            return;
        }
        // buildPath reads layers, which already includes this item.
        this.surfaces.push(buildPath());
    }

    @Override
    public void leave(DiagramItem diagramItem) {
        // The popped item is the one being left only when visits and leaves pair.
        ElementRange range = TypeHelper.tryCast(this.layers.pop(), ElementRange.class);
        if (range != null && range.isBlock()) {
            this.states.pop();
            return;
        }
        this.surfaces.pop();
    }

    @Override
    public void visit(TextRun line) {
        currentSurface().add(line);
    }

    @Override
    public void leave(TextElement3 line) {
        // Unlike text runs, these elements are added on leave rather than on visit.
        currentSurface().add(line);
    }

    @Override
    public void visit(Picture shape) {
        currentSurface().add(shape);
    }

    @Override
    public void visit(ConnectorShape shape) {
        currentSurface().add(shape);
    }

    @Override
    public void visit(Label shape) {
        currentSurface().add(shape);
    }

    @Override
    public void visit(TextElement4 shape) {
        currentSurface().add(shape);
    }

    @Override
    public void visit(LabelShape shape) {
        currentSurface().add(shape);
    }

    @Override
    public void visit(TextBlock2 shape) {
        currentSurface().add(shape);
    }

    @Override
    public void visit(FormTextElement shape) {
        currentSurface().add(shape);
    }

    @Override
    public void visit(TextShape shape) {
        currentSurface().add(shape);
    }

    @Override
    public boolean visit(ClipMarker shape) {
        currentSurface().add(shape);
        return true;
    }

}
