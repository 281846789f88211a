package com.belvovio.viewer.internal.c.a.pd.internal.style;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.transform.Transform;

/**
 * Declares accessors and lifecycle calls for a style node; the order in which reset, load,
 * prepare, apply, commit, flush, finish, close and dispose are called is not fixed by this
 * interface.
 */
public interface PdfNode {
    /**
     Gets or sets State of the node.
    */
    PdfState getState();
    void setState(PdfState value);

    /**
     Gets properties of the node.
    */
    PdfProperties getProperties();

    /**
     Gets transform of the node.
    */
    Transform getTransform();

    /**
     Gets bounds of the node.
    */
    PdfBounds getBounds();

    /**
     Gets visible of the node.
    */
    boolean isVisible();

    /**
     Gets label of the node.
    */
    String getLabel();


    /**
     Reset node.
    */
    void reset();

    /**
     Flush node.
    */
    void flush();

    /**
     Set border info.
    */
    void setBorderInfo(CultureInfo2 culture);

    /**
     Closes this instance.
    */
    void close();

    /**
     Commits object state.
    */
    void commit();

    /**
     * Unlike its neighbours, apply has no documented contract here, so only its signature can be
     * relied on.
     */
    void apply();

    /**
     Validate node.
    */
    void validate();

    /**
     Set tag.
     @param tag Tag.
    */
    void setTag(String tag);

    /**
     Load node.
    */
    void load();

    /**
     Add node entry.
     @param kind Kind of set.
     @param label Label of set.
     @param text Text of set.
     @param offset Offset of node.
    */
    void addEntry(int kind, String label, String text, SizeF2 offset);

    /**
     Save the node state.
    */
    void save();

    /**
     Clear the node state.
    */
    void clear();

    /**
     Updates this instance.
    */
    void update();

    /**
     Context block instance.
    */
    DefaultBlock getContext();


    /**
     Dispose node.
    */
    void dispose();

    /**
     Prepare node.
    */
    void prepare();

    /**
     Finish of node.
    */
    void finish();

    /**
     Set value of node.
    */
    void setValue(Object value);
}
