/*
 * Binds an ArcToCoordinate to a FontTable element under the name InfiniteLine. IX and Del move as
 * attributes, while the X, Y, A and B cells move as child elements. afterRead matches each child
 * name by its position in attributeNames and loads it into the wrapped object as a measure.
 * afterWrite writes the four cells back in the same order.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.drawing.visio.support.common.lookup.NameIndex;

class InfiniteLineRecord extends FontTable
{
    private ArcToCoordinate infiniteLine;
    /**
     * Order matters: each name's position is its case number in afterRead, so inserting or
     * reordering a name shifts every later case.
     */
    private static final NameIndex attributeNames = new NameIndex(
            "X",
            "Y",
            "A",
            "B");

    public InfiniteLineRecord(ArcToCoordinate infiniteLine, WriteContext context) throws Exception
    {
        super(infiniteLine.getNode(), context);
        this.infiniteLine = infiniteLine;
    }

    @Override
    protected void afterRead() throws Exception
    {
        ValueHolder4 name = new ValueHolder4();
        // A child whose index falls outside 0 to 3 matches no case and is not loaded.
        while (getElement().nextElement(name, "InfiniteLine"))
        {
            {
                switch (attributeNames.indexOf(name.getValue()))
                {
                    case 0:
                        saveX();
                        break;
                    case 1:
                        saveY();
                        break;
                    case 2:
                        saveA();
                        break;
                    case 3:
                        saveB();
                        break;
                }
            }
        }
    }

    @Override
    protected void afterWrite() throws Exception
    {
        writeX("X");
        writeY("Y");
        writeA("A");
        writeB("B");
    }

    @Override
    protected void readAttributes()
    {
        // The current IX and Del are passed as fallbacks, so the object keeps those values
        // whenever the reader falls back.
        infiniteLine.setIX(getElement().getInt("IX", infiniteLine.getIX()));
        infiniteLine.setDel(getElement().getBoolean("Del", infiniteLine.getDel()));
    }

    @Override
    protected void writeAttributes() throws Exception
    {
        // Writes the same two attributes that readAttributes reads, in the same order.
        getWriter().writeInt("IX", infiniteLine.getIX());
        getWriter().writeBoolean("Del", infiniteLine.getDel());
    }

    public void saveX() throws Exception
    {
        // All four cells load through applyMeasure and write through saveCell, so they share one
        // kind of value.
        applyMeasure(infiniteLine.getX());
    }

    public void saveY() throws Exception
    {
        applyMeasure(infiniteLine.getY());
    }

    public void saveA() throws Exception
    {
        applyMeasure(infiniteLine.getA());
    }

    public void saveB() throws Exception
    {
        applyMeasure(infiniteLine.getB());
    }

    public void writeX(String aname) throws Exception
    {
        saveCell(aname, infiniteLine.getX());
    }

    public void writeY(String aname) throws Exception
    {
        saveCell(aname, infiniteLine.getY());
    }

    public void writeA(String aname) throws Exception
    {
        saveCell(aname, infiniteLine.getA());
    }

    public void writeB(String aname) throws Exception
    {
        saveCell(aname, infiniteLine.getB());
    }
}
