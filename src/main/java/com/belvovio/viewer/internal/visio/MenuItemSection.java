/*
 * Loads the rows of a section into Act items. Each Row element starts a new Act, adds it to the
 * shared ShapeList and gives it an ID, and the cell elements that follow fill that Act until the
 * next Row. readItems drives the loop, mapping each element name through itemKeys to one read
 * method.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.util.common.lookup.NameIndex;

class MenuItemSection extends ElementLoaderBase
{
    /**
     * This is the item that cell elements write into, replaced at each Row; a cell element
     * arriving before the first Row would dereference null.
     */
    private Act currentItem;
    /**
     * Shared list that collects every created Act and supplies the number its ID is built from.
     */
    private ShapeList idAllocator;
    /**
     * The position of each name here is its case number in readItems, so keep the order in step
     * with the switch.
     */
    private static final NameIndex itemKeys = new NameIndex("Row", "Menu", "Action", "Checked", "Disabled", "ReadOnly", "Invisible", "BeginGroup", "TagName", "ButtonFace", "SortKey");

    public MenuItemSection(NamedNode node, ShapeList idAllocator, ReadContext source)
    {
        super(node, source);
        this.idAllocator = idAllocator;
    }

    @Override
    protected void readItems() throws Exception
    {
        ValueHolder4 holder = new ValueHolder4();
        // holder carries each element name out of nextElement, and the loop runs until nextElement
        // returns false. Names that are not in itemKeys match no case and are skipped.
        holder.setValue("");
        while (attributes.nextElement(holder, "Section"))
        {
            switch (itemKeys.indexOf(holder.getValue()))
            {
                case 0:
                    createItem();
                    continue;

                case 1:
                    readMenu();
                    continue;

                case 2:
                    readAction();
                    continue;

                case 3:
                    readChecked();
                    continue;

                case 4:
                    readDisabled();
                    continue;

                case 5:
                    readReadOnly();
                    continue;

                case 6:
                    readInvisible();
                    continue;

                case 7:
                    readBeginGroup();
                    continue;

                case 8:
                    readTagName();
                    continue;

                case 9:
                    readButtonFace();
                    continue;

                case 10:
                    readSortKey();
                    continue;
            }
        }
    }

    @Override
    protected void registerHandlers()throws Exception
    {
        getHandlers().register("Row", new ElementHandler[] { new ElementHandler(this, "NewAct") });
        getHandlers().register("Menu", new ElementHandler[] { new ElementHandler(this, "LoadMenu") });
        getHandlers().register("Action", new ElementHandler[] { new ElementHandler(this, "LoadAction") });
        getHandlers().register("Checked", new ElementHandler[] { new ElementHandler(this, "LoadChecked") });
        getHandlers().register("Disabled", new ElementHandler[] { new ElementHandler(this, "LoadDisabled") });
        getHandlers().register("ReadOnly", new ElementHandler[] { new ElementHandler(this, "LoadReadOnly") });
        getHandlers().register("Invisible", new ElementHandler[] { new ElementHandler(this, "LoadInvisible") });
        getHandlers().register("BeginGroup", new ElementHandler[] { new ElementHandler(this, "LoadBeginGroup") });
        getHandlers().register("TagName", new ElementHandler[] { new ElementHandler(this, "LoadTagName") });
        getHandlers().register("ButtonFace", new ElementHandler[] { new ElementHandler(this, "LoadButtonFace") });
        getHandlers().register("SortKey", new ElementHandler[] { new ElementHandler(this, "LoadSortKey") });
    }

    /**
     * Nothing remains to do after the loop, because all the work happens per element.
     */
    @Override
    protected void finishLoad()
    {
    }

    public void createItem()
    {
        currentItem = new Act(getSource());
        // Name and NameU both come from the same N attribute, each keeping its current value as
        // the default.
        currentItem.setName(this.getAttributes().getStringAttr("N", currentItem.getName()));
        currentItem.setNameU(this.getAttributes().getStringAttr("N", currentItem.getNameU()));
        // The ID is whatever add returns plus one, so a return of 0 gives ID 1.
        currentItem.setID(idAllocator.add(currentItem) + 1);
    }

    public void readMenu()
    {
        this.applyStr2Value(currentItem.getMacro());
    }

    public void readAction()
    {
        try
        {
            // Any exception from applyMeasure is discarded, so a bad Action cell does not stop the
            // remaining elements from loading.
            this.applyMeasure(currentItem.getXValue());
        }
        catch (Exception e)
        {
        }
    }

    public void readChecked()
    {
        // Checked, ReadOnly, Invisible and BeginGroup map to bool flags 1, 3, 4 and 5, and
        // Disabled to its own cell, all read through applyFraction.
        this.applyFraction(currentItem.getBoolFlag1());
    }

    public void readDisabled()
    {
        this.applyFraction(currentItem.getDisabled());
    }

    public void readReadOnly()
    {
        this.applyFraction(currentItem.getBoolFlag3());
    }

    public void readInvisible()
    {
        this.applyFraction(currentItem.getBoolFlag4());
    }

    public void readBeginGroup()
    {
        this.applyFraction(currentItem.getBoolFlag5());
    }

    public void readTagName()
    {
        this.applyStr2Value(currentItem.getTagName());
    }

    public void readButtonFace()
    {
        this.applyStr2Value(currentItem.getButtonFace());
    }

    public void readSortKey()
    {
        // SortKey is stored in the cell returned by getExtra.
        this.applyStr2Value(currentItem.getExtra());
    }
}
