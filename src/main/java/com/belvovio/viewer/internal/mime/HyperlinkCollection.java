/*
 * Keeps an ordered list of Hyperlink objects and enforces one rule on every write path: when a
 * selected link is added, inserted or set, every stored link of the same type, as judged by
 * HyperlinkType.areEqual, is deselected first. The typed get methods scan for the selected link of
 * one type, and the matching add helpers create a selected link of that type, so the last one
 * added wins. The Object-based CrossPaintContext members cast their arguments and forward to the
 * typed methods, so the rule holds through both entry points.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.converters.mail.mime.system.collections.generic.CrossPaintContext;
import com.belvovio.viewer.internal.converters.mail.mime.system.collections.generic.ItemEnumerator;
import com.belvovio.viewer.internal.collections4.ItemList;

import java.util.Iterator;

public class HyperlinkCollection implements CrossPaintContext {
    /**
     * The only storage; every read and write of the collection goes through this list.
     */
    private final ItemList<Hyperlink> links = new ItemList<Hyperlink>();

    public final void addDefaultLink(String href) {
        Hyperlink link = new Hyperlink();

        link.setType(HyperlinkType.getDefaultType());
        link.setHref(href);
        link.setSelected(true);

        addLink(link);
    }

    /**
     * A linear scan that returns the href of the first link that is both of the third type and
     * selected. It returns null when no such link exists. Because every add path deselects links
     * of the same type, at most one can match unless setSelected is called directly on a stored
     * link.
     */
    public final String getThirdLink() {
        for (Iterator linkEnumerator = this.iterator(); linkEnumerator.hasNext(); ) {
            Hyperlink current = (Hyperlink) linkEnumerator.next();

            if (HyperlinkType.areEqual(current.getType(), HyperlinkType.getThirdType()) &&
                    current.isSelected()) {

                return current.getHref();
            }
        }

        return null;
    }

    /**
     * Example: after addThirdLink("a") and then addThirdLink("b"), both links stay in the list,
     * "a" is no longer selected, and getThirdLink returns "b".
     */
    public final void addThirdLink(String href) {
        Hyperlink link = new Hyperlink();

        link.setType(HyperlinkType.getThirdType());
        link.setHref(href);
        link.setSelected(true);

        addLink(link);
    }

    /**
     * Uses the same scan as getThirdLink, for the fourth type.
     */
    public final String getFourthLink() {
        for (Iterator linkEnumerator = this.iterator(); linkEnumerator.hasNext(); ) {
            Hyperlink current = (Hyperlink) linkEnumerator.next();

            if (HyperlinkType.areEqual(current.getType(), HyperlinkType.getFourthType()) &&
                    current.isSelected()) {

                return current.getHref();
            }
        }

        return null;
    }

    public final void addFourthLink(String href) {
        Hyperlink link = new Hyperlink();

        link.setType(HyperlinkType.getFourthType());
        link.setHref(href);
        link.setSelected(true);

        addLink(link);
    }

    /**
     * Uses the same scan as getThirdLink, for the sixth type.
     */
    public final String getSixthLink() {
        for (Iterator linkEnumerator = this.iterator(); linkEnumerator.hasNext(); ) {
            Hyperlink current = (Hyperlink) linkEnumerator.next();

            if (HyperlinkType.areEqual(current.getType(), HyperlinkType.getSixthType()) &&
                    current.isSelected()) {

                return current.getHref();
            }
        }

        return null;
    }

    public final void addSixthLink(String href) {
        Hyperlink link = new Hyperlink();

        link.setType(HyperlinkType.getSixthType());
        link.setHref(href);
        link.setSelected(true);

        addLink(link);
    }

    // A selected link deselects the other links of the same type.
    public final void addLink(Hyperlink hyperlink) {
        Hyperlink newHyperlink = hyperlink;

        // An unselected link is appended without touching the other links, so any number of
        // unselected links of one type can coexist.
        if (newHyperlink.isSelected()) {
            for (Hyperlink link : this.links) {
                if (HyperlinkType.areEqual(link.getType(), newHyperlink.getType())) {
                    link.setSelected(false);
                }
            }
        }

        links.addItem(hyperlink);
    }

    /**
     * The deselect pass runs before insertItem, so same-type links are already deselected even if
     * the insert at index does not succeed.
     */
    public final void insertLink(int index, Hyperlink item) {
        if (item.isSelected()) {
            for (Hyperlink link : links) {
                if (HyperlinkType.areEqual(link.getType(), item.getType())) {
                    link.setSelected(false);
                }
            }
        }

        this.links.insertItem(index, item);
    }

    public final Hyperlink getLinkAt(int index) {
        return this.links.get_Item(index);
    }

    /**
     * The link being replaced is also deselected in this pass, but it is then dropped from the
     * list by set_Item.
     */
    public final void replaceLink(int index, Hyperlink value) {
        if (value.isSelected()) {
            for (Hyperlink link : this.links) {
                if (HyperlinkType.areEqual(link.getType(), value.getType())) {
                    link.setSelected(false);
                }
            }
        }

        this.links.set_Item(index, value);
    }

    public final boolean containsLink(Hyperlink item) {
        return links.containsItem(item);
    }

    @Override
    public final void clear() {
        this.links.clear();
    }

    public final int indexOfLink(Hyperlink item) {
        return this.links.indexOf(item);
    }

    /**
     * Removing a link changes no other link's flag. Removing the selected link of a type leaves
     * that type with none selected, so its get method returns null.
     */
    public final boolean removeLink(Hyperlink item) {
        return links.removeItem(item);
    }

    @Override
    public final void removeAt(int index) {
        this.links.removeAt(index);
    }

    public final void copyLinksTo(Hyperlink[] destination, int arrayIndex) {
        this.links.copyToTArray(destination, arrayIndex);
    }

    @Override
    public final int size() {
        return this.links.size();
    }

    @Override
    public final boolean isReadOnly() {
        return this.links.isReadOnly();
    }

    @Override
    public final ItemEnumerator<Hyperlink> iterator() {
        return this.links.iterator();
    }

    /**
     * The methods from here down to hasLink and copyLinksFrom are plain aliases that the
     * CrossPaintContext members below call.
     */
    public void appendLink(Hyperlink item) {
        addLink(item);
    }

    public boolean deleteLink(Hyperlink item) {
        return removeLink(item);
    }

    public void insertLinkAt(int index, Hyperlink item) {
        insertLink(index, item);
    }

    public int findLinkIndex(Hyperlink item) {
        return indexOfLink(item);
    }

    public boolean hasLink(Hyperlink item) {
        return containsLink(item);
    }

    public void copyLinksFrom(Hyperlink[] destination, int arrayIndex) {
        copyLinksTo(destination, arrayIndex);
    }

    /**
     * Each Object-typed member casts and forwards, so an argument that is not a Hyperlink throws
     * ClassCastException.
     */
    @Override
    public void set_Item(int i, Object value) {
        replaceLink(i, (Hyperlink) value);
    }

    @Override
    public Object get_Item(int i) {
        return getLinkAt(i);
    }

    @Override
    public void insertItem(int i, Object value) {
        insertLinkAt(i, (Hyperlink) value);
    }

    @Override
    public int indexOfItem(Object item) {
        return findLinkIndex((Hyperlink) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return deleteLink((Hyperlink) item);
    }

    @Override
    public void copyToTArray(Object[] destination, int arrayIndex) {
        // The destination must be a Hyperlink[] at runtime. A plain Object[] throws
        // ClassCastException on this cast.
        copyLinksFrom((Hyperlink[]) destination, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return hasLink((Hyperlink) item);
    }

    @Override
    public void addItem(Object item) {
        appendLink((Hyperlink) item);
    }

}
