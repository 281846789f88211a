/*
 * Parses transforms in two stages: numeric arguments pile up in values, and each add method turns
 * them into one SVGTransform appended to transforms. Every add method clears values, so the
 * arguments for the next transform start fresh. Call order therefore matters: add the arguments,
 * optionally scale the last one, then call the matching add method.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders;

import com.belvovio.viewer.internal.c.a.pd.internal.builders.BuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class TransformListBuilder extends BuilderBase {

    private final GenericList<SVGTransform> transforms = new GenericList<SVGTransform>();
    /**
     * Pending arguments for the transform being parsed, emptied after each transform is added.
     */
    private final GenericList<Float> values = new GenericList<Float>();

    public TransformListBuilder(IBrowsingContext context) {
        super(context);
    }

    public void addValue(float value) {
        this.values.addItem(value);
    }

    /**
     * Uses only the first pending argument; any others are discarded by the clear.
     */
    public void addSkewY() {
        SVGTransform transform = new SVGTransform();
        transform.setSkewY(this.values.get_Item(0));

        this.transforms.addItem(transform);
        this.values.clear();
    }

    public void addSkewX() {
        SVGTransform transform = new SVGTransform();
        transform.setSkewX(this.values.get_Item(0));

        this.transforms.addItem(transform);
        this.values.clear();
    }

    /**
     * With a single argument the centre is (0, 0); otherwise the second and third arguments are
     * read, so three arguments are expected.
     */
    public void addRotate() {
        SVGTransform transform = new SVGTransform();
        transform.setRotate(
                this.values.get_Item(0),
                this.values.size() == 1 ? 0 : this.values.get_Item(1),
                this.values.size() == 1 ? 0 : this.values.get_Item(2));

        this.transforms.addItem(transform);
        this.values.clear();
    }

    /**
     * A single argument scales both axes, so 2 gives (2, 2); with two arguments, 2 and 3 give (2,
     * 3).
     */
    public void addScale() {
        SVGTransform transform = new SVGTransform();
        transform.setScale(
                this.values.get_Item(0),
                this.values.size() == 1 ? this.values.get_Item(0) : this.values.get_Item(1));

        this.transforms.addItem(transform);
        this.values.clear();
    }

    /**
     * Needs six pending arguments, passed to SVGMatrix in the order they were added.
     */
    public void addMatrix() {
        SVGTransform transform = new SVGTransform();
        transform.setMatrix(new SVGMatrix(
                this.values.get_Item(0),
                this.values.get_Item(1),
                this.values.get_Item(2),
                this.values.get_Item(3),
                this.values.get_Item(4),
                this.values.get_Item(5)));

        this.transforms.addItem(transform);
        this.values.clear();
    }

    /**
     * A single argument translates along the first axis only, so 10 gives (10, 0).
     */
    public void addTranslate() {
        SVGTransform transform = new SVGTransform();
        transform.setTranslate(
                this.values.get_Item(0),
                this.values.size() == 1 ? 0 : this.values.get_Item(1));

        this.transforms.addItem(transform);
        this.values.clear();
    }

    /**
     * Scales the newest pending argument, for example 5 with scale 1 becomes 50; there must be at
     * least one.
     */
    public void scaleLastValue(long scale) {
        this.values.set_Item(this.values.size() - 1, this.values.get_Item(this.values.size() - 1) * (float) MathHelper.pow(10.0, scale));
    }

    /**
     * Returns the builder's own list, so transforms added later appear in it too.
     */
    public GenericList<SVGTransform> getTransforms() {
        return this.transforms;
    }

    @Override
    public Object getResult() {
        return getTransforms();
    }
}
