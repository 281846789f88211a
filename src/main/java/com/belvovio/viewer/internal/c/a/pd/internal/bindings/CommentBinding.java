/*
 * Exposes a DOM Comment node as "Comment", and reports "CharacterData" as its parent name. It
 * defines two read-only properties, nodeName and nodeType. Each one reads the comment and wraps
 * the result with toValue; nodeType is boxed as an Integer first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Comment;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

public class CommentBinding extends ElementBinding2<Comment> {
    public CommentBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Comment";
    }

    @Override
    public String getParentName() {
        return "CharacterData";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Both registrations pass null in place of a setter delegate, so neither property can be
        // assigned from script.
        registry.registerUnary("nodeName", 1, new AsyncFunc1<Comment, PropertyValue>() {
            @Override
            public PropertyValue invoke(Comment comment) {
                return CommentBinding.this.getNodeName(comment);
            }
        }, null);
        registry.registerUnary("nodeType", 1, new AsyncFunc1<Comment, PropertyValue>() {
            @Override
            public PropertyValue invoke(Comment comment) {
                return CommentBinding.this.getNodeType(comment);
            }
        }, null);
    }

    private PropertyValue getNodeName(Comment comment) {
        // The node name is passed to toValue as an Object, with no conversion step.
        return this.toValue((Object) comment.getNodeName());
    }

    private PropertyValue getNodeType(Comment comment) {
        // getNodeType returns an int, so it is boxed with Integer.valueOf and TypeHelper.box to
        // give toValue an object.
        return this.toValue(TypeHelper.box(Integer.valueOf(comment.getNodeType())));
    }
}
