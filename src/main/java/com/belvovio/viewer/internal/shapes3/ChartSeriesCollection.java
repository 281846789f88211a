/*
 * Builds a conditional chart element from a DiagramChoice: each if-branch becomes a rule paired
 * with the child elements created from its children, and the else-branch becomes a default group.
 * At render time getChildrenFor tests the rules in branch order and picks the first matching
 * group, falling back to the default group. Only the chosen group is rendered.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.common.office.shapes3.system.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramChoice;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.LayoutNode;

class ChartSeriesCollection extends ChartElement {

    /**
     * series and seriesGroups are parallel lists, so entry i of one belongs with entry i of the
     * other. Both are filled in the same constructor loop, which keeps the indexes aligned.
     */
    private ItemList<SmartArtRule> series = new ItemList<>();
    private ItemList<ElementList> seriesGroups = new ItemList<>();
    private ElementList defaultGroup;

    @Override
    public String getTypeName() {
        return ((DiagramChoice) getModel()).getName();
    }

    public ChartSeriesCollection(ChartContext6 context, DiagramChoice model) {
        // Children for which createElement returns null are skipped, so a group can be shorter
        // than its branch or even empty.
        for (LayoutNode ifBranch : model.getIfBranches()) {
            series.addItem(new SmartArtRule(ifBranch, this));

            ElementList subElements = new ElementList();
            Iterator iterator = ifBranch.getChildren().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ChartElement createdElement = createElement(context, ((ElementHolder) iterator.next()).getElement(), this);
                    if (createdElement != null) {
                        subElements.add(createdElement);
                    }
                }
            } finally {
                // The iterator is disposed in finally only if it implements Disposable, so it is
                // released even when createElement throws.
                if (TypeUtil.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            seriesGroups.addItem(subElements);
        }

        // The default group is always created, even when the else-branch has no nodes, so
        // getChildrenFor never returns null for this class.
        defaultGroup = new ElementList();
        Iterator iterator = model.getElseBranch().getNodes().getEnumerator();
        try {
            while (iterator.hasNext()) {
                ChartElement createdElement = createElement(context, ((ElementHolder) iterator.next()).getElement(), this);
                if (createdElement != null) {
                    defaultGroup.add(createdElement);
                }
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void render(LayoutBlock drawer, ElementNode contex) {
        // Each element in the chosen group is rendered in list order with the same drawer and
        // node.
        ElementList group = getChildrenFor(contex, drawer);
        if (group != null) {
            Iterator iterator = group.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ((ChartElement) iterator.next()).render(drawer, contex);
                }
            } finally {
                if (TypeUtil.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public ElementList getChildrenFor(ElementNode node, LayoutBlock drawer) {
        // The first rule that evaluates true wins, and later rules are never evaluated. If no rule
        // matches, the else-branch group is returned.
        for (int i = 0; i < seriesGroups.size(); i++) {
            if (series.get_Item(i).evaluate(node, drawer)) {
                return seriesGroups.get_Item(i);
            }
        }

        return defaultGroup;
    }

    @Override
    protected boolean canHaveChildren() {
        return true;
    }
}
