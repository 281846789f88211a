/*
 * Base for records that hold other records. readBody parses children from the stream until the
 * header's declared length is used up, and writeBody and getDataSize emit and measure them again.
 * The lookup helpers search the direct children, except collectChildrenOfType, which searches the
 * whole subtree. Empty TextMasterStyle children are left out of both writing and sizing, so the
 * two stay consistent. insertChildSorted keeps children in the order given by a subclass's
 * getOrderKeys table.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.office.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

import java.util.Iterator;

public abstract class EscherContainer extends Record {
    /**
     * Changed only through setExpanded. Clearing the flag calls onCollapse; setting it does
     * nothing more.
     */
    private boolean expanded = false;

    public final boolean isExpanded() {
        return expanded;
    }

    public final void setExpanded(boolean value) {
        this.expanded = value;
        if (!value) {
            onCollapse();
        }
    }

    public void onCollapse() {
    }

    /**
     * Children keep stream order after readBody, except where insertChildSorted places new ones.
     */
    private ItemList<Record> children = new ItemList<Record>(10);

    public final ItemList<Record> getChildren() {
        return children;
    }

    public final Record getChild(int idx) {
        return children.get_Item(idx);
    }

    @Override
    public String toString() {
        MutableString sb = new MutableString();
        sb.appendFormatWith("{0} Start\n", ObjectUtils.getTypeHandle(this).getName());
        sb.appendFormatWith("Self: {0}\n", super.toString());
        for (int i = 0; i < getChildren().size(); i += 1) {
            sb.appendFormatWith("{0}\n", getChildren().get_Item(i));
        }
        sb.appendFormatWith("{0} End\n", ObjectUtils.getTypeHandle(this).getName());
        return sb.toString();
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // The end is fixed once, before any child is read, so the loop consumes header length
        // bytes from the current position. A child that runs past endPos ends the loop there.
        long endPos = reader.getBaseStream().getPosition() + getHeader().getLength();
        while (reader.getBaseStream().getPosition() < endPos) {
            Record rec = RecordFactory.readRecord(reader, this);
            getChildren().addItem(rec);
        }
    }

    @Override
    public void writeBody(RecordWriter writer) {
        for (int i = 0; i < getChildren().size(); i += 1) {
            Record rec = getChildren().get_Item(i);
            // Empty text master styles are skipped
            if (!(TypeUtil.isInstance(rec, TextMasterStyle.class) &&
                    ((TextMasterStyle) rec).getChildren().size() == 0)) {
                getChildren().get_Item(i).write(writer);
            }
        }
    }

    @Override
    public int getDataSize() {
        int result = 0;
        for (int i = 0; i < getChildren().size(); i += 1) {
            Record rec = getChildren().get_Item(i);
            // This must use the same skip test as writeBody, or the size given for the container
            // would not match the bytes written.
            if (!(TypeUtil.isInstance(rec, TextMasterStyle.class) &&
                    ((TextMasterStyle) rec).getChildren().size() == 0)) {
                // The 8 counts each child's header. For example, two children with 4 and 10 body
                // bytes give 8+4 + 8+10 = 30.
                result += 8 + rec.getDataSize();
            }
        }
        return result;
    }

    public final Record findChildValue(int type) {
        for (int i = 0; i < getChildren().size(); i += 1) {
            Record rec = TypeUtil.cast(getChildren().get_Item(i), Record.class);
            // Compares the whole getVersionAndInstance value with type and returns seal() of the
            // first match, or null when no child matches.
            if (rec.getVersionAndInstance() == type)
                return rec.seal();
        }
        return null;
    }

    public static ItemList<Record> collectChildrenOfType(EscherContainer cont, int type) {
        ItemList<Record> result = new ItemList<Record>();
        collectChildrenOfTypeInto(cont.getChildren(), type, result);
        return result;
    }

    // Inserts the child before the first existing child that comes later in the order keys
    // (pairs of record type and instance; Integer.MAX_VALUE matches any instance).
    public final void insertChildSorted(Record child) {
        int[] org = getOrderKeys();
        child.setParent(this);
        int myIndex = 0;
        // Finds the key pair for the child's kind, masking the type to its low 16 bits. If no pair
        // matches, the child is appended.
        for (; myIndex + 1 < org.length &&
                (org[myIndex] != (child.getVersionAndInstance() & 0xFFFF) ||
                        (org[myIndex + 1] != Integer.MAX_VALUE && org[myIndex + 1] != child.getHeader().getInstance()));
             myIndex = myIndex + 2) ;
        if (myIndex + 1 >= org.length) {
            getChildren().addItem(child);
            return;
        }
        {
            int i = 0;
            int orderIndex = 0;
            // Walks the existing children while tracking the current pair. A child that matches
            // the current pair is stepped over; otherwise the search moves forward to that child's
            // own pair.
            while (i < getChildren().size()) {
                Record curr = getChildren().get_Item(i);
                if (org[orderIndex] != (curr.getVersionAndInstance() & 0xffff) ||
                        ((org[orderIndex + 1] != Integer.MAX_VALUE) && (org[orderIndex + 1] != curr.getHeader().getInstance()))) {
                    int j = orderIndex + 2;
                    while (j + 1 < org.length &&
                            (org[j] != (curr.getVersionAndInstance() & 0xffff) ||
                                    ((org[j + 1] != Integer.MAX_VALUE) && (org[j + 1] != curr.getHeader().getInstance())))) {
                        j = j + 2;
                    }
                    // An existing child that no later pair matches stops the walk, and the new
                    // child goes just before it.
                    if (j + 1 >= org.length) {
                        getChildren().insertItem(i, child);
                        return;
                    }
                    // Inserts once an existing child's pair comes after the new child's. For
                    // example, with keys {4100, any, 4026, 0} and children [TextString 4026/0],
                    // inserting a 4100 record gives myIndex 0. The first child matches pair 2, and
                    // since 2 > 0 the new record goes in at index 0.
                    if (j > myIndex) {
                        getChildren().insertItem(i, child);
                        return;
                    }
                    // Because j searches only after orderIndex, a child whose pair lies earlier in
                    // the keys is treated like an unlisted one. When j equals myIndex, the new
                    // child ends up after the existing children of its kind.
                    orderIndex = j;
                } else {
                    i = i + 1;
                }
            }
        }
        // Reached when every existing child sorts at or before the new one, so the new child goes
        // last.
        getChildren().addItem(child);
    }

    /**
     * Both constructors give every container header version 0xF. Subclasses then set their own
     * type, as ChildRecordsContainer and ShapeOptionsContainer do.
     */
    EscherContainer() {
        this.getHeader().setVersion((byte) 0xF);
        this.getHeader().setType(0);
    }

    EscherContainer(int type) {
        this.getHeader().setVersion((byte) 0xF);
        this.getHeader().setType(type);
    }

    /**
     * Searches depth first in pre-order. A matching record is collected but not searched further,
     * so a match nested inside another match is never found. Only containers are descended into.
     */
    private static void collectChildrenOfTypeInto(Enumerable<Record> source, int type, ItemList<Record> result) {
        Iterator<Record> en = source.iterator();
        try {
            while (en.hasNext()) {
                Record rec = en.next();
                if (rec.getVersionAndInstance() == type)
                    result.addItem(rec);
                else {
                    EscherContainer cont = TypeUtil.cast(rec, EscherContainer.class);
                    if (cont != null) {
                        collectChildrenOfTypeInto(cont.getChildren(), type, result);
                    }
                }
            }
        } finally {
            // Releases the iterator when it is Disposable, even if the recursion throws.
            if (TypeUtil.isAssignable(en, Disposable.class)) {
                ((Disposable) en).dispose();
            }
        }
    }

    public final Record findChildByTypeAndInstance(int type, short instance) {
        for (int i = 0; i < getChildren().size(); i += 1) {
            Record rec = TypeUtil.cast(getChildren().get_Item(i), Record.class);
            // Both the full getVersionAndInstance value and the header instance must match.
            // Returns seal() of the first hit, or null.
            if (rec.getVersionAndInstance() == type && rec.getHeader().getInstance() == instance)
                return rec.seal();
        }
        return null;
    }

    protected final TextString findTextPropertiesByInstance(short instance) {
        for (int i = 0; i < getChildren().size(); i += 1) {
            // Unlike the other finders, this returns the child itself rather than seal(), and it
            // considers only TextString children.
            if (TypeUtil.isInstance(getChildren().get_Item(i), TextString.class)) {
                if (getChildren().get_Item(i).getHeader().getInstance() == instance)
                    return (TextString) getChildren().get_Item(i);
            }
        }
        return null;
    }

    protected int[] getOrderKeys() {
        // Subclasses that call insertChildSorted must override this. Keys are flat (type,
        // instance) pairs, with Integer.MAX_VALUE as a wildcard instance.
        throw new NotSupportedException();
    }
}
