/*
 * Keeps a list of SheetObject connections for an owning Argument, creating them by type code and
 * naming them "Connection" plus a number. Lookups go by list position (getConnection), by objectId
 * (getConnectionById), or by description string among enabled CommonProperties entries
 * (indexOfConnection). setConnectionString updates the description of an enabled type-4
 * connection. copyFrom rebuilds entries of three known subclasses bound to this collection.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

public class ConnectionCollection extends ItemList6 {
    Argument owner;

    ConnectionCollection(Argument owner)
    {
        this.owner = owner;
    }

    public SheetObject getConnection(int index)
    {
        return (SheetObject) items.get(index);
    }

    @Override
    public Object get(int index) {
        return getConnection(index);
    }

    /**
     * Appends the connection and returns its zero-based position.
     */
    int addItem(SheetObject connection)
    {
        ListUtils.add(items, connection);
        return getCount() - 1;
    }

    /**
     * isNew is a one-element out parameter. It is set true first and cleared only when an existing
     * connection with the same type code and a String tag equal to objName is found among the
     * first connTypeId entries.
     */
    SheetObject findOrAddConnection(int connTypeId, int conRefType, Argument plugin, String objName, boolean[] isNew)
    {
        isNew[0] = true;

        for (int i = 0; i < connTypeId; i++)
        {
            SheetObject conn = getConnection(i);
            if (conn.typeCode == conRefType)
            {
                if (conn.tag != null) {
                    if ((conn.tag instanceof String) && StringUtils.equals((String)conn.tag, objName)) {
                        isNew[0] = false;
                        return conn;
                    }
                }
            }
        }
        SheetObject conn2 = createConnection(conRefType, plugin);
        ListUtils.add(items, conn2);
        // The new connection's objectId is the list size after adding, so a collection that held
        // two entries gives the new one objectId 3.
        conn2.objectId = getCount();
        return conn2;
    }

    static SheetObject createConnection(int type, Argument plugin)
    {
        SheetObject res = null;
        // Type 6 builds a TextItem, type 4 a CommonProperties, and every other code a LicenseType;
        // the given code is stored as typeCode in each case.
        switch (type) {
            case 6:
                res = new TextItem(plugin.getProperties());
                break;
            case 4:
                res = new CommonProperties(plugin.getProperties());
                break;
            default:
                res = new LicenseType(plugin.getProperties());
        }
        res.typeCode = type;
        // The name's number comes from the plugin property count plus one, not from this
        // collection's size.
        res.name = ("Connection" + (plugin.getProperties().getCount() + 1));
        return res;
    }

    boolean setConnectionString(int id, String connectionString)
    {
        SheetObject c = getConnectionById(id);
        // Returns false when no connection has that id, when it is not type 4, or when it is
        // disabled.
        if ((c == null) || (c.getType() != 4)) {
            return false;
        }
        CommonProperties oleCon = (CommonProperties)c;
        if (!oleCon.isEnabled()) {
            return false;
        }
        oleCon.setDescription(connectionString);
        return true;
    }

    int addConnection(String connString)
    {
        // Passing false skips the search, so every call appends a new connection even if the same
        // string already exists.
        return indexOfConnection(connString, false);
    }

    int indexOfConnection(String connString, boolean shouldExist)
    {
        // With shouldExist true, the first enabled CommonProperties whose description equals
        // connString is reused and its index returned.
        if (shouldExist) {
            for (int i = 0; i < getCount(); i++) {
                SheetObject conn2 = getConnection(i);
                if ((conn2 instanceof CommonProperties)) {
                    CommonProperties oleCon = (CommonProperties)conn2;
                    if ((oleCon.isEnabled()) && (StringUtils.equals(oleCon.getDescription3(), connString))) {
                        return i;
                    }
                }
            }
        }
        CommonProperties conn = new CommonProperties(this);
        conn.setType(4);
        // Here objectId is the size before adding plus one, and the name uses that id; with three
        // entries, the new one gets objectId 4, the name "Connection4" and the returned index 3.
        conn.objectId = (getCount() + 1);
        conn.setDescription(connString);
        conn.setEnabled(true);
        conn.name = ("Connection" + conn.objectId);

        ListUtils.add(items, conn);
        return getCount() - 1;
    }

    public SheetObject getConnectionById(int id)
    {
        SheetObject result = null;
        // Linear scan that returns the first match, or null.
        for (int i = 0; i < getCount(); i++) {
            SheetObject tmp = (SheetObject) items.get(i);
            if (tmp.getObjectId() == id) {
                return tmp;
            }
        }
        return result;
    }

    void copyFrom(ConnectionCollection src)
    {
        for (int i = 0; i < src.getCount(); i++)
        {
            SheetObject conn = null;
            // Copies are appended after any existing entries; source entries of any other class
            // are skipped, so the copy can hold fewer items than the source.
            if ((src.getConnection(i) instanceof LicenseType)) {
                conn = new LicenseType(this);
                conn.copyFrom(src.getConnection(i));
            } else if ((src.getConnection(i) instanceof TextItem)) {
                conn = new TextItem(this);
                conn.copyFrom(src.getConnection(i));
            } else if ((src.getConnection(i) instanceof CommonProperties)) {
                conn = new CommonProperties(this);
                conn.copyFrom(src.getConnection(i));
            }
            if (null != conn) {
                addItem(conn);
            }
        }
    }
}
