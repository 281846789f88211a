/*
 * Represents an import at-rule that holds a URL, an initially empty selector list, and a children
 * source set by its caller.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.ChildrenSource;
import com.belvovio.viewer.internal.css.style.values.Container2;
import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ImportRule extends AbstractCssRule implements Container2 {
    private String url;
    private ChildrenSource source;
    private SelectorList list = new SelectorList();

    public ImportRule(Stylesheet stylesheet, Node2 node) {
        super(stylesheet, node, (short) 3);
    }

    /**
     * url is null until setUrl is called, and the label is built from whatever value is stored.
     */
    @Override
    public String getLabel() {
        return Strings.format("@import url({0});", new Object[]{url});
    }

    @Override
    public void setValue(String value) {
        throw new NotImplementedException2();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the list itself; callers fill it in place.
     */
    public SelectorList getList() {
        return list;
    }

    public void setSource(ChildrenSource source) {
        this.source = source;
    }
}
