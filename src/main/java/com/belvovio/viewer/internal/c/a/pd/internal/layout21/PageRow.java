package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.FormulaNode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Line;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.LinkedList;
import java.util.List;

import static com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils.checkNotNull;

/**
 * Holds the collection of elements representing a single line in row, built for the document.
 */
public final class PageRow
{
    private List<Node> nodes;
    private float indent;
    private float spacing;
    /**
     * A new row is visible, but clear() hides it.
     */
    private boolean visible = true;
    private float margin;
    private boolean keepWithNext = false;
    private float gap;
    private float padding;
    private List<List<PageRow>> childRows;

    /**
     * Initializes a new instance of {@link PageRow} class.
     */
    public PageRow()
    {
        this.nodes = new LinkedList<>();
        this.childRows = new LinkedList<>();
    }

    /**
     * Initializes a new instance of {@link PageRow} class which clones the specified row.
     *
     * @param row The instance of {@link PageRow} which should be cloned.
     */
    PageRow(PageRow row)
    {
        // Nodes are shared with the source row, while child rows are copied recursively.
        // Visibility and keepWithNext are not copied and keep their defaults.
        checkNotNull(row, "pageRow");
        this.nodes = new LinkedList<>();
        this.childRows = new LinkedList<>();

        this.copyChildRows(row.getChildRows());
        this.setSpacing(row.getSpacing());
        this.setMargin(row.getMargin());
        this.setGap(row.getGap());
        this.setPadding(row.getPadding());
        this.nodes.addAll(row.getNodes());
        this.setIndent(row.getIndent());
    }

    List<List<PageRow>> getChildRows()
    {
        return childRows;
    }

    /**
     * Width of content of the current row.
     */
    public float getHeight()
    {
        // Returns the logical width of the nodes, despite its name.
        return LatexTextUtils.getLogicalWidth(nodes);
    }


    float getContentHeight()
    {
        float width = this.getHeight();
        //leading list items should not be included in box width
        for (int i = 0; i < nodes.size() && (nodes.get(i) instanceof Line || nodes.get(i).getParent() instanceof Line); i++)
            width -= LatexTextUtils.getWidth(nodes.get(i));

        return width;
    }

    /**
     * Indicates whether row is empty or not.
     *
     * @return If row is empty.
     */
    public boolean isEmpty()
    {
        return this.nodes.isEmpty();
    }

    /**
     * Get offset for the origin of the current row structure.
     *
     * @return The constant indent.
     */
    float getIndent()
    {
        return this.indent;
    }

    /**
     * Measures width of the line.
     *
     * @return The width of the line.
     */
    float measureWidth(LatexTextUtils.MetricDirection direction)
    {
        checkNotNull(direction, "bound");
        // An empty row measures 0 without asking LatexTextUtils.
        return this.isEmpty() ? 0 : LatexTextUtils.getMetric(nodes, direction);
    }

    /**
     * @return Get set of Latex elements composing the current row.
     */
    public List<Node> getNodes()
    {
        return nodes;
    }

    /**
     * Collects formula nodes of the composite nodes and translates the row by the specified indent.
     *
     * @param indent The math indent.
     * @return The collection of formula nodes.
     */
    List<Node> collectBoxes(float indent)
    {
        List<Node> formulae = new LinkedList<>();

        for (Node node : nodes)
        {
            // Plain nodes are not collected, but they are still translated below.
            if (!(node instanceof CompositeShape))
                continue;

            // A composite that is itself a formula is added, and so are its formula children.
            if (node instanceof FormulaNode)
                formulae.add(node);

            CompositeShape parent = (CompositeShape) node;
            for (Node nestedNode : parent)
                if (nestedNode instanceof FormulaNode)
                    formulae.add(nestedNode);
        }

        // The translation happens after collecting and moves every node in the row.
        LatexTextUtils.translateRight(nodes, indent);
        return formulae;
    }

    /**
     * Sets the offset of content to the argument.
     *
     * @param indent The value of indent.
     */
    void setIndent(float indent)
    {
        this.indent = indent;
    }

    /**
     * Translates specified node structure by <paramref name="horizontalOffset"/> units to the right.
     *
     * @param horizontalOffset A new horizontal offset of the text.
     * @param index  The index of node to which the translation should be applied.
     */
    void adjustNodeAt(int index, float horizontalOffset)
    {
        // The index must lie in 0 to size - 1.
        if (index < 0 || index >= nodes.size())
            throw new IllegalArgumentException("Specified index should be positive value less than list size");

        LatexTextUtils.translateRight(nodes.get(index), horizontalOffset);
    }

    /**
     * Gets the number of nodes.
     *
     * @return The number of nodes.
     */
    int getNodeCount()
    {
        return this.nodes.size();
    }

    /**
     * Counts all nodes which are neither {@link Line} nor children of {@link Line}.
     *
     * @return Count of nodes of not list type.
     */
    int countNonListNodes()
    {
        int count = 0;
        for (int i = 0; i < nodes.size(); i++)
        {
            // Unlike getContentHeight, list nodes are skipped wherever they sit in the row, not
            // only at its start.
            if (nodes.get(i) instanceof Line)
                continue;

            if (nodes.get(i).getParent() instanceof Line)
                continue;

            count++;
        }
        return count;
    }

    private void copyChildRows(List<List<PageRow>> value)
    {
        for (List<PageRow> childListRows : value)
        {
            List<PageRow> rows = new LinkedList<>();
            for (PageRow currentRow : childListRows)
            {
                rows.add(new PageRow(currentRow));
            }
            this.childRows.add(rows);
        }
    }

    /**
     * Sets the visibility state of the row.
     *
     * @param visible Visibility state.
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Gets the visibility state of the row.
     */
    public boolean isVisible()
    {
        return this.visible;
    }

    /**
     * Sets or gets the state of content keep flag.
     */
    public void setKeepWithNext(boolean keepProce)
    {
        this.keepWithNext = keepProce;
    }

    public boolean isKeepWithNext()
    {
        return this.keepWithNext;
    }

    /**
     * Initialize position for row.
     */
    void clear()
    {
        this.nodes.clear();
        this.childRows.clear();
        // Indent, gap, padding and keepWithNext survive a clear.
        this.visible = false;
        this.setSpacing(0);
        this.setMargin(0);
    }

    /**
     * Removes the specified node.
     */
    void removeNode(Node node)
    {
        checkNotNull(node, "apsNode");
        // Removes only the first equal occurrence. A node that is not in the row is ignored.
        this.nodes.remove(node);
    }

    /**
     * Adds specified nodes to the end of the collection of nodes.
     */
    void addNodes(List<Node> contents)
    {
        checkNotNull(contents, "list");
        nodes.addAll(contents);
    }

    /**
     * Adds specified node to the end of the collection of nodes.
     */
    public void addNode(Node node)
    {
        checkNotNull(node, "apsNode");
        nodes.add(node);
    }

    void setSpacing(float spacing)
    {
        this.spacing = spacing;
    }

    float getSpacing()
    {
        return this.spacing;
    }

    void setMargin(float margin)
    {
        this.margin = margin;
    }

    float getMargin()
    {
        return this.margin;
    }

    float getPadding()
    {
        return padding;
    }

    void setPadding(float childPadding)
    {
        this.padding = childPadding;
    }

    void setGap(float gap)
    {
        this.gap = gap;
    }

    float getGap()
    {
        return this.gap;
    }
}
