/*
 * Resolves named child containers lazily. Each PPT getter returns its cached field if set;
 * otherwise it finds the level by its name string and casts that level's child container. If there
 * is no such level and this container is expanded, it builds a new level holding the name and an
 * empty expanded container of the expected type. Otherwise it returns null. The PPTMac11 getter
 * only performs the lookup, with no caching or creation.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 Gives access to the ___PPT9, ___PPT10, ___PPT11, ___PPT12 and ___PPTMac11 containers
*/
public class PptDocumentStreams extends TextMasterStyle
{
    /**
     * Caches that stay null until a getter finds or creates its container; a null result is
     * retried on the next call.
     */
    private RecordList ppt9;
    private RecordContainer ppt10;
    private BrushPenRecord ppt11;
    private ExtendedRecord ppt12;

    /**
     Gets PPT9 container
    */
    public final RecordList getPpt9()
    {
        if (ppt9 != null)
        {
            return ppt9;
        }
        // The cast throws ClassCastException if the level with this name holds a child container
        // of another type.
        ContainerBase containerLevel = findLevelByName("___PPT9");
        if (containerLevel != null)
        {
            ppt9 = (RecordList) containerLevel.getChildContainer();
        }
        else if (isExpanded())
        {
            // The new level is appended to this container's children, with the name string as its
            // first child and the empty container as its second. Parent links are set on all
            // three.
            ContainerBase top = new ShapeExtension();
            top.setParent(this);
            getChildren().addItem(top);

            TextString ppt9Txt = new TextString("___PPT9", (short) 0);
            ppt9Txt.setParent(top);
            top.getChildren().addItem(ppt9Txt);

            ppt9 = new RecordList();
            ppt9.setExpanded(true);
            ppt9.setParent(top);
            top.getChildren().addItem(ppt9);
        }

        return ppt9;
    }

    /**
     Gets PPT10 container
    */
    public final RecordContainer getPpt10()
    {
        if (ppt10 != null)
        {
            return ppt10;
        }

        ContainerBase containerLevel = findLevelByName("___PPT10");
        if (containerLevel != null)
        {
            ppt10 = (RecordContainer) containerLevel.getChildContainer();
        }
        else if (isExpanded())
        {
            ContainerBase top = new ShapeExtension();
            top.setParent(this);
            getChildren().addItem(top);

            TextString ppt10Txt = new TextString("___PPT10", (short) 0);
            ppt10Txt.setParent(top);
            top.getChildren().addItem(ppt10Txt);

            ppt10 = new RecordContainer();
            ppt10.setExpanded(true);
            ppt10.setParent(top);

            top.getChildren().addItem(ppt10);
        }
        return ppt10;
    }

    /**
     Gets PPT11 container
    */
    public final BrushPenRecord getPpt11()
    {
        if (ppt11 != null)
        {
            return ppt11;
        }

        ContainerBase containerLevel = findLevelByName("___PPT11");
        if (containerLevel != null)
        {
            ppt11 = (BrushPenRecord) containerLevel.getChildContainer();
        }
        else if (isExpanded())
        {
            ContainerBase top = new ShapeExtension();
            top.setParent(this);
            getChildren().addItem(top);

            TextString ppt11Txt = new TextString("___PPT11", (short) 0);
            ppt11Txt.setParent(top);
            top.getChildren().addItem(ppt11Txt);

            ppt11 = new BrushPenRecord();
            ppt11.setExpanded(true);
            ppt11.setParent(top);

            top.getChildren().addItem(ppt11);
        }

        return ppt11;
    }

    /**
     Gets PPT12 container
    */
    public final ExtendedRecord getPpt12()
    {
        if (ppt12 != null)
        {
            return ppt12;
        }

        ContainerBase containerLevel = findLevelByName("___PPT12");
        if (containerLevel != null)
        {
            ppt12 = (ExtendedRecord) containerLevel.getChildContainer();
        }
        else if (isExpanded())
        {
            ContainerBase top = new ShapeExtension();
            top.setParent(this);
            getChildren().addItem(top);

            TextString ppt12Txt = new TextString("___PPT12", (short) 0);
            ppt12Txt.setParent(top);
            top.getChildren().addItem(ppt12Txt);

            ppt12 = new ExtendedRecord();
            ppt12.setExpanded(true);
            ppt12.setParent(top);

            top.getChildren().addItem(ppt12);
        }

        return ppt12;
    }

    /**
     Gets PPTMac11 container
    */
    public final ContainerBase getPptMac11()
    {
        // Returns the matched level itself rather than its child container, and it never builds
        // one.
        return findLevelByName("___PPTMac11");
    }
}
