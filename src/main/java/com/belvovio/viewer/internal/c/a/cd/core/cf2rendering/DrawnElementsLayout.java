/*
 * Turns a CF2 image into one drawable page. collectElements flattens the main element list and
 * every sub it inserts into DrawnElementShape objects, each carrying the transform built up along
 * its chain of inserts. createPage asks each shape for its geometry and gathers the results in a
 * ShapeGroup. The static factory table picks the shape class from an element's type. Page info and
 * bounds describe the image as a whole: one page named "Layout" spanning the image's min and max
 * points.
 */
package com.belvovio.viewer.internal.c.a.cd.core.cf2rendering;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2DrawnElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Main;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Sub;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2SubInsert;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2TypeDElement;
import com.belvovio.viewer.internal.c.a.cd.g.textdrawing.ArcElement;
import com.belvovio.viewer.internal.c.a.cd.g.textdrawing.DrawnElementShape;
import com.belvovio.viewer.internal.c.a.cd.g.textdrawing.LineElement;
import com.belvovio.viewer.internal.c.a.cd.g.textdrawing.LinesDescriber;
import com.belvovio.viewer.internal.c.a.cd.g.textdrawing.PropertyTextLines;
import com.belvovio.viewer.internal.c.a.cd.g.textdrawing.TextElementDrawing;
import com.belvovio.viewer.internal.c.a.cd.core.collections.Queue;
import com.belvovio.viewer.internal.c.a.cd.core.collections.Stack;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.Point3D;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.ShapeGroup;
import com.belvovio.viewer.internal.cad.render.DgnDwfPageSizeResolver;
import com.belvovio.viewer.internal.cad.render.PageInfo;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.c.a.cd.core.types.Casts;
import com.belvovio.viewer.internal.c.a.cd.math.linear.homogeneous.Matrix4;
import com.belvovio.viewer.internal.c.a.cd.options.RenderOptions;
import com.belvovio.viewer.internal.c.a.cd.runtime.Delegate;
import com.belvovio.viewer.internal.c.a.cd.runtime.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.cd.runtime.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.cd.runtime.collections.generic.List;
import com.belvovio.viewer.internal.codepages.CadImage;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawnElementsLayout extends CadPageRenderer {
    /**
     * Only Line, Arc and Text have factories, registered in the static block; collectElements
     * looks up every element that is not a sub insert here.
     */
    private static final Dictionary<CF2TypeDElement, ElementFactory> factories = new Dictionary<>();

    private abstract static class ElementFactory extends Delegate {
        public abstract DrawnElementShape create(CF2DrawnElement element, Matrix4 transform);
    }

    static {
        factories.addItem(CF2TypeDElement.Line, new ElementFactory() {
            @Override
            public DrawnElementShape create(CF2DrawnElement element, Matrix4 transform) {
                return new LineElement(element, transform);
            }
        });
        factories.addItem(CF2TypeDElement.Arc, new ElementFactory() {
            @Override
            public DrawnElementShape create(CF2DrawnElement element, Matrix4 transform) {
                return new ArcElement(element, transform);
            }
        });
        factories.addItem(CF2TypeDElement.Text, new ElementFactory() {
            @Override
            public DrawnElementShape create(CF2DrawnElement element, Matrix4 transform) {
                return new TextElementDrawing(element, transform);
            }
        });
    }

    public DrawnElementsLayout(CadImage image, int pageIndex) {
        super(image, pageIndex);
    }

    public final CF2Image getImage() {
        return (CF2Image) owner;
    }

    @Override
    public List<PageInfo> getPageInfos(RenderOptions options) {
        DgnDwfPageSizeResolver resolver = new DgnDwfPageSizeResolver();
        List pages = new List();
        // Exactly one page, index 0, is reported, sized by the resolver for page 0.
        pages.addItem(new PageInfo(0, resolver.resolve(getImage(),
                options, 0).getSize(), "Layout"));
        return pages;
    }

    @Override
    protected boolean computeBounds(int pageIndex, Point3D[] min, Point3D[] max) {
        // pageIndex and Z are ignored: both corners use only X and Y of the image's min and max
        // points, and success is always reported.
        min[0] = new Point3D(getImage().getMinPoint().getX(),
                getImage().getMinPoint().getY());
        max[0] = new Point3D(getImage().getMaxPoint().getX(),
                getImage().getMaxPoint().getY());
        return true;
    }

    @Override
    protected ShapeGroup createPage(int pageIndex) {
        ShapeGroup result = new ShapeGroup();
        Iterator iterator = collectElements(getImage()).iterator();
        try {
            while (iterator.hasNext()) {
                DrawnElementShape element = (DrawnElementShape) iterator.next();
                // The overlay is optional; progress is reported once per shape, before that
                // shape's geometry is built.
                if (getOverlay() != null) {
                    getOverlay().notifyProgress();
                }
                result.addChild(element.createGeometry(this));
            }
        } finally {
            if (Casts.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    public static List<DrawnElementShape> collectElements(
            CF2Image image) {
        CF2Main main = image.main;
        List elementShapes = new List();
        Stack stack = new Stack();
        // The root entry pairs main's elements with a transform that scales X and Y by main's
        // scale and leaves Z at factor 1.
        stack.push(new KeyValuePair
                (Matrix4.scale(main.getScale().getX(),
                        main.getScale().getY(), 1),
                        new Queue(main.elements)));
        ArrayList<CF2Sub> activeSubs = new ArrayList<>();
        // activeSubs holds the sub being walked at each stack level, with null standing for main.
        // Popping both together keeps them aligned, so the contains check below sees the whole
        // chain of inserts.
        activeSubs.add(null);
        // Each stack entry pairs the accumulated transform with the elements still to be walked;
        // a sub insert pushes a new entry (unless that sub is already being walked) and the walk resumes with it.
        for (; ; ) {
            if (stack.size() == 0) {
                break;
            }
            // Peeking keeps the entry on the stack while its queue is walked; it is popped only
            // once the queue is empty. With main = [L1, insert A, L2] and A = [L3], the first pass
            // emits L1 and stops at the insert. The next pass walks A, emits L3 and pops A. The
            // third pass resumes main with L2, giving L1, L3, L2.
            KeyValuePair current = (KeyValuePair) stack.peek();
            current = current.copy();
            Queue elements =
                    (Queue) current.getValue();
            Nullable nextElt = new Nullable();
            CF2Sub nextSub = null;
            while (elements.size() != 0) {
                CF2DrawnElement elt = (CF2DrawnElement) elements.dequeue();
                if (Casts.isInstance(elt, CF2SubInsert.class)) {
                    CF2SubInsert sub = (CF2SubInsert) elt;
                    CF2Sub[] subOut = {null};
                    boolean subMissing = !image.subs.tryGetValue(sub.subId, subOut);
                    CF2Sub subelement = subOut[0];

                    // An insert is skipped, and the walk goes on, when its subId is not in
                    // image.subs or its sub is already on the active chain. This stops self or
                    // mutual inserts from nesting forever: if main inserts A, A inserts B and B
                    // inserts A, that inner insert of A is skipped because activeSubs is [null, A,
                    // B].
                    if (!subMissing && !activeSubs.contains(subelement)) {
                        // The child transform is parent × translation(position) ×
                        // rotationZ(rotation) × scale(scale), so each insert's placement stacks on
                        // every enclosing insert and on main's scale.
                        Matrix4 subtransform = Matrix4.multiply(Matrix4.multiply(Matrix4.multiply((Matrix4) current.getKey(),
                                Matrix4.translation(sub.position.getX(), sub.position.getY(), 0)),
                                Matrix4.rotationZ(sub.rotation)),
                                Matrix4.scale(sub.scale.getX(),
                                        sub.scale.getY(), 1));
                        nextElt =
                                new Nullable(new KeyValuePair<Matrix4, Queue>(subtransform,
                                        new Queue(subelement.elements)));
                        nextSub = subelement;
                        // Breaking here leaves this queue's remaining elements for when the child
                        // entry has been popped.
                        break;
                    }
                } else {
                    elementShapes.addItem(factories.get_Item(elt.getTypeDElement())
                            .create(elt, (Matrix4) current.getKey()));
                }
            }
            // An empty nextElt means the queue ran dry without following an insert, so this level
            // ends.
            if (nextElt.hasValue()) {
                stack.push(((KeyValuePair) nextElt.getValue()).copy());
                activeSubs.add(nextSub);
            } else {
                stack.pop();
                activeSubs.remove(activeSubs.size() - 1);
            }
        }
        // The legend shapes come after all drawn elements and are not given the scaled root
        // transform.
        if (image.getLinesOutputDescribing() != null) {
            elementShapes.addItem(new LinesDescriber(image.getLinesOutputDescribing(),
                    new Matrix4()));
        }
        if (image.getOrderOutputDescribing() != null) {
            elementShapes.addItem(new PropertyTextLines(image.getOrderOutputDescribing(),
                    new Matrix4()));
        }
        return elementShapes;
    }
}
