/*
 * A Rule whose matcher is supplied by the caller and whose applyRule runs a fixed list of actions
 * on the same TreeBuilder. The second constructor wraps an existing Rule as a single action, so
 * that rule's applyRule can run under a different specification.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.common.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

public class CompositeProcessor extends Rule {
    private final Matcher<TreeBuilder> matcher;
    private final Action<TreeBuilder>[] actions;

    public CompositeProcessor(Matcher<TreeBuilder> matcher, Action<TreeBuilder>... actions) {
        this.matcher = matcher;
        this.actions = actions;
    }

    /**
     * Adapts a Rule into one action. Its method id joins the wrapped rule's identity hash with a
     * fixed suffix, so two wrappers around the same rule instance report equal ids.
     */
    public CompositeProcessor(final Specification<TreeBuilder> specification, final Rule rule) {
        this(specification, new Action<TreeBuilder>() {

            public String getMethodId() {
                return System.identityHashCode(rule) + "Aspose.Html.Markdown.Compiler.Processors.Processor.Process(Aspose.Html.Markdown.Compiler.UnitCompilationContext)";
            }

            @Override
            public void invoke(TreeBuilder builder) {
                rule.applyRule(builder);
            }
        });
    }

    @Override
    public Matcher<TreeBuilder> getMatcher() {
        return matcher;
    }

    /**
     * Actions run in array order. An empty array makes this a no-op, and an exception from one
     * action stops the ones after it.
     */
    @Override
    public void applyRule(TreeBuilder builder) {
        for (Action<TreeBuilder> action : actions)
            action.invoke(builder);
    }
}
