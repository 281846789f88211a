package com.belvovio.viewer.internal.c.a.pd.internal.rendertree;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.NodeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.TreeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

public class HtmlTreeBuilder implements TreeWriter {
    @Override
    public void appendDoctype(DocumentType doctype) {
        factory.addDoctype(doctype);
    }

    @Override
    public void startElement(String namespaceUri, String name, Element sourceElement, String prefix) {
        current = current.appendChild(factory.createElement(namespaceUri, name, current, sourceElement, prefix));

    }

    @Override
    public void endElement() {
        current = current.getParent();
    }

    @Override
    public void appendText(String text) {
        if (text.length() == 0) {
            return;
        }

        text = stripInvalidChars(text);
        if (text.length() == 0) {
            return;
        }
        current.appendChild(factory.createText(text));
    }

    // Matches characters that are not allowed in XML text
    private static final Regex2 invalidCharPattern = new Regex2(
            "[^\\u0009\\u000A\\u000D\\u0020-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", 0);
    private NodeFactory factory;
    private TreeNode current;

    @Override
    public TreeNode getCurrent() {
        return current;
    }

    @Override
    public void setCurrent(TreeNode value) {
        current = value;
    }

    @Override
    public void copyAttributes(AttributeCollection additionalAttributes) {
        Iterator iterator = additionalAttributes.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2 de = (DictionaryEntry2) iterator.next();
                if (((Dictionary3) current.getAttributes()).containsKey(de.getKey())) {
                    ((Dictionary3) current.getAttributes()).set_Item(de.getKey(), de.getValue());
                } else {
                    ((Dictionary3) current.getAttributes()).addItem(de.getKey(), de.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public HtmlTreeBuilder(NodeFactory factory) {
        this.factory = factory;
        current = factory.getRoot();
    }

    private String stripInvalidChars(String text) {
        if (text == null) {
            return null;
        }

        return invalidCharPattern.replace(text, StringHelper.EMPTY);
    }

    protected void release(boolean disposing) {
        if (disposing) {
            factory = null;
            current = null;
        }
    }

    @Override
    public void dispose() {
        release(true);
        DisposeHelper.suppressFinalize(this);
    }
}
