/*
 * Keeps a document's masters in list order and owns a MasterShortcuts list that uses this
 * collection's node as its parent. add syncs style sheets with the document, reparents the master,
 * then replaces a missing or clashing relationship id and a clashing numeric ID before storing it.
 * Lookups scan the list linearly and return the first match or null, and disposeAll empties the
 * list from the end and disposes each master.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.ArgumentFormatter;
import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;
import com.belvovio.viewer.internal.visio.runtime.system.ParseException2;
import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

import java.util.Iterator;

public class Masters extends Collection {
    private NamedNode element;
    private MasterShortcuts masterShortcuts;

    Masters(NamedNode parent) {
        this.element = new MastersElement(this, parent);
        // Created after element is set, so the shortcut list parents its items to the
        // MastersElement.
        masterShortcuts = new MasterShortcuts(getElement());
    }

    public MasterShortcuts getMasterShortcuts() {
        return masterShortcuts;
    }

    NamedNode getElement() {
        return element;
    }

    String getTypeName() {
        return "Masters";
    }

    public int add(Master item) {
        // Style sheets are synced before the master joins the list; getDocument resolves the
        // document through this collection's node.
        StyleSheetSynchronizer.syncStyleSheets(getDocument(), item);
        item.getElement().setParent(getElement());
        // A missing or already used relationship id is replaced by a new one
        if (item.getRelId() == null || item.getRelId().length() == 0 || containsRelId(item.getRelId())) {
            // Example: with a masters count of 4 the new id is "rId5"; the count is read before
            // this item is stored.
            item.setRelId("rId" + (getDocument().getMasters().getCount() + 1));
        }

        // A clashing ID becomes the masters count plus 3, so 4 masters give ID 7; the new value is
        // assigned without a second lookup.
        if (findMasterById(item.getID()) != null) {
            item.setID(getDocument().getMasters().getCount() + 3);
        }

        return IndexFinder.add(getList(), item);
    }

    void disposeAll() {
        // Walks backwards so removeAt does not shift indexes that are still to be visited; each
        // master leaves the list before it is disposed.
        for (int i = getCount() - 1; i >= 0; i--) {
            Master master = getMaster(i);
            removeAt(i);
            master.dispose();
        }

        ParseException2.release(this);
    }

    public Master getMaster(int index) {
        return (Master) getList().get(index);
    }

    public Master findMasterById(int id) {
        Master result = null;
        // An id of -1 means no id and returns null without scanning, while Integer.MIN_VALUE is
        // still searched for.
        if (id != -1) {
            Iterator iterator = getList().iterator();

            while (iterator.hasNext()) {
                Master master = (Master) iterator.next();
                if (master.getID() == id) {
                    result = master;
                    break;
                }
            }
        }

        return result;
    }

    public Master findMasterByName(String sName) {
        Master result = null;
        if (sName != null && !"".equals(sName)) {
            Iterator iterator = getList().iterator();

            while (iterator.hasNext()) {
                Master target = (Master) iterator.next();
                // Matches either the name or the NameU value exactly; the first master in list
                // order wins.
                if (MessageFormatter.areEqual(target.getName(), sName) || MessageFormatter.areEqual(target.getNameU(), sName)) {
                    result = target;
                    break;
                }
            }
        }

        return result;
    }

    Master findMasterByNameIgnoreCase(String sName) {
        Master result = null;
        if (sName != null && !"".equals(sName)) {
            Iterator iterator = getList().iterator();

            while (iterator.hasNext()) {
                Master target = (Master) iterator.next();
                // Lower-cases both sides with the default locale; a null name or NameU on any
                // master scanned makes this throw.
                if (MessageFormatter.areEqual(target.getName().toLowerCase(), sName.toLowerCase()) || MessageFormatter.areEqual(target.getNameU().toLowerCase(), sName.toLowerCase())) {
                    result = target;
                    break;
                }
            }
        }

        return result;
    }

    Master findMasterByUniqueId(String sUniqueId) {
        Master result = null;
        if (sUniqueId != null && !"".equals(sUniqueId)) {
            Iterator iterator = getList().iterator();

            while (iterator.hasNext()) {
                Master target = (Master) iterator.next();
                // Only the master's formatted unique ID is upper-cased, so sUniqueId must already
                // be in upper case to match.
                if (MessageFormatter.areEqual(ArgumentFormatter.format(target.getUniqueID()).toUpperCase(), sUniqueId)) {
                    result = target;
                    break;
                }
            }
        }

        return result;
    }

    public boolean containsRelId(String relId) {
        Master result = null;
        // Null or empty input returns false without scanning; otherwise the result is true once
        // any master carries an equal relId.
        if (relId != null && !"".equals(relId)) {
            Iterator iterator = getList().iterator();

            while (iterator.hasNext()) {
                Master target = (Master) iterator.next();
                if (MessageFormatter.areEqual(target.getRelId(), relId)) {
                    result = target;
                    break;
                }
            }
        }

        return result != null;
    }

    private VisioDocument getDocument() {
        // Only one level up here, because this collection's node sits directly under the document
        // node; any other parent fails the cast.
        return ((VisioDocument.DocumentElement) getElement().getParent()).getDocument();
    }

    class MastersElement extends NamedNode {
        private Masters masters;

        MastersElement(Masters target, NamedNode parent) {
            super(target.getTypeName(), parent);
            masters = target;
        }

        @Override
        boolean isDefault() {
            return masters.isDefault();
        }
    }
}
