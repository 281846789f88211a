/*
 * Supplies values and item lists to the TemplateMerger base from an XML document. mergeText parses
 * the data text and sets both the root and the current data context to the document element.
 * Lookups then start from that context, which setDataContext can move. Each lookup has two modes
 * chosen by the merge options: with XPath enabled it builds an expression such as child::name or
 * a/b/c and calls selectNodes; otherwise it walks child nodes by hand and compares local names
 * without regard to case. mergeText must run first, since the context is null until then.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.util.PropertyAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Iterator;

class XPathNavigator extends TemplateMerger {
    private XmlDocument2 xmlDocument;
    /**
     * Document element of the last parsed text; the current context starts here.
     */
    private XmlElement2 _rootElement;

    @PropertyAttribute(name = "RootElement")
    private XmlElement2 getRootElement() {
        return _rootElement;
    }

    @PropertyAttribute(name = "RootElement")
    private void setRootElement(XmlElement2 value) {
        _rootElement = value;
    }

    /**
     * Element that names and paths are resolved against.
     */
    private XmlElement2 _currContext;

    @PropertyAttribute(name = "CurrContext")
    private XmlElement2 getCurrContext() {
        return _currContext;
    }

    @PropertyAttribute(name = "CurrContext")
    private void setCurrContext(XmlElement2 value) {
        _currContext = value;
    }

    public XPathNavigator(HTMLDocument document) {
        super(document);
    }

    @Override
    public void mergeText(String text) {
        // Each call replaces the previous document, so the context goes back to the new root.
        xmlDocument = new XmlDocument2();
        xmlDocument.loadXml(text);
        setRootElement(xmlDocument.getDocumentElement());
        setCurrContext(getRootElement());
    }

    @PropertyAttribute(name = "DataContext")
    @Override
    public Object getDataContext() {
        return getCurrContext();
    }

    @Override
    @PropertyAttribute(name = "DataContext")
    protected final void setDataContext(Object value) {
        setCurrContext(TypeHelper.cast(value, XmlElement2.class));
    }

    @Override
    protected String resolveValue(String name) {
        if (getMergeOptions().isXPathEnabled()) {
            // Only direct children of the context are searched. The text of the first match is
            // returned, or an empty string when nothing matches.
            String xpath = StringExtensions.concat(new String[]{"child::", name});
            ItemCollection nodes = getCurrContext().selectNodes(xpath);
            return nodes.getCount() > 0 ? nodes.get(0).getTextContent() : "";
        } else {
            GenericList<Object> list = new GenericList<Object>();
            {
                // Without XPath, every child whose local name equals name, ignoring case, is
                // collected, and the first one is used. Entries for which the cast yields null are
                // skipped.
                Iterator enumerator = getCurrContext().getChildNodes().iterator();
                try {
                    while (enumerator.hasNext()) {
                        XmlElement2 node = TypeHelper.cast(enumerator.next(), XmlElement2.class);
                        if (node != null && StringExtensions.equalsIgnoreCase(StringExtensions.toLowerCase(node.getLocalName()), StringExtensions.toLowerCase(name))) {
                            list.addItem(node);
                        }
                    }
                } finally {
                    // The iterator is disposed when it implements Disposable, even if matching
                    // throws; every loop below uses the same pattern.
                    if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
            }
            return list.size() > 0 ? ((XmlElement2) list.get_Item(0)).getTextContent() : "";
        }
    }

    @Override
    protected String resolvePathValue(String[] path) {
        XmlElement2 currentNode = getCurrContext();
        if (getMergeOptions().isXPathEnabled()) {
            String xpath = "";
            for (int i = 0; i < path.length; i++) {
                String name = path[i];
                // Joins the names with / into a relative path; for example, {order, item, price}
                // becomes order/item/price.
                xpath = StringExtensions.concat(xpath, StringExtensions.concat(new String[]{i == 0 ? "" : "/", name}));
            }
            ItemCollection nodes = getCurrContext().selectNodes(xpath);
            return nodes.getCount() > 0 ? nodes.get(0).getTextContent() : "";
        } else {
            XmlElement2 node = getCurrContext();
            GenericList<Object> list = new GenericList<Object>();
            int n = path.length - 1;
            // Walks down one level per name and follows only the first matching child at each
            // level; at the last level, that child is kept for its text.
            for (int i = 0; i < path.length; i++) {
                XmlElement2 parent = node;
                {
                    Iterator enumerator = node.getChildNodes().iterator();
                    try {
                        while (enumerator.hasNext()) {
                            XmlElement2 element = TypeHelper.cast(enumerator.next(), XmlElement2.class);
                            {
                                if (element != null && StringExtensions
                                        .equalsIgnoreCase(StringExtensions.toLowerCase(element.getLocalName()), StringExtensions.toLowerCase(path[i]))) {
                                    if (i == n) {
                                        list.addItem(element);
                                    } else {
                                        node = element;
                                    }
                                    // only the first matching child is followed
                                    break;
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                            ((Disposable) enumerator).dispose();
                        }
                    }
                }
                // If an intermediate level had no match, node is unchanged and the path cannot be
                // completed, so an empty string is returned.
                if (i < n && node == parent) {
                    return "";
                }
            }
            // Only the element found for the last name can be in the list, so the result is its
            // text or an empty string.
            return list.size() > 0 ? ((XmlElement2) list.get_Item(0)).getTextContent() : "";
        }
    }

    @Override
    protected IGenericList<Object> getItems(Object context, String name) {
        XmlElement2 currentNode = TypeHelper.cast(context, XmlElement2.class);
        // Results go into a MergeList built on the document.
        IGenericList<Object> list = new MergeList<Object>(document);
        if (getMergeOptions().isXPathEnabled()) {
            // With XPath enabled, every node that selectNodes returns for child::name under the
            // current context is added, in the order returned.
            String xpath = StringExtensions.concat(new String[]{"child::", name});
            {
                Iterator enumerator = getCurrContext().selectNodes(xpath).iterator();
                try {
                    while (enumerator.hasNext()) {
                        list.addItem(enumerator.next());
                    }
                } finally {
                    if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
            }
        } else {
            {
                // Without XPath, every child of the current context whose local name matches is
                // added, not just the first.
                Iterator enumerator = getCurrContext().getChildNodes().iterator();
                try {
                    while (enumerator.hasNext()) {
                        XmlElement2 node = TypeHelper.cast(enumerator.next(), XmlElement2.class);
                        if (node != null && StringExtensions.equalsIgnoreCase(StringExtensions.toLowerCase(node.getLocalName()), StringExtensions.toLowerCase(name))) {
                            list.addItem(node);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected IGenericList<Object> getItemsByPath(Object context, String[] path) {
        XmlElement2 currentNode = TypeHelper.cast(context, XmlElement2.class);
        IGenericList<Object> list = new MergeList<Object>(document);
        // Unlike resolvePathValue, this returns every node that matches the full path, not only
        // the first.
        if (getMergeOptions().isXPathEnabled()) {
            String xpath = "";
            for (int i = 0; i < path.length; i++) {
                String name = path[i];
                xpath = StringExtensions.concat(xpath, StringExtensions.concat(new String[]{i == 0 ? "" : "/", name}));
            }
            {
                Iterator enumerator = getCurrContext().selectNodes(xpath).iterator();
                try {
                    while (enumerator.hasNext()) {
                        list.addItem(enumerator.next());
                    }
                } finally {
                    if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
            }
        } else {
            // The manual walk starts at the context argument and goes level by level: each level
            // gathers the matching children of all nodes from the level before.
            XmlElement2 node = currentNode;
            int n = path.length - 1;
            {
                GenericList<Object> currentNodes = new GenericList<Object>();
                currentNodes.addItem(node);
                for (int i = 0; i < path.length; i++) {
                    String name = StringExtensions.toLowerCase(path[i]);
                    GenericList<Object> nodes = new GenericList<Object>();
                    {
                        Iterator enumerator = currentNodes.iterator();
                        try {
                            while (enumerator.hasNext()) {
                                XmlElement2 xmlElement = (XmlElement2) enumerator.next();
                                Iterator enumerator_ = xmlElement.getChildNodes().iterator();
                                try {
                                    while (enumerator_.hasNext()) {
                                        XmlElement2 element = TypeHelper.cast(enumerator_.next(), XmlElement2.class);
                                        if (element != null && StringExtensions
                                                .equalsIgnoreCase(StringExtensions.toLowerCase(element.getLocalName()), name)) {
                                            // Matches on the last name go straight into the
                                            // result, and earlier matches become the parents for
                                            // the next level. For example, path {a, b} under a
                                            // context with two a children, each holding two b
                                            // children, yields four elements.
                                            if (i == n) {
                                                list.addItem(element);
                                            } else {
                                                nodes.addItem(element);
                                            }
                                        }
                                    }
                                } finally {
                                    if (TypeHelper.isInstance(enumerator_, Disposable.class)) {
                                        ((Disposable) enumerator_).dispose();
                                    }
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                                ((Disposable) enumerator).dispose();
                            }
                        }
                    }
                    // After the last name, currentNodes is left as it is. A level with no matches
                    // makes every later level find nothing, so the result is empty.
                    if (i < n) {
                        currentNodes.clear();
                        currentNodes = nodes;
                    }
                }
            }
        }
        return list;
    }
}
