/*
 * Walks a document and hands each attribute map it meets to the abstract addReference, leaving it
 * to subclasses what to do with each. endAt and beginContext both gather document-level maps: the
 * page list defaults, each group child's character properties, overrides of type 3 children,
 * list-format attributes in the font table, and legacy numbering levels. The visit methods add the
 * map carried by each visited node. Every visit returns 0.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

abstract class ReferenceCollector2 extends NodeVisitor3
{
    @Override
    public int endAt(Document2 doc)
    {
        collectDocument(doc);
        return 0;
    }

    @Override
    public int beginContext(ContextLookup vgsHeader)
    {
        collectDocument(vgsHeader);
        return 0;
    }

    private void collectDocument(DocumentModel doc)
    {
        collectRules(doc.getPageList());
        collectStyleReferences(doc.getFontTable());
    }

    private void collectRules(ResourceEntry rules)
    {
        addReference(rules.getParagraphDefaults());
        for (GroupChild sub : rules)
        {
            addReference(sub.getCharacterProps());
            // Only children of type 3 are cast to HyperlinkTarget so their override entries can be
            // collected.
            switch (sub.getType())
            {
                case 3:
                    collectRuleReferences((HyperlinkTarget) sub);
                    break;
            }
        }
    }

    private void collectRuleReferences(HyperlinkTarget data)
    {
        for (PageRun reference : data.getOverrides().getEntries())
            addReference(reference.getAttributes());
    }

    private void collectStyleReferences(ListCollection container)
    {
        // List formats
        for (int i = 0; i < container.getLevelCount(); i++)
        {
            TreeNode2 node = container.getLevel(i);
            for (ListFormat listFormat : node.getItems())
                addReference(listFormat.getAttributes());
        }
        // Flagged level entries of each list
        Iterator iterator = container.iterator();
        // A raw iterator, so each element is cast to NumberedList, and only levels marked legacy
        // contribute.
        while (iterator.hasNext())
        {
            NumberedList list = (NumberedList) iterator.next();
            for (NumberingLevel levelEntry : list.getLevelEntries())
                if (levelEntry.legacy)
                    addReference(levelEntry.getListLevel().getAttributes());
        }
    }

    @Override
    public int visitCell(Cell image)
    {
        addReference(image.getParagraphProperties());
        return 0;
    }

    @Override
    public int visitComment(Comment2 value)
    {
        addReference(value.getProperties());
        return 0;
    }

    @Override
    public int visitFootnote(Footnote elem)
    {
        addReference(elem.getProperties());
        return 0;
    }

    @Override
    public int visitPictureBullet(PictureBullet link)
    {
        addReference(link.getPropertiesMap());
        return 0;
    }

    @Override
    public int visitGraphic(GraphicNode elem)
    {
        addReference(elem.getPropertiesMap());
        return 0;
    }

    @Override
    public int visitMarker(Marker marker)
    {
        addReference(marker.getAttributes());
        return 0;
    }

    @Override
    public int visitImage(ImageElement image)
    {
        addReference(image.getAttributes());
        return 0;
    }

    @Override
    public int visitFieldBegin(StartNode field)
    {
        addReference(field.getAttributes());
        return 0;
    }

    @Override
    public int visitFieldSeparator(FieldSeparatorNode separator)
    {
        addReference(separator.getAttributes());
        return 0;
    }

    @Override
    public int visitToggle(ToggleNode toggle)
    {
        addReference(toggle.getAttributes());
        return 0;
    }

    @Override
    public int visitSparkline(SparklineGroup vmlShapeChart)
    {
        addReference(vmlShapeChart.getAttributes());
        return 0;
    }

    /**
     * Called once for every map met, with no filtering of duplicates or nulls in this class.
     */
    protected abstract void addReference(AttributeMap props);
}
