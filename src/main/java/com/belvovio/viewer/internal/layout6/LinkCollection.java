/*
 * Ordered link store for a Context, backed by a VersionedList and kept in step with link
 * attachment. The package-private insert adds a link only when both endpoints are set and then
 * attaches it. Public add and addLink refuse to add anything. Removal and clear detach each link
 * before taking it out, so a link leaves the list and its endpoints' tables together.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.layout6.errors.ArgumentNullException;

import java.util.Comparator;

public class LinkCollection extends SortableList {

    private final VersionedList<Link> links;
    private final Context owner;

    LinkCollection(Context owner) {
        this.owner = owner;
        links = new VersionedList<Link>();
    }


    public Link getLinkAt(int value) {
        return links.getAt(value);
    }


    @Override
    public boolean add(Object value) {
        return addLink((Link) value);
    }

    final void insert(Link value) {
        tryInsert(value);
    }

    public final boolean addLink(Link value) {
        // Always throws, so add(Object) never stores a link and links enter only through insert.
        throw new java.lang.UnsupportedOperationException(EncodedStrings.decode(new byte[]{}));
    }

    @Override
    public final boolean remove(Object value) {
        // A null argument throws rather than returning false.
        if (value == null) {
            throw new ArgumentNullException(EncodedStrings.decode(new byte[]{}));
        }
        Link link = (Link) value;
        link.detach();
        return links.removeItem(link);
    }

    final Link peekLink(int index) {
        return getLinkAt(index);
    }

    public final Link removeLinkAt(int index) {
        Link res = this.getLinkAt(index);
        res.detach();
        this.remove(res);
        return res;
    }

    @Override
    public final int size() {
        return links.size();
    }

    @Override
    public final void clear() {
        // Removes from the front until empty, detaching each link before it leaves the list.
        while (links.size() > 0) {
            links.getAt(0).detach();
            links.removeAt(0);
        }
    }

    @Override
    public void sort(Comparator comparer) {
        links.sort(comparer);
    }

    private boolean tryInsert(Link link) {
        // Links with a missing endpoint are refused with false. An accepted link is stored before
        // attach runs, and insert ignores the returned flag.
        if (link.getEnd() != null && link.getStart() != null) {
            this.links.addItem(link);
            ((Link) link).attach();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object remove(int index) {
        return removeLinkAt(index);
    }

    @Override
    Object getItem8(int index) {
        return peekLink(index);
    }

    @Override
    public Object get(int index) {
        return getLinkAt(index);
    }
}
