/*
 * Represents a media at-rule made of a list of media queries and a list of nested rules. The
 * nested rules share this rule's stylesheet, and getLabel combines both lists into one line.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.LengthList;
import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.css.style.values.Separator;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class MediaRule extends AbstractCssRule implements Separator {
    private RuleList rules;
    private SelectorList mediaQueries;

    public MediaRule(Stylesheet stylesheet, Node2 node) {
        super(stylesheet, node, (short) 4);
        rules = new RuleList(stylesheet);
        mediaQueries = new SelectorList();
    }

    /**
     * Embeds the queries as selector text, and passes the nested rule list as the second format
     * argument.
     */
    @Override
    public String getLabel() {
        return Strings.format("@media {0} {{ {1} }}", new Object[]{mediaQueries.toSelectorText(), getRules()});
    }

    @Override
    public void setValue(String value) {
        throw new NotImplementedException2();
    }

    public SelectorList getMediaQueries() {
        return mediaQueries;
    }

    public LengthList getRules() {
        return rules;
    }
}
