/*
 * Joins two conditions; render emits the left rendering, then " AND ", then the right one. A chain
 * such as a.and(b).and(c) nests leftward but renders flat as "a AND b AND c".
 */
package com.belvovio.viewer.internal.css.mediaquery;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class AndExpression extends AbstractCondition {
    private Condition first;
    private Condition second;

    public AndExpression(Condition first, Condition second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String render() {
        return Strings.concat(new String[]{first.render(), " AND ", second.render()});
    }
}
