/*
 * Gathers into a CffIndexList the children of every PrivateDictParser2 it accepts, and uses a
 * single such parser as its only child. Empty start and end patterns mean that no byte sequence
 * opens or closes it. reset installs a fresh list before the base reset, so entries from a
 * previous run are dropped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class CffSubroutineTable extends AbstractParser
{
private CffIndexList items;

public CffSubroutineTable(CffIndexContext context)
{
    // there are no specific start/end patterns.
    super(context, null);
    super.setChildren(new AbstractParser[] {
            new PrivateDictParser2(context, this, true, true)
    });
    this.endPatterns = new byte[0][];
    this.startPatterns = new byte[0][];
}

public CffIndexList attachChildren()
{
    return items;
}

public void setSubrs(CffIndexList items)
{
    this.items = items;
}

@Override
public void reset()
{
    setSubrs(new CffIndexList());
    super.reset();
}

@Override
public void accept(Object obj)
{
    PrivateDictParser2 privDict = TypeHelper.cast(obj, PrivateDictParser2.class);
    if (privDict != null)
    {
        attachChildren().add(privDict.attachChildren());
    }

    super.accept(obj);
}

@Override
protected void consume(int offset)
{
    super.consume(offset);
}
}
