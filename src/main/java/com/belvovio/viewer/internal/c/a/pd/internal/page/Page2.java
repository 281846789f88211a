/*
 * Loads a page description from XML: loadFromResource finds an entry in a document source and
 * opens its stream, loadFromStream parses that stream and picks the first top-level Page element,
 * and parsePage fills a Page2 from that element's children. Templates and page resources
 * accumulate into lists, while Area, Content and Actions each set one field. Every stream and
 * Disposable iterator is disposed in a finally block, so they are still disposed when parsing
 * throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.DocumentHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.actions.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.PageLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

public class Page2 {
    /**
     * area, contents and actions stay null when the Page element lacks the matching child, while
     * templates and pageResources are always set, possibly empty.
     */
    private TemplateInfo[] templates;
    private String[] pageResources;
    private PageBoxes area;
    private PageLayer[] contents;
    private Action[] actions;

    public final TemplateInfo[] getTemplates() {
        return this.templates;
    }

    final void setTemplates(TemplateInfo[] value) {
        this.templates = value;
    }

    final String[] getPageResources() {
        return this.pageResources;
    }

    final void setPageResources(String[] value) {
        this.pageResources = value;
    }

    public final PageBoxes getArea() {
        return this.area;
    }

    final void setArea(PageBoxes value) {
        this.area = value;
    }

    public final PageLayer[] getContents() {
        return this.contents;
    }

    final void setContents(PageLayer[] value) {
        this.contents = value;
    }

    final Action[] getActions() {
        return this.actions;
    }

    final void setActions(Action[] value) {
        this.actions = value;
    }

    public static Page2 loadFromResource(DocumentSource source, String name, final String... vaArgs) {
        // When findEntry returns null, the method returns null without opening a stream.
        DocumentHandle docHandle = GeometryUtils.findEntry(source, name, vaArgs);
        if (docHandle == null) {
            return null;
        }
        DataStream stream = docHandle.openStream();
        try {
            return loadFromStream(stream);
        } finally {
            // The stream is disposed even when loadFromStream throws or returns null.
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    // Parses the first "Page" element found at the top level of the document.
    static Page2 loadFromStream(Stream stream) {
        XmlDocument2 doc = new XmlDocument2();
        doc.load(stream);
        Iterator nodeIterator = doc.getChildNodes().iterator();
        try {
            while (nodeIterator.hasNext()) {
                XmlNode2 node = (XmlNode2) nodeIterator.next();
                if (StringHelper.equals(node.getName(), "Page", (short) 5)) {
                    return parsePage(node);
                }
            }
            // No top-level Page element gives null; the return inside the loop still runs the
            // finally block, so the iterator is disposed on both paths.
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(nodeIterator, Disposable.class)) {
                ((Disposable) nodeIterator).dispose();
            }
        }
    }


    static Page2 parsePage(XmlNode2 node) {
        Page2 obj = new Page2();
        parseInto(node, obj);
        return obj;
    }

    private static void parseInto(XmlNode2 node, Page2 obj) {
        GenericList<TemplateInfo> tList = new GenericList<>();
        GenericList<String> trList = new GenericList<>();
        Iterator elementIterator = node.getChildNodes().iterator();
        try {
            while (elementIterator.hasNext()) {
                XmlNode2 element = (XmlNode2) elementIterator.next();
                // Each Template child adds one TemplateInfo and each PageRes child adds its inner
                // text, keeping document order; a page with two Template children gets a templates
                // array of length two.
                if (StringHelper.equals(element.getName(), "Template", (short) 5)) {
                    tList.addItem(TemplateInfo.read(element));
                } else if (StringHelper.equals(element.getName(), "PageRes", (short) 5)) {
                    trList.addItem(element.getInnerText());
                } else if (StringHelper.equals(element.getName(), "Area", (short) 5)) {
                    // A repeated Area, Content or Actions element replaces the earlier value, so
                    // the last one wins.
                    obj.setArea(PageBoxes.parse(element));
                } else if (StringHelper.equals(element.getName(), "Content", (short) 5)) {
                    GenericList<PageLayer> clList = new GenericList<>();
                    Iterator elementIterator2 = element.getChildNodes().iterator();
                    try {
                        while (elementIterator2.hasNext()) {
                            // Every child of Content is loaded as a layer with no check of its
                            // name, unlike LayerList, which keeps only Layer children.
                            clList.addItem(PageLayer.load((XmlNode2) elementIterator2.next()));
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(elementIterator2, Disposable.class)) {
                            ((Disposable) elementIterator2).dispose();
                        }
                    }
                    obj.setContents(clList.toArray(new PageLayer[0]));
                } else if (StringHelper.equals(element.getName(), "Actions", (short) 5)) {
                    GenericList<Action> aList = new GenericList<>();
                    Iterator elementIterator3 = element.getChildNodes().iterator();
                    try {
                        while (elementIterator3.hasNext()) {
                            // Every child of Actions is passed to Action.parse, again without a
                            // name filter; the list becomes the actions array once this inner
                            // iterator is disposed.
                            aList.addItem(Action.parse((XmlNode2) elementIterator3.next()));
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(elementIterator3, Disposable.class)) {
                            ((Disposable) elementIterator3).dispose();
                        }
                    }
                    obj.setActions(aList.toArray(new Action[0]));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(elementIterator, Disposable.class)) {
                ((Disposable) elementIterator).dispose();
            }
        }
        // These two arrays are set after the loop, so they are empty rather than null when the
        // page has no Template or PageRes children.
        obj.setTemplates(tList.toArray(new TemplateInfo[0]));
        obj.setPageResources(trList.toArray(new String[0]));
    }

}
