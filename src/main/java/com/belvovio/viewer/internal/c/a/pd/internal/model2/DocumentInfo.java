/*
 * Turns one XML node into the document's summary data: the largest unit id, page area, three lists
 * of resource locations, template pages and a default color space. parse creates an empty instance
 * and readFields makes a single pass over the child nodes, sending each child to a branch by its
 * name. Single values are set as they are met, while repeated children are gathered into local
 * lists that become arrays only after the pass ends. Children with any other name are skipped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeCheck;

import java.util.Iterator;

/**
 Common information about the document.
 */
public class DocumentInfo {
    /**
     The maximal unique identifier of units in the document.
     */
    private long maxUnitId;

    /**
     * Stays 0 when no MaxUnitID child is present or none of them parses.
     */
    final long getMaxUnitId() {
        return maxUnitId;
    }

    final void setMaxUnitId(long value) {
        maxUnitId = value;
    }

    /**
     Gets the page area of the document.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.page.PageBoxes pageArea;

    public final com.belvovio.viewer.internal.c.a.pd.internal.page.PageBoxes getPageArea() {
        return pageArea;
    }

    final void setPageArea(com.belvovio.viewer.internal.c.a.pd.internal.page.PageBoxes value) {
        pageArea = value;
    }

    /**
     The locations of public resources of the document.
     */
    private String[] publicResources;

    /**
     * Returns the stored array itself, so changing its elements changes this instance.
     */
    public final String[] getPublicResources() {
        return publicResources;
    }

    final void setPublicResources(String[] value) {
        publicResources = value;
    }

    /**
     The locations of internal resources of the document.
     */
    private String[] internalResources;

    final String[] getInternalResources() {
        return internalResources;
    }

    final void setInternalResources(String[] value) {
        internalResources = value;
    }

    /**
     The locations of document resources of the document.
     */
    private String[] documentResources;

    public final String[] getDocumentResources() {
        return documentResources;
    }

    final void setDocumentResources(String[] value) {
        documentResources = value;
    }

    /**
     Gets template pages of the document.
     */
    private Layer2[] templatePages;

    public final Layer2[] getTemplatePages() {
        return templatePages;
    }

    final void setTemplatePages(Layer2[] value) {
        templatePages = value;
    }

    /**
     Gets the default color space of the document.
     */
    private Long[] defaultColorSpace = new Long[1];

    /**
     * The holder slot is null until a DefaultCS child parses, so callers must check it before
     * unboxing.
     */
    final Long[] getDefaultColorSpace() {
        return defaultColorSpace;
    }

    final void setDefaultColorSpace(Long[] value) {
        // Copies value[0] into the existing holder instead of replacing it; value needs at least
        // one element.
        defaultColorSpace[0] = value[0];
    }

    /**
     Parses an XML node to the document info instance.
     
     @param node The XML node to parse.
     */
    static DocumentInfo parse(XmlNode2 node) {
        DocumentInfo documentInfo = new DocumentInfo();
        readFields(node, documentInfo);

        return documentInfo;
    }

    private static void readFields(XmlNode2 node, DocumentInfo documentInfo) {
        // Each list collects every matching child in visiting order, so a node with two PublicRes
        // children yields a two-element publicResources array.
        GenericList<String> publicResources = new GenericList<String>();
        GenericList<String> internalResources = new GenericList<String>();
        GenericList<String> documentResources = new GenericList<String>();
        GenericList<Layer2> layers = new GenericList<Layer2>();

        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 child = (XmlNode2) iterator.next();
                // Values that fail Int64Formatter.tryParse are skipped, leaving the previous
                // value; a later valid MaxUnitID overwrites an earlier one.
                if (StringHelper.matches(child.getName(), "MaxUnitID", (short) 5)) {
                    long[] value = {0L};
                    boolean parsed = Int64Formatter.tryParse(child.getValue(), value);
                    if (parsed) {
                        documentInfo.setMaxUnitId(value[0]);
                    }
                } else if (StringHelper.matches(child.getName(), "PageArea", (short) 5)) {
                    // PageBoxes.parse handles the child; with several PageArea children the last
                    // one wins, and with none pageArea stays null.
                    documentInfo.setPageArea(com.belvovio.viewer.internal.c.a.pd.internal.page.PageBoxes.parse(child));
                } else if (StringHelper.matches(child.getName(), "PublicRes", (short) 5)) {
                    publicResources.addItem(child.getValue());
                } else if (StringHelper.matches(child.getName(), "internalRes", (short) 5)) {
                    internalResources.addItem(child.getValue());
                } else if (StringHelper.matches(child.getName(), "DocumentRes", (short) 5)) {
                    documentResources.addItem(child.getValue());
                } else if (StringHelper.matches(child.getName(), "TemplatePage", (short) 5)) {
                    // Each TemplatePage child becomes its own Layer2, added in visiting order.
                    layers.addItem(Layer2.parse(child));
                } else if (StringHelper.matches(child.getName(), "DefaultCS", (short) 5)) {
                    long[] value = {0L};
                    boolean parsed = Int64Formatter.tryParse(child.getValue(), value);
                    if (parsed) {
                        // Boxes the parsed long into a new one-element array, whose slot the
                        // setter copies into the existing holder.
                        documentInfo.setDefaultColorSpace(new Long[]{Long.valueOf(value[0])});
                    }
                }
            }
        } finally {
            // Disposal happens before the arrays are built; if a child parser throws, the
            // exception leaves parse after disposal and no instance is returned.
            if (TypeCheck.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Arrays are assigned after the pass, so each reflects all matching children even when
        // they are interleaved with other children.
        documentInfo.setPublicResources(publicResources.toArray(new String[0]));
        documentInfo.setInternalResources(internalResources.toArray(new String[0]));
        documentInfo.setDocumentResources(documentResources.toArray(new String[0]));
        documentInfo.setTemplatePages(layers.toArray(new Layer2[0]));
    }
}
