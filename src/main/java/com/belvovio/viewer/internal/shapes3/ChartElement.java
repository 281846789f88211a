/*
 * Builds and walks a tree of layout elements that mirrors a tree of model objects. createElement
 * picks a subclass from the model's runtime type. It then sets the shared SmartArtLayout context,
 * the parent and the model, appends the element to its parent's children, and recurses into the
 * model's own children for four model kinds. process runs onProcess on each element before its
 * children, while findDescendant, getAncestor and findByName search the built tree. Subclasses
 * hook in through getTypeName, render, canHaveChildren, getChildrenFor and onProcess.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartAxisSettings;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramChoice;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramConstraints;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.c.a.s.c.elements.FilterCriteria;
import com.belvovio.viewer.internal.c.a.s.c.elements.ForEachNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.LayoutConstraint;
import com.belvovio.viewer.internal.c.a.s.c.elements.LayoutNode2;
import com.belvovio.viewer.internal.shapes3.core.elements.ModelItem;
import com.belvovio.viewer.internal.c.a.s.c.elements.OrgChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.RuleList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeAttributes;
import com.belvovio.viewer.internal.c.a.s.c.elements.XmlElementBase;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

abstract class ChartElement {

    private SmartArtLayout context;
    private ChartElement parent;
    /**
     * Created lazily by getChildren, so it stays null for leaves until the list is first
     * requested; read it only through getChildren.
     */
    private ItemList children;
    private XmlElementBase model;

    public final ChartElement getParent() {
        return parent;
    }

    public final ItemList getChildren() {
        if (children == null)
            children = new ItemList();
        return children;
    }

    public final SmartArtLayout getContext() {
        return context;
    }

    protected final XmlElementBase getModel() {
        return model;
    }

    public String getTypeName() {
        return StringUtil.DEFAULT_FONT;
    }

    ///#region Creation / Relations

    public static ChartElement createElement(SmartArtLayout context, XmlElementBase model, ChartElement parent) {
        ChartElement element = null;

        // The checks run in this order and the first match wins, so a model that is an instance of
        // more than one listed type gets the earlier element kind. A model of any other type
        // leaves element null, and the method then returns null without attaching anything to the
        // parent.
        if (TypeUtil.isInstance(model, LayoutNode2.class))
            element = new ContainerNode(context, (LayoutNode2)model);
        else if (TypeUtil.isInstance(model, ForEachNode.class))
            element = new SeriesElement(context, (ForEachNode)model);
        else if (TypeUtil.isInstance(model, DiagramParam.class))
            element = SmartArtLayoutAlgorithm.create((DiagramParam)model);
        else if (TypeUtil.isInstance(model, ChartAxisSettings.class))
            element = new StyleHolder3((ChartAxisSettings)model);
        else if (TypeUtil.isInstance(model, ShapeAttributes.class))
            element = new ConnectorInfo((ShapeAttributes)model);
        else if (TypeUtil.isInstance(model, DiagramConstraints.class))
            element = new LayoutTreeConstraints((DiagramConstraints)model);
        else if (TypeUtil.isInstance(model, DiagramChoice.class))
            element = new ChartSeriesCollection(context, (DiagramChoice)model);
        else if (TypeUtil.isInstance(model, OrgChart.class))
            element = new PropertyValueFormatter((OrgChart)model);
        else if (TypeUtil.isInstance(model, RuleList.class))
            element = new ItemCollector((RuleList)model);
        else if (TypeUtil.isInstance(model, LayoutConstraint.class))
            element = new GroupShapeCollector((LayoutConstraint)model);
        else if (TypeUtil.isInstance(model, FilterCriteria.class))
            element = new FormatRule((FilterCriteria)model);

        if (element != null) {
            // These fields are set only here and in copyWithParent, after the constructor has run,
            // so a subclass constructor sees null from getContext, getParent and getModel.
            element.context = context;

            element.parent = parent;
            element.model = model;

            // Appending before the recursion below keeps siblings in model order, and each element
            // is listed under its parent before its own children are built.
            if (parent != null)
                parent.getChildren().add(element);

            // Only these four model kinds have their contents expanded: the first two walk
            // ModelItem children, and the last two walk arrays of rules or constraints. Child
            // models that match no type above yield null and are skipped.
            if (TypeUtil.isInstance(model, LayoutNode2.class)) {
                Iterator iterator;
                iterator = ((LayoutNode2)model).getChildren().iterator();
                try {
                    while (iterator.hasNext())
                        createElement(context, ((ModelItem)iterator.next()).getElement(), element);
                } finally {
                    // Iterators that implement Disposable are released in finally, so they are
                    // freed even when the loop throws or returns early. The same pattern guards
                    // every iterator loop in this class.
                    if (TypeUtil.isAssignable(iterator, Disposable.class))
                        ((Disposable)iterator).dispose();
                }
            } else if (TypeUtil.isInstance(model, ForEachNode.class)) {
                Iterator iterator;
                iterator = ((ForEachNode)model).getChildren().iterator();
                try {
                    while (iterator.hasNext())
                        createElement(context, ((ModelItem)iterator.next()).getElement(), element);
                } finally {
                    if (TypeUtil.isAssignable(iterator, Disposable.class))
                        ((Disposable)iterator).dispose();
                }
            } else if (TypeUtil.isInstance(model, RuleList.class)) {
                LayoutConstraint[] constraints;
                constraints = ((RuleList)model).getRules();
                for (LayoutConstraint constraint : constraints)
                    createElement(context, constraint, element);
            } else if (TypeUtil.isInstance(model, DiagramConstraints.class)) {
                FilterCriteria[] filters;
                filters = ((DiagramConstraints)model).getConstraintArray();
                for (FilterCriteria filter : filters)
                    createElement(context, filter, element);
            }
        }

        return element;
    }

    /**
     * Builds a fresh subtree from this element's model and context instead of cloning this
     * element, so only children derived from the model come along. The new element is also
     * appended to the parent's children when parent is not null.
     */
    public final ChartElement copyWithParent(ChartElement parent) {
        ChartElement element = createElement(getContext(), model, parent);
        element.parent = parent;
        return element;
    }

    ///#endregion

    // Rendering

    public void render(LayoutBlock block, ElementNode node) {
    }

    /**
     * Pre-order walk: an element's onProcess finishes before any child's, and siblings run in list
     * order. Going through getChildren gives a leaf an empty list instead of null.
     */
    public final void process() {
        onProcess();

        Iterator iterator;
        iterator = getChildren().enumerate();
        try {
            while (iterator.hasNext()) {
                ChartElement child = (ChartElement)iterator.next();
                child.process();
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
    }

    /**
     * Defaults to false. findDescendant descends only into children that override this to return
     * true, while findByName ignores it.
     */
    protected boolean canHaveChildren() {
        return false;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0} ({1})", new Object[]{ObjectUtils.getTypeHandle(this).getName(), getTypeName()});
    }

    /**
     * Searches the list from getChildrenFor in two passes. First every direct child is tested
     * against type; only if none matches does it recurse, in order, into children whose
     * canHaveChildren is true, each using its own getChildrenFor with the same node and layout. A
     * direct child therefore always wins over a deeper match. Returns null when nothing matches.
     */
    public final <T extends ChartElement> T findDescendant(Class<T> type, ElementNode node, LayoutBlock layout) {
        ItemList list = getChildrenFor(node, layout);

        Iterator iterator;
        iterator = list.enumerate();
        try {
            while (iterator.hasNext()) {
                ChartElement child = (ChartElement)iterator.next();
                if (TypeUtil.isInstance(child, type))
                    return (T)child;
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        iterator = list.enumerate();
        try {
            while (iterator.hasNext()) {
                ChartElement child = (ChartElement)iterator.next();
                if (child.canHaveChildren()) {
                    ChartElement result = child.findDescendant(type, node, layout);
                    if (result != null)
                        return (T)result;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        return null;
    }

    /**
     * Starts at the parent, so this element itself is never returned, and climbs until it reaches
     * an element of the given type; returns null past the root.
     */
    public final <T extends ChartElement> T getAncestor(Class<T> type) {
        ChartElement result = getParent();
        while (result != null && !TypeUtil.isInstance(result, type))
            result = result.getParent();

        return result != null && TypeUtil.isInstance(result, type) ? (T)result : null;
    }

    /**
     * Searches the subtree under the given parent, not under this element. It first checks the
     * direct children with StringUtil.equals on getTypeName, then searches each child's subtree
     * depth-first, returning the first match or null.
     */
    public final ChartElement findByName(ChartElement parent, String name) {
        Iterator iterator;

        iterator = parent.getChildren().enumerate();
        try {
            while (iterator.hasNext()) {
                ChartElement child = (ChartElement)iterator.next();
                if (StringUtil.equals(child.getTypeName(), name))
                    return child;
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        iterator = parent.getChildren().enumerate();
        try {
            while (iterator.hasNext()) {
                ChartElement result = (ChartElement)iterator.next();
                result = findByName(result, name);
                if (result != null)
                    return result;
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        return null;
    }

    /**
     * The default ignores node and layout and returns the plain child list; subclasses may supply
     * a different list per node and layout for findDescendant.
     */
    public ItemList getChildrenFor(ElementNode node, LayoutBlock layout) {
        return getChildren();
    }

    protected void onProcess() {
    }
}
