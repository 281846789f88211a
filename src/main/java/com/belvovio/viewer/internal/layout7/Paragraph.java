/*
 * A document tree node that pairs a paragraph format (NodeFilter2) with a map of run properties
 * (AttributeMap). The format supplies the style id, the containment rule and the justification.
 * The run properties store the property values, including the indent values read and written by
 * the IndentPair accessors. Visibility and printability are decided recursively: a paragraph is
 * checked together with the nested Paragraph children found while walking its child list. Cloning
 * goes through the base node and then gives the copy its own deep-cloned format and property map.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

public class Paragraph extends CompositeNode<Node2> implements Formattable, IndentPair
{
    private NodeFilter2 paragraphFormat;
    private AttributeMap runProperties;
    private CharsetInfo frame;
    private boolean formatted;
    private boolean marked;

    /**
     * Starts with a fresh, empty AttributeMap, so the property map is never shared with another
     * paragraph.
     */
    Paragraph(Container2 document, NodeFilter2 paragraphFormat)
    {
        this(document, paragraphFormat, new AttributeMap());
    }

    Paragraph(Container2 document, NodeFilter2 paragraphFormat, AttributeMap runPr)
    {
        super(document);

        this.paragraphFormat = paragraphFormat;

        // Only the run properties are null-checked; paragraphFormat is stored as given, and
        // getStyleId, canContain and cloneNode call it directly.
        if (runPr == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: runPr");

        this.runProperties = runPr;
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    @Override
    final Node2 cloneNode(boolean cloneChildren, CopyContext context)
    {
        Paragraph cloneCore = (Paragraph)super.cloneNode(cloneChildren, context);
        // Both references are replaced with deep clones, so editing the copy's properties or
        // format does not change the original's.
        cloneCore.runProperties = (AttributeMap)this.runProperties.deepClone();
        cloneCore.paragraphFormat = (NodeFilter2)this.paragraphFormat.deepClone();

        return cloneCore;
    }

    @Override
    final int beginVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitParagraphStart(this);
    }

    @Override
    final int endVisit(NodeVisitor3 visitor) throws Exception {
        return visitor.visitParagraphEnd(this);
    }

    @Override
    final boolean canContain(Node2 childInstance)
    {
        return this.paragraphFormat.canContain(childInstance);
    }

    final Paragraph getRootParagraph()
    {
        Paragraph rootParagraph = this;

        // Climbs while the parent is a Paragraph and stops at the first non-Paragraph parent. If
        // this paragraph's parent is not a Paragraph, the result is this paragraph itself.
        for (Paragraph para = ArchiveUtil.as(rootParagraph.getParentNode(), Paragraph.class);
             para != null;
             para = ArchiveUtil.as(rootParagraph.getParentNode(), Paragraph.class))
        {
            rootParagraph = para;
        }

        return rootParagraph;
    }

    final boolean isVisible()
    {
        return this.hasSignificantContent() && this.hasVisibleContent();
    }

    final boolean isPrintable()
    {
        return this.hasSignificantContent() && this.hasPrintableContent();
    }

    /**
     * True if this paragraph is special, or if any nested Paragraph child is, checked recursively.
     * Other child types are ignored, so a non-special paragraph with no Paragraph children returns
     * false. The walk starts at getFirstChild and follows getPreviousSibling.
     */
    private boolean hasSignificantContent()
    {
        if (this.isSpecialNode())
            return true;

        Node2 childNode = this.getFirstChild();
        while (childNode != null)
        {
            Paragraph para = ArchiveUtil.as(childNode, Paragraph.class);
            if ((para != null) && para.hasSignificantContent())
                return true;

            childNode = childNode.getPreviousSibling();
        }

        return false;
    }

    /**
     * A special paragraph needs a primary entry in its run properties. Any nested Paragraph child
     * that fails the same test makes the whole result false, and a non-special paragraph with no
     * Paragraph children returns true.
     */
    private boolean hasVisibleContent()
    {
        if (this.isSpecialNode() && !this.runProperties.hasPrimaryIc())
            return false;

        Node2 childNode = this.getFirstChild();
        while (childNode != null)
        {
            Paragraph para = ArchiveUtil.as(childNode, Paragraph.class);
            if ((para != null) && !para.hasVisibleContent())
                return false;

            childNode = childNode.getPreviousSibling();
        }

        return true;
    }

    /**
     * Same rule as hasVisibleContent, but it checks the secondary entry of the run properties.
     */
    private boolean hasPrintableContent()
    {
        if (this.isSpecialNode() && !this.runProperties.hasSecondaryIc())
            return false;

        Node2 childNode = this.getFirstChild();
        while (childNode != null)
        {
            Paragraph para = ArchiveUtil.as(childNode, Paragraph.class);
            if ((para != null) && !para.hasPrintableContent())
                return false;

            childNode = childNode.getPreviousSibling();
        }

        return true;
    }

    /**
     * Special means the style id is none of the nine listed values. For example, style id 1 gives
     * false and style id 2 gives true.
     */
    private boolean isSpecialNode()
    {
        return ((this.getStyleId() != 1)
                && (this.getStyleId() != 0)
                && (this.getStyleId() != 8)
                && (this.getStyleId() != 24)
                && (this.getStyleId() != 25)
                && (this.getStyleId() != 12)
                && (this.getStyleId() != 11)
                && (this.getStyleId() != 14)
                && (this.getStyleId() != 7));
    }

    final boolean hasNonParagraphParent()
    {
        // Type 35 is what getNodeType returns for Paragraph, so this is true only when a parent
        // exists and is not a Paragraph; with no parent it is false.
        return (this.getParentNode() != null) && (this.getParentNode().getNodeType() != 35);
    }

    final boolean isFormatted() {
        return formatted;
    }

    final void setFormatted(boolean value) {
        this.formatted = value;
    }

    final boolean isMarked() {
        return marked;
    }

    final void setMarked(boolean value) {
        this.marked = value;
    }

    @Override
    @Deprecated
    public Object getPropertyValue(int propertyId)
    {
        return runProperties.getValue(propertyId);
    }

    @Override
    @Deprecated
    public Object getPropertyValueRange(int startDp, int endDp)
    {
        return runProperties.getRangeValue(startDp, endDp);
    }

    @Override
    @Deprecated
    public Object getChildAt(int index) {
        return NodeHelper.getValueAt(this, index);
    }

    @Override
    @Deprecated
    public void setPropertyValue(int propertyId, Object value)
    {
        runProperties.set(propertyId, value);
    }

    @Override
    @Deprecated
    public void removeProperty(int id)
    {
        runProperties.remove(id);
    }

    @Override
    @Deprecated
    public void clearProperties()
    {
        runProperties.clear();
    }

    @Override
    public int getNodeType()
    {
        return 35;
    }

    public Paragraph2 getParagraphProperties()
    {
        // Looks up the nearest ancestor of node type 8 and casts it to Paragraph2.
        return (Paragraph2)getAncestorByType(8);
    }

    final NodeFilter2 getParagraphFormat()
    {
        return paragraphFormat;
    }

    final AttributeMap getRunProperties()
    {
        return runProperties;
    }

    @Override
    @Deprecated
    public Paragraph2 getParagraphPr()
    {
        return this.getParagraphProperties();
    }

    @Override
    @Deprecated
    public Container2 getParentSection()
    {
        return this.getDocument();
    }

    @Override
    @Deprecated
    public AttributeMap getPropertiesAt(int dp)
    {
        return NodeHelper.getPropertiesAt(this, dp);
    }

    @Override
    @Deprecated
    public AttributeMap getProperties() { return runProperties; }

    /**
     * Replaces the map that every property accessor, the indent methods and cloneNode read from.
     */
    @Override
    @Deprecated
    public void setProperties(AttributeMap value) { runProperties = value; }

    /**
     * Builds the node type name, a space, and then one sibling index per level, from this node up
     * to the child of the root, joined with dots. Indices are counted from getFirstChild along
     * getPreviousSibling. For example, the third such child of a node that is itself the first
     * child of the root gives "<name> 2.0", the innermost index first.
     */
    final String getPathDescription()
    {
        StringBuilder sb = new StringBuilder(getNodeTypeName(getNodeType()));
        sb.append(' ');

        Node2 node = this;
        while ((node != null) && (node.getParentNode() != null))
        {
            Node2 n = node.getParentNode().getFirstChild();

            int index = 0;
            while ((n != null) && (n != node))
            {
                index += 1;
                n = n.getPreviousSibling();
            }

            ArchiveUtil.appendFormat(sb, "{0}{1}", new Object[] {(node == this) ? "" : ".", index});

            node = node.getParentNode();
        }

        return sb.toString();
    }

    public int getStyleId()
    {
        return this.paragraphFormat.getStyleId();
    }

    final CharsetInfo getFrame()
    {
        return frame;
    }

    final void setFrame(CharsetInfo value)
    {
        this.frame = value;
    }

    public int getJustification()
    {
        // Indent mode 0 means style id 1, and in that case paragraphFormat must be an
        // AlignedNodeFilter for the cast to succeed. Every other style returns 7.
        if (this.getIndentMode() == 0)
            return ((AlignedNodeFilter)this.paragraphFormat).getJustification();
        else
            return 7;
    }

    public int getIndentMode()
    {
        if (this.paragraphFormat.getStyleId() == 1)
            return 0;
        else
            return 1;
    }

    @Override
    @Deprecated
    public CloneableEntry getIndentStart()
    {
        return this.runProperties.getIndentStart();
    }

    @Override
    @Deprecated
    public void setIndentStart(CloneableEntry value)
    {
        // Indent start is stored under property id 14 and indent end under 12, while start and end
        // use 13 and 15.
        this.runProperties.set(14, value);
    }

    @Override
    @Deprecated
    public CloneableEntry getIndentEnd()
    {
        return this.runProperties.getIndentEnd();
    }

    @Override
    @Deprecated
    public void setIndentEnd(CloneableEntry value)
    {
        this.runProperties.set(12, value);
    }

    @Override
    @Deprecated
    public IndexedClone getStart()
    {
        return this.runProperties.getStart();
    }

    @Override
    @Deprecated
    public void setStart(IndexedClone value)
    {
        this.runProperties.set(13, value);
    }

    @Override
    @Deprecated
    public IndexedClone getEnd()
    {
        return this.runProperties.getEnd();
    }

    @Override
    @Deprecated
    public void setEnd(IndexedClone value)
    {
        this.runProperties.set(15, value);
    }

    @Override
    @Deprecated
    public void reset()
    {
        // Removes only the start and end values (ids 13 and 15); the indent start and end values
        // (ids 14 and 12) stay set.
        this.runProperties.remove(13);
        this.runProperties.remove(15);
    }
}
