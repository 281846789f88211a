/*
 * Reads and writes a paragraph's list membership through a property source, and returns the list
 * level format for it, resolved through the shared ListCollection. When the owning document is a
 * Document2 in mode 1, getters read the id and level through Paragraph2.fetchProperty with second
 * argument 1 and use cachedDocListFormat. Otherwise they read the raw properties and use
 * cachedListFormat. Level formats are found through getNearestParagraph and wrapped in a new
 * Paragraph3 with the font context before being cached.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

/**
 * Gives a paragraph's list id (property 1120) and level (property 1110) and caches the resolved
 * level format. Every setter must clear cachedListFormat and cachedDocListFormat.
 */
public class ParagraphListFormat
{
    private PropertySource paragraphProps;
    private IndexedStore fontContext;
    private ListCollection listCollection;
    private Paragraph3 cachedListFormat;
    private Paragraph3 cachedDocListFormat;

    ParagraphListFormat(PropertySource props, IndexedStore _fontTable, ListCollection lists)
    {
        paragraphProps = props;
        fontContext = _fontTable;
        listCollection = lists;
    }

    public void clearList()
    {
        // setList(null) already clears both caches and sets the list id and level to 0.
        setList(null);
        cachedListFormat = null;
    }

    public int getListLevel()
    {
        // Mode 1 of a Document2 selects the document-resolved value; any other document reads
        // property 1110 directly.
        Document2 doc = ArchiveUtil.tryCast(listCollection.getDocument(), Document2.class);
        if (doc != null && doc.getMode() == 1)
            return getListLevelFromDoc();
        return getListLevelRaw();
    }

    public void setListLevel(int value)
    {
        paragraphProps.setProperty(1110, value);
        cachedListFormat = cachedDocListFormat = null;
    }

    final int getListLevelRaw()
    {
        // Property 1110 is unboxed directly, so a null value throws.
        return ((Integer)paragraphProps.getProperty(1110)).intValue();
    }

    final int getListLevelFromDoc()
    {
        Paragraph2 symPara = ArchiveUtil.tryCast(paragraphProps, Paragraph2.class);
        // Falls back to the raw property when the source is not a Paragraph2.
        if (symPara != null)
            return ((Integer)symPara.fetchProperty(1110, 1)).intValue();
        return getListLevelRaw();
    }

    public ListLevel3 getList()
    {
        int listId = getListId();
        // An id of 0 means no list; any other id resolves through getNearestParagraph, which
        // clamps an unknown id to an existing list rather than returning null.
        if (listId != 0)
            return listCollection.getNearestParagraph(listId);
        return null;
    }

    public void setList(ListLevel3 newList)
    {
        if (newList == null)
        {
            setListId(0);
            setListLevel(0);
        }
        else
        {
            // A list from another document, or one flagged as a list-style definition, is rejected
            // before any property changes. The level is kept when a list is set and is reset to 0
            // only when the list is cleared.
            if (newList.getDocument() != listCollection.getDocument())
                throw new IllegalArgumentException("The list belongs to a different document.");
            if (newList.isFlagOne())
                throw new IllegalArgumentException("The list is a definition of a list style.");
            setListId(newList.getLevel());
        }
        cachedListFormat = cachedDocListFormat = null;
    }

    final ListLevel3 getListFromDoc()
    {
        int listId = getListIdFromDoc();
        if (listId != 0)
            return listCollection.getNearestParagraph(listId);
        return null;
    }

    public Paragraph3 getListFormat()
    {
        try
        {
            // The same mode test as getListLevel picks which cache is used; any exception is
            // rethrown wrapped in RuntimeException.
            Document2 doc = ArchiveUtil.tryCast(listCollection.getDocument(), Document2.class);
            if (doc != null && doc.getMode() == 1)
                return getDocListFormat();
            return getOwnListFormat();
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    private Paragraph3 getOwnListFormat()
    {
        try
        {
            // A null result is not remembered, so a list with no format for the level is looked up
            // again on each call.
            if (cachedListFormat == null)
            {
                ListLevel3 list = getList();
                Paragraph3 nl = list != null ? list.getLevelFormat(getListLevelRaw()) : null;
                cachedListFormat = nl != null ? new Paragraph3(nl, fontContext) : null;
            }
            return cachedListFormat;
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    final Paragraph3 getDocListFormat()
    {
        if (cachedDocListFormat == null)
        {
            ListLevel3 list;
            Paragraph3 format;
            if ((list = getListFromDoc()) != null)
                format = list.getLevelFormat(getListLevelFromDoc());
            else
                format = null;
            cachedDocListFormat = format != null ? new Paragraph3(format, fontContext) : null;
        }
        return cachedDocListFormat;
    }

    final int getListId()
    {
        return ((Integer)paragraphProps.getProperty(1120)).intValue();
    }

    // Keeps the paragraph indent consistent with the indent of the newly assigned list level.
    private void setListId(int newId)
    {
        Object oldId;
        int oldIdValue;
        int newShift = 0;
        // Property 1160 is read only when it is set directly on the paragraph; if it is absent,
        // every indent adjustment after the id is written is skipped.
        if ((oldId = paragraphProps.getDirectProperty(1160)) != null)
            oldIdValue = ((Integer)oldId).intValue();
        else
            oldIdValue = 0;
        // With an old 1160 value and a current list format, the old level's left plus first-line
        // indent is the shift to take back out, but only when 1160 is at least that large.
        if ((oldIdValue != 0) && (newId != 0) && (getListFormat() != null))
        {
            int oldShift = getListFormat().getParagraphProperties().getLeftIndent() + getListFormat().getParagraphProperties().getFirstLineIndent();
            if (oldIdValue >= oldShift)
                newShift = oldShift;
        }
        paragraphProps.setProperty(1120, newId);
        // Caches are cleared before the next getListFormat call so that it reads the new list's
        // level.
        cachedListFormat = cachedDocListFormat = null;
        if ((newId == 0) || (oldId == null) || (getListFormat() == null))
            return;
        // A direct 1160 value of zero is removed rather than adjusted.
        if (oldIdValue == 0)
        {
            paragraphProps.removeProperty(1160);
            return;
        }
        // With 1160 at 1440 and an old level of 720 left and -360 first line, the shift is 360; a
        // new level of 1080 and -360 then gives 1440 - 360 + 720 = 1800.
        int newIndent = oldIdValue - newShift + getListFormat().getParagraphProperties().getLeftIndent() + getListFormat().getParagraphProperties().getFirstLineIndent();
        paragraphProps.setProperty(1160, newIndent);
    }

    private int getListIdFromDoc()
    {
        Paragraph2 symPara;
        // Falls back to the raw list id when the source is not a Paragraph2.
        if ((symPara = ArchiveUtil.tryCast(paragraphProps, Paragraph2.class)) != null)
            return ((Integer)symPara.fetchProperty(1120, 1)).intValue();
        return getListId();
    }
}
