/*
 * Describes an XML Schema wildcard: a namespace attribute, a processContents value, and a
 * namespace constraint used by allows and describe. setNotNamespace and setNamespaceList build the
 * constraint from the namespace set earlier, so setNamespace must be called first. One of those
 * two setters must also run before describe or allows, because both dereference the constraint.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

import java.util.Iterator;

public class Wildcard extends Binding {
    private String namespace;
    /**
     * 0 means unset, and getProcessContents reports it as 3.
     */
    private int processContents = 0;
    private ItemList2 constraint;

    public final String getNamespace() {
        return namespace;
    }

    public final void setNamespace(String value) {
        namespace = value;
    }

    public final void setProcessContents(int value) {
        processContents = value;
    }

    public final ItemList2 getConstraint() {
        return constraint;
    }

    public final String getNamespaceOrAny() {
        // A null namespace and an empty one both read as "##any".
        if (namespace == null || namespace.length() == 0)
            return "##any";
        else
            return namespace;
    }

    public final int getProcessContents() {
        return processContents == 0 ? 3 :
                processContents;
    }

    @Override
    public String describe() {
        switch (constraint.getConstraintType()) {
            case 0:
                return "##any:*";

            case 1:
                return "##other:*";

            case 2: {
                MutableString sb = new MutableString();
                // i counts from 1, so a space follows every namespace except the last: namespaces
                // a and b give "a:* b:*", and an empty set gives an empty string.
                int i = 1;
                Iterator enumerator = constraint.getNamespaces().getEnumerator();
                try {
                    while (enumerator.hasNext()) {
                        String s = (String) enumerator.next();
                        sb.appendString(StringUtil.concat(s, ":*"));

                        if (i < constraint.getNamespaces().size())
                            sb.appendString(" ");
                        i++;
                    }
                } finally {
                    if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }

                return sb.toString();
            }

            default:
                // Any other constraint type yields StringUtil.DEFAULT_FONT.
                return StringUtil.DEFAULT_FONT;
        }
    }

    public final void setNotNamespace(String value) {
        // Without a namespace the value is ignored and an ItemList2 from the no-argument
        // constructor is used instead.
        if (namespace != null) {
            constraint = new ItemList2(namespace, value);
        }
        else {
            constraint = new ItemList2();
        }
    }

    public final void setNamespaceList(String value) {
        // Follows the same rule as setNotNamespace, but with a namespace set it builds a
        // NamespaceListConstraint.
        if (namespace != null) {
            constraint = new NamespaceListConstraint(namespace, value);
        }
        else {
            constraint = new ItemList2();
        }
    }

    public final boolean allows(XmlQualifiedName name) {
        // Only the namespace of the name is tested; its local part plays no role.
        return constraint.allowsNamespace(name.getNamespace());
    }

}
