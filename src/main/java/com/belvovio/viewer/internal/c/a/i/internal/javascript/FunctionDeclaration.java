/*
 * Produces the JavaScript text of a parameterless named function whose body is the statements
 * added so far, in the order they were added. Each statement is rendered with its own toString and
 * a semicolon. For name Render and statements a and b, the output is function Render(){a;b;}.
 */
package com.belvovio.viewer.internal.c.a.i.internal.javascript;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Represents function declaration.
 */
public class FunctionDeclaration extends JsExpression {

    private final String name;
    private final ObjectList<JsExpression> statements;

    /**
     * Initializes a new instance of the {@link FunctionDeclaration} class.
     *
     * @param name Function name.
     */
    public FunctionDeclaration(String name) {

        // An empty name is refused as well as null, since the name is written straight after the
        // function keyword.
        if (StringHelper.isNullOrEmpty(name))
            throw new ArgumentException("name");

        this.name = name;
        this.statements = new ObjectList<JsExpression>();
    }

    /**
     * Adds a statement to the function body.
     *
     * @param expression The statement.
     */
    public final void addStatement(JsExpression expression) {

        // Null is rejected here, so toString never has to handle a missing statement.
        if (expression == null)
            throw new ArgumentNullException("expression");

        statements.addItem(expression);
    }

    @Override
    public String toString() {

        TextBuilder builder = new TextBuilder();

        builder.append(StringHelper.format("function {0}(){{", new Object[]{name}));

        // Walks the list in insertion order; the finally block disposes the iterator even if a
        // statement's toString throws.
        Iterator iterator = statements.iterator();
        try {
            while (iterator.hasNext()) {
                JsExpression statement = (JsExpression) iterator.next();
                builder.append(statement + ";");
            }
        } finally {
            // Release the iterator if it holds resources
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        builder.append("}");

        return builder.toString();
    }
}
