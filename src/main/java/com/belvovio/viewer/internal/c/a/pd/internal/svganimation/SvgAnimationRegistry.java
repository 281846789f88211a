/*
 * Holds one process-wide table that pairs node matchers with animation transforms, and reports
 * which transforms apply to a render context. The private constructor fills the table once.
 * getInstance creates the single instance lazily under a lock. findAnimators tests every matcher
 * against the context and collects the transform of each one that matches, so a single context can
 * yield several transforms.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svganimation;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.lf.lh;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.NodeMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.filters2.AttributeNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters2.ComputedValueFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters2.ElementSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.filters2.ElementTypeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters2.ReferencedNodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters2.SvgRootFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters2.ViewBoxNodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransform.MarkerRefTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransform.MarkerViewBoxTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransform.PercentSizeTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransform.ReferencedElementTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransform.SvgRootTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransform.MarkerUnitsTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransform.SvgSizeTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransform.PositionTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransform.SvgViewBoxTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.svgtransform.SvgViewportTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.Operators;

import java.util.Iterator;

public class SvgAnimationRegistry {
    /**
     * Guards the one-time construction in getInstance.
     */
    private static final Object lock = new Object();
    private static SvgAnimationRegistry instance;

    /**
     * Keys decide whether a context qualifies and values are the transforms returned for it; each
     * key is an ElementSelector with its chained addFilter calls.
     */
    private final Dictionary<NodeMatcher<RenderContext>, AnimationTransform> animators;

    private SvgAnimationRegistry() {
        animators = new Dictionary<NodeMatcher<RenderContext>, AnimationTransform>();
        // This entry uses a root filter on its own, without an element selector.
        animators.addItem(new SvgRootFilter(), new SvgSizeTransform());

        animators.addItem(new ElementSelector(lh.l8n), new SvgRootTransform());

        // The attribute name list holding viewBox narrows the lh.l8n selector for
        // SvgViewportTransform.
        GenericList<String> svgViewBoxAttr = new GenericList<String>();
        svgViewBoxAttr.addItem("viewBox");
        animators.addItem(new ElementSelector(lh.l8n).addFilter(new AttributeNameFilter(svgViewBoxAttr)),
                        new SvgViewportTransform());

        // The next entry gets its own list and adds an ElementTypeFilter as well, with both
        // filters passed through build().
        GenericList<String> viewBoxAttr = new GenericList<String>();
        viewBoxAttr.addItem("viewBox");

        animators.addItem(
                        new ElementSelector(lh.l8n).addFilter(new ElementTypeFilter().build())
                                        .addFilter(new AttributeNameFilter(viewBoxAttr).build()),
                        new SvgViewBoxTransform());

        // lh.l14v has two entries with different filters, each mapping to its own transform.
        animators.addItem(
                        new ElementSelector(lh.l14v).addFilter(new ViewBoxNodeFilter()),
                        new PercentSizeTransform());

        animators.addItem(new ElementSelector(lh.l14v).addFilter(new ReferencedNodeFilter()),
                        new ReferencedElementTransform());

        // x and y share one AttributeNameFilter, so a single PositionTransform entry covers both.
        GenericList<String> posAttrs = new GenericList<String>();
        posAttrs.addItem("x");
        posAttrs.addItem("y");

        animators.addItem(new ElementSelector(lh.l15v)
                        .addFilter(new AttributeNameFilter(posAttrs)),
                        new PositionTransform());

        // The function casts the context's element to SVGClipPathElement and returns its animated
        // clipPathUnits value, which the filter receives together with the constant 2; the cast
        // assumes that only clip path elements reach it.
        animators.addItem(new ElementSelector(lh.l10f).addFilter(new ComputedValueFilter(new AsyncFunc1<RenderContext, Integer>() {
            @Override
            public Integer invoke( RenderContext input) {
                return ((SVGClipPathElement)input.getElement()).getClipPathUnits().getAnimVal();
            }
        }, 2)), new PercentSizeTransform());

        // Same pattern for markers: the element is cast to SVGMarkerElement and its animated
        // markerUnits value is given to the filter with the constant 2.
        animators.addItem(new ElementSelector(lh.l13k).addFilter(new ComputedValueFilter(new AsyncFunc1<RenderContext, Integer>() {
            @Override
            public Integer invoke( RenderContext input) {
                return ((SVGMarkerElement)input.getElement()).getMarkerUnits().getAnimVal();
            }
        }, 2)), new MarkerUnitsTransform());

        GenericList<String> markerViewBoxAttr = new GenericList<String>();
        markerViewBoxAttr.addItem("viewBox");
        animators.addItem(new ElementSelector(lh.l13k).addFilter(new AttributeNameFilter(markerViewBoxAttr)),
                        new MarkerViewBoxTransform());

        GenericList<String> markerReference = new GenericList<String>();
        markerReference.addItem("refX");
        markerReference.addItem("refY");
        // refX and refY share one filter, which gives lh.l13k three entries in all.
        animators.addItem(new ElementSelector(lh.l13k).addFilter(new AttributeNameFilter(markerReference)),
                        new MarkerRefTransform());
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each building a table.
     */
    public static SvgAnimationRegistry getInstance() {
        if (instance == null)
            synchronized (lock) {
                if (instance == null)
                    instance = new SvgAnimationRegistry();
            }
        return instance;
    }

    /**
     * Returns a new list that is empty when no matcher fits; every entry is tested, so more than
     * one transform can come back.
     */
    public GenericList<AnimationTransform> findAnimators(RenderContext context) {
        GenericList<AnimationTransform> result = new GenericList<AnimationTransform>();
        Iterator iterator = animators.iterator();
        try {
            while (iterator.hasNext()) {
                // The raw iterator yields dictionary entries, so the cast restores the key and
                // value types.
                DictionaryEntry<NodeMatcher<RenderContext>, AnimationTransform> entry = (DictionaryEntry<NodeMatcher<RenderContext>, AnimationTransform>) iterator.next();
                if (entry.getKey().matches(context))
                    result.addItem(entry.getValue());
            }
        } finally {
            // Runs in finally, so a Disposable iterator is disposed even when a matcher throws.
            if (Operators.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

}
