/*
 * Represents a named function with token arguments under type code 3; it renders the function as
 * call text and compares instances by name and arguments.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FunctionValue extends Token {

    private String name;
    private Token[] arguments;

    public FunctionValue(String name, Token... arguments) {
        super((short) 3);
        this.name = name;
        this.arguments = arguments;
    }

    @Override
    public String render() {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        sb.append(name).append('(');
        // An empty argument list gives name(); otherwise the first argument is written alone and
        // each later one follows a comma and space, so arguments a, b, c render as name(a, b, c).
        if (arguments.length != 0) {
            sb.append(arguments[0].render());
            for (int i = 1; i < arguments.length; i++) {
                sb.append(", ").append(arguments[i].render());
            }
        }
        sb.append(')');
        return sb.toString();
    }

    @Override
    protected boolean sameAs(Token other) {
        // A null cast result is never equal and the same instance always is; after that,
        // Arrays.equals needs the same argument count and pairwise equal elements.
        FunctionValue iv = TypeHelper.castTo(other, FunctionValue.class);
        if (DelegateUtils.areSame(null, iv))
            return false;
        if (DelegateUtils.areSame(this, iv))
            return true;
        // The names are compared ignoring case, then the arguments in order.
        return Strings.equalsIgnoreCase(name, iv.name) && java.util.Arrays.equals(arguments, iv.arguments);
    }
}
