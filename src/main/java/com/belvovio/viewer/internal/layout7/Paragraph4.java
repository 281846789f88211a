/*
 * Represents a paragraph node whose children are CellNode items and whose own formatting lives in
 * a CellStyle map. Attribute reads check that map first, then walk the parent story's style
 * source, and finally fall back to CellStyle defaults. The ParagraphFormat6 and tab wrappers are
 * created lazily and route their reads and writes back through these attribute methods. The parent
 * story is the outermost ancestor cast to FieldBegin, and the first/last, index, list and
 * inheritance checks all depend on it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.Iterator;

public class Paragraph4 extends CompositeNode<CellNode> implements SeriesItem, ConnectorBuilder
{
    private int listId;
    private int listLevel;
    private CellStyle properties;
    private ParagraphFormat6 paragraphFormat;
    private ParseException2 tabs;

    /**
     * Starts with a fresh default CellStyle, so properties is non-null for paragraphs built this
     * way.
     */
    public Paragraph4(DocumentModel doc)
    {
        this(doc, CellStyle.createDefault());
    }

    Paragraph4(DocumentModel doc, CellStyle properties)
    {
        super(doc);
        this.properties = properties;
    }

    @Override
    public int getNodeType()
    {
        return 6;
    }

    public FieldBegin getParentStory()
    {
        return (FieldBegin) this.getOutermostParent();
    }

    public boolean isFirstParagraph()
    {
        return this == this.getParentStory().getFirstParagraph();
    }

    public boolean isLastParagraph()
    {
        return this == this.getParentStory().getLastParagraph();
    }

    /**
     * True only when widow control resolves to true on this paragraph and on every earlier one
     * back to the story's first paragraph, checked by recursing through previous nodes. For
     * example, with three paragraphs it is true for the third only if all three have it. The
     * previous node must be a Paragraph4, or the cast throws ClassCastException.
     */
    final boolean hasListFormatting()
    {
        if (!this.getParagraphFormat().isWidowControl())
            return false;
        if (!this.isFirstParagraph())
        {
            Paragraph4 paragraph = this;
            if (!((Paragraph4) paragraph.getPreviousNode()).hasListFormatting())
                return false;
        }
        return true;
    }

    final Paragraph4 getParentParagraph()
    {
        return (Paragraph4) this.getNextNode();
    }

    /**
     * Gives the paragraph's position among the parent story's children, or -1 when no parent story
     * is found.
     */
    final int getIndex()
    {
        FieldBegin parentStory;
        if ((parentStory = this.getParentStory()) != null)
            return parentStory.indexOfChild(this, true);
        return -1;
    }

    public CellNode getFirstCell()
    {
        return (CellNode) this.getFirstCompositeChild();
    }

    public CellNode getLastCell()
    {
        return (CellNode) this.getLastCompositeChild();
    }

    public ParseException2 getTabs()
    {
        if (this.tabs == null)
            this.tabs = new ParseException2(this);
        return this.tabs;
    }

    public ParagraphFormat6 getParagraphFormat()
    {
        if (this.paragraphFormat == null)
            this.paragraphFormat = new ParagraphFormat6(this);
        return this.paragraphFormat;
    }

    final CellStyle getProperties()
    {
        return this.properties;
    }

    final void setProperties(CellStyle properties)
    {
        this.properties = properties;
    }

    /**
     * Counts as a list item only when attribute 4290 resolves, locally or through the style chain,
     * to a value whose isPixels is true.
     */
    final boolean isListItem()
    {
        PreferredWidth listFormat;
        if ((listFormat = this.findListFormat()) != null && listFormat.isPixels())
            return true;
        return false;
    }

    /**
     * The pixel value is clamped at zero, so -5 yields 0 and 12 yields 12. Paragraphs that are not
     * list items always give 0.
     */
    final int getListIndent()
    {
        return this.isListItem() ? Math.max(this.findListFormat().getPixelValue(), 0) : 0;
    }

    // Looks up the value locally first, then along the parent story's format chain.
    private PreferredWidth findListFormat()
    {
        PreferredWidth attribute;
        // The loop body is empty. Its condition stores each lookup in attribute and stops at the
        // first non-null value, or when formatSet becomes null.
        if ((attribute = (PreferredWidth) this.getAttribute(4290)) == null)
            for (FormatSet formatSet = ArchiveUtil.asType(this.getParentStory().getStyleSource(), FormatSet.class); formatSet != null && (attribute = (PreferredWidth) formatSet.getAttribute(4290)) == null; formatSet = ArchiveUtil.asType(formatSet.getBase(), FormatSet.class))
            {
            }
        return attribute;
    }

    /**
     * Runs only when key 4005 is present. The style index must then resolve in the document's page
     * list to a style of type 3; otherwise value 11 is reset.
     */
    final void validateListReference()
    {
        Paragraph4 paragraph = this;
        if (paragraph.properties.containsKey(4005))
        {
            StyleCollection2 pageList = this.getDocument().getPageList();
            StyleItem style;
            if ((style = pageList.findStyleByIndex(this.properties.getStyleIndex(), false)) == null || style.getType() != 3)
            {
                Paragraph4 paragraph3 = this;
                paragraph3.properties.resetValue(11);
            }
        }
    }

    @Override
    final Node2 cloneNode(boolean deep, CopyContext context)
    {
        // Properties are deep-copied so that edits to the clone do not change this paragraph's
        // formatting.
        Paragraph4 paragraph = (Paragraph4) super.cloneNode(deep, context);
        paragraph.properties = (CellStyle) this.properties.deepCopy();
        // The cached wrappers were built with this paragraph as their owner. Clearing them makes
        // the clone create its own on first access.
        paragraph.paragraphFormat = null;
        paragraph.tabs = null;
        return paragraph;
    }

    /**
     * Formatting matches when the property maps match. If the properties are non-default and the
     * story is not plain, the first Cell (node type 8) under each paragraph's first child must
     * also agree on formatting 265. If either paragraph lacks a first child or such a cell, the
     * extra check is skipped and the result is true.
     */
    final boolean hasSameFormatting(Paragraph4 other)
    {
        Paragraph4 paragraph = this;
        CellStyle properties = paragraph.properties;
        if (!properties.matches(other.properties))
            return false;
        Paragraph4 paragraph2 = this;
        if (!paragraph2.properties.isDefault() && !paragraph2.getParentStory().isPlain())
        {
            CellNode firstCell1 = this.getFirstCell();
            CellNode firstCell2 = other.getFirstCell();
            if (ArchiveUtil.bothNotNull(firstCell1, firstCell2))
            {
                Cell nodeByTypeAndIndex = (Cell) firstCell1.getNodeByTypeAndIndex(8, 0, true);
                Cell nodeByTypeAndIndex2 = (Cell) firstCell2.getNodeByTypeAndIndex(8, 0, true);
                if (ArchiveUtil.bothNotNull(nodeByTypeAndIndex, nodeByTypeAndIndex2))
                    return nodeByTypeAndIndex.getFormatting(265).isSameFormat(nodeByTypeAndIndex2.getFormatting(265));
            }
        }
        return true;
    }

    /**
     * Inserts a new FieldBegin just before the current story and moves this paragraph and every
     * earlier sibling into it. The previous sibling is read before remove so that the walk
     * continues from the node's old position.
     */
    final void moveToNewSection()
    {
        FieldBegin parentStory = this.getParentStory();
        FieldBegin fieldBegin = new FieldBegin(parentStory.getDocument());
        parentStory.getParentNode().insertBefore(fieldBegin, parentStory);
        Node2 node2;
        for (Node2 node = this; node != null; node = node2)
        {
            node2 = node.getPreviousSibling();
            node.remove();
            fieldBegin.appendNode(node);
        }
    }

    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception
    {
        return this.acceptChildren(visitor);
    }

    @Override
    final int beginVisit(NodeVisitor3 visitor) throws Exception
    {
        return visitor.visitParagraphStart(this);
    }

    @Override
    final int endVisit(NodeVisitor3 visitor) throws Exception
    {
        return visitor.visitParagraphEnd(this);
    }

    @Override
    public String getText()
    {
        return super.getText();
    }

    @Override
    final String getTrailingText()
    {
        return TextMarks.PARAGRAPH_END;
    }

    @Override
    final boolean canContain(Node2 child)
    {
        return NodeHelper.isParagraphContent(child);
    }

    /**
     * Copies render settings index by index from this paragraph's tabs into the given collection.
     * Deep copies keep the two from sharing a settings object, and entries whose source settings
     * are null keep their own. Each index below the given collection's count is read from both
     * collections.
     */
    final void syncTabs(ParseException2 tabs)
    {
        this.getTabs().getCount();
        tabs.getCount();
        for (int i = 0; i < tabs.getCount(); ++i)
        {
            Disposable settings;
            if ((settings = this.getTabs().getItem(i).getRenderSettings()) != null)
                tabs.getItem(i).setRenderSettings((RenderSettings5) settings.deepCopy());
        }
    }

    /**
     * Resets the attribute style of each Cell in the type-8 node list built from this paragraph.
     */
    final void resetRunStyles()
    {
        Iterator iterator = this.createNodeList(8, true).iterator();
        while (iterator.hasNext())
            ((Cell) iterator.next()).getAttributes().resetStyle();
    }

    /**
     * Reads only this paragraph's own value, without any inheritance.
     */
    @Deprecated
    @Override
    public Object getAttribute(int index)
    {
        return this.properties.getLocal(index);
    }

    /**
     * When properties.get yields null, falls back to the story's style chain and then to the
     * defaults.
     */
    @Deprecated
    @Override
    public Object getAttributeOrInherited(int index)
    {
        Object o;
        if ((o = this.properties.get(index)) != null)
            return o;
        return this.getInheritedAttribute(index);
    }

    /**
     * When there is no parent story, or its style source is not a FormatSet, returns the CellStyle
     * default for the index.
     */
    @Deprecated
    @Override
    public Object getInheritedAttribute(int index)
    {
        SeriesItem o;
        if (this.getParentStory() != null && (o = (FormatSet) ArchiveUtil.asType(this.getParentStory().getStyleSource(), FormatSet.class)) != null)
            return o.getAttributeOrInherited(index);
        return CellStyle.getDefault(index);
    }

    @Deprecated
    @Override
    public void setAttribute(int attrIndex, Object value)
    {
        this.properties.set(attrIndex, value);
    }

    @Deprecated
    @Override
    public void clearAttributes()
    {
        this.properties.clear();
    }

    @Deprecated
    @Override
    public void flush()
            throws Exception
    {
        this.properties.commit();
    }

    final int getListId()
    {
        return this.listId;
    }

    final void setListId(int listId)
    {
        this.listId = listId;
    }

    final int getListLevel()
    {
        return this.listLevel;
    }

    final void setListLevel(int listLevel)
    {
        this.listLevel = listLevel;
    }

    /**
     * The border color and start/end accessors read through named CellStyle getters but write raw
     * keys 14, 12, 13 and 15. reset removes keys 13 and 15, the keys that setStart and setEnd
     * write.
     */
    @Deprecated
    @Override
    public CloneableEntry getLeftBorderColor()
    {
        Paragraph4 paragraph = this;
        return paragraph.properties.getLeftBorderColor();
    }

    @Deprecated
    @Override
    public void setLeftBorderColor(CloneableEntry value)
    {
        Paragraph4 paragraph = this;
        paragraph.properties.set(14, value);
    }

    @Deprecated
    @Override
    public CloneableEntry getRightBorderColor()
    {
        Paragraph4 paragraph = this;
        return paragraph.properties.getRightBorderColor();
    }

    @Deprecated
    @Override
    public void setRightBorderColor(CloneableEntry value)
    {
        Paragraph4 paragraph = this;
        paragraph.properties.set(12, value);
    }

    @Deprecated
    @Override
    public IndexedClone getStart()
    {
        Paragraph4 paragraph = this;
        return paragraph.properties.getStart();
    }

    @Deprecated
    @Override
    public void setStart(IndexedClone value)
    {
        Paragraph4 paragraph = this;
        paragraph.properties.set(13, value);
    }

    @Deprecated
    @Override
    public IndexedClone getEnd()
    {
        Paragraph4 paragraph = this;
        return paragraph.properties.getEnd();
    }

    @Deprecated
    @Override
    public void setEnd(IndexedClone value)
    {
        Paragraph4 paragraph = this;
        paragraph.properties.set(15, value);
    }

    @Deprecated
    @Override
    public void reset()
    {
        Paragraph4 paragraph = this;
        paragraph.properties.remove(13);
        paragraph = this;
        paragraph.properties.remove(15);
    }
}
