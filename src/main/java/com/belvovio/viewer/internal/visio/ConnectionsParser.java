/*
 * Reads Row entries from a Section into Tabs objects and appends them to the collection given at
 * construction. parseContent walks the children, and readRow builds one Tabs from the current
 * attributes through TextRowLoader and adds it. registerHandlers maps the Row name to a handler.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.collections.lookup.NameIndex;

class ConnectionsParser extends ElementLoaderBase
{
    private TabsCollection connections;
    
    public ConnectionsParser(NamedNode node, TabsCollection connections, ReadContext context)
    {
        super(node, context);
        this.connections = connections;
    }        
    
    @Override
    protected void parseContent () throws Exception
    {
        ValueHolder4 name = new ValueHolder4();
        name.setValue("");
        while (attributes.readChildOf(name, "Section"))
        {
            // Only index 0, Row, is handled; other child names are skipped because there is no
            // default case.
            switch (rowNames.indexOf(name.getValue()))
            {
                case 0:    //Row                    
                    readRow();
                    break;                    
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception
    {
        getHandlers().register("Row", new ElementHandler[] {new ElementHandler(this, "NewTabs")});
    }
    
    
    public void readRow() throws Exception
    {
        Tabs tabs = new Tabs(getSource());
        // A missing IX attribute leaves Integer.MIN_VALUE as the row index.
        tabs.setIX(getAttributes().getInt("IX", Integer.MIN_VALUE));
        new TextRowLoader(tabs, getAttributes()).run();
        connections.add(tabs);
    }
    
    private static final NameIndex rowNames = new NameIndex("Row");
}
