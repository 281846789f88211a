package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.ported.net.framework.core.collections.KeyCollection;
import com.belvovio.viewer.internal.ported.net.framework.core.collections.KeyedTable;
import com.belvovio.viewer.internal.ported.net.framework.core.errors.InvalidStateException;
import com.belvovio.viewer.internal.ported.net.framework.core.operators.TypeChecks;
import com.belvovio.viewer.internal.ported.net.framework.core.system.Disposable;
import com.belvovio.viewer.internal.ported.net.framework.core.system.Strings;
import com.belvovio.viewer.internal.ported.net.framework.core.text.builder.impl.TextBuilder;
import com.belvovio.viewer.internal.ported.net.framework.core.xml.QualifiedName;
import com.belvovio.viewer.internal.ported.net.framework.core.xml.XmlTokens;

import java.util.Iterator;

/**
 * <b>The class defines the wildcard schema component</b>.
 */
public class Wildcard implements Cloneable {
    /**
     * 0 is ##any, 1 is ##other, 2 is a namespace list. The default 0 makes the no-argument
     * instance ##any.
     */
    private int type = 0;
    /**
     * Non-null only for type 2. Each key is stored as its own value, and the empty string stands
     * for ##local.
     */
    private KeyedTable namespaceList = null;
    private String targetNamespace;

    /** Initialize a new instance of the Wildcard class. */
    public Wildcard() {
    }

    /// <summary>
    /// Initialize a new instance of the Wildcard class.
    /// </summary>
    /// <param name="strContent">The value of the "namespace" attribute of the
    /// "any" and "anyAttribute" schema elements.</param>
    /// <param name="targetNamespace">The target namespace of the schema
    /// containing the enclosing schema element.</param>
    public Wildcard(String strContent, String targetNamespace) {
        this.targetNamespace = targetNamespace;
        String namespace = Strings.trim(strContent);
        // A blank or whitespace-only attribute is treated as ##any.
        if ("##any".equals(namespace) || namespace.length() == 0) {
            this.type = 0;
        } else if ("##other".equals(namespace)) {
            this.type = 1;
        } else {
            this.type = 2;
            namespaceList = new KeyedTable();
            String[] ssCollection = XmlTokens.splitList(namespace);
            for (int i = 0; i < ssCollection.length; i++) {
                if ("##local".equals(ssCollection[i])) {
                    namespaceList.put(Strings.EMPTY, Strings.EMPTY);
                } else if ("##targetNamespace".equals(ssCollection[i])) {
                    // ##targetNamespace is resolved now, so later lookups compare against the
                    // actual URI.
                    namespaceList.put(targetNamespace, targetNamespace);
                } else {
                    XmlTokens.verifyNamespace(ssCollection[i]);
                    namespaceList.put(ssCollection[i], ssCollection[i]);
                }
            }
        }
    }

    /// <summary>
    /// Gets the copy of the current Wildcard object.
    /// </summary>
    /// <returns>The copy of the current Wildcard object.</returns>
    public final Wildcard copy() {
        // clone copies fields by reference, so a list wildcard gets its own table. Otherwise
        // removeNamespace or union on the copy would change this instance.
        Wildcard result = (Wildcard) this.shallowClone();
        if (this.type == 2) {
            result.namespaceList = (KeyedTable) namespaceList
                    .deepClone();
        }
        return result;
    }

    /// <summary>
    /// Gets the enum value of the "namespace" attribute of the
    /// "any" and "anyAttribute" schema elements.
    /// </summary>
    public final int getType() {
        return this.type;
    }

    /// <summary>
    /// Gets the target namespace of the schema containing the enclosing schema element.
    /// </summary>
    public final String getTargetNamespace() {
        return targetNamespace;
    }

    /// <summary>
    /// Gets the collection of namespaces of the "namespace" attribute
    /// of the "any" and "anyAttribute" schema elements.
    /// Throws for wildcards that are not namespace lists.
    /// </summary>
    public final KeyCollection getNamespaces() {
        // ##any and ##other have no list, so asking for one is a state error.
        switch (this.type) {
            case 2:
                return namespaceList.keys();
            default:
                throw new InvalidStateException();
        }
    }

    /// <summary>
    /// Determines whether the specified namespace is allowed by 
    /// the namespace constraint.
    /// </summary>
    /// <param name="targetNamespace">The namespace URI to test for potential membership in the namespace. </param>
    /// <returns>true if the namespace given by the namespace URI is a
    /// member of the namespace set define by this constraint, 
    /// otherwise, false. </returns>
    public boolean allows(String targetNamespace) {
        switch (this.type) {
            case 0:
                return true;
            case 1:
                // ##other never allows the empty namespace, i.e. unqualified names.
                return !Strings.areEqual(targetNamespace, this.targetNamespace) &&
                        targetNamespace.length() != 0;
            case 2:
                // Values equal their keys, so even the empty-string entry for ##local returns
                // non-null.
                return (namespaceList.get(targetNamespace)) != null;
            default:
                return false;
        }
    }

    /// <summary>
    /// Determines whether the specified namespace is allowed by 
    /// the namespace constraint.
    /// </summary>
    /// <param name="qname">The QName with a namespace URI
    /// to test for potential membership in the namespace.</param>
    /// <returns>true if the namespace given by the namespace URI is 
    /// a member of the namespace set define by this constraint, 
    /// otherwise, false. </returns>
    public final boolean allowsName(QualifiedName qname) {
        return this.allows(qname.getNamespace());
    }

    ///<summary>
    ///Returns a <see cref="System.String"/> that represents this instance.
    ///</summary>
    ///<returns>
    ///A <see cref="System.String"/> that represents this instance.
    ///</returns>
    @Override
    public String toString() {
        switch (this.type) {
            case 0:
                return "##any";
            case 1:
                return "##other";
            case 2:
                TextBuilder sb = new TextBuilder();
                boolean first = true;
                Iterator enumerator = namespaceList.keys().iterator();
                try {
                    while (enumerator.hasNext()) {
                        String current = (String) enumerator.next();
                        if (first) first = false;
                        else sb.append(" ");
                        // The target namespace is tested before emptiness. With an empty target
                        // namespace, the empty entry prints as ##targetNamespace rather than
                        // ##local.
                        if (Strings.areEqual(current, targetNamespace)) {
                            sb.append("##targetNamespace");
                        } else if (current.length() == 0) {
                            sb.append("##local");
                        } else {
                            sb.append(current);
                        }
                    }
                }
                finally {
                    // Iterators that are Disposable are released even when the loop exits early.
                    if (TypeChecks
                            .isInstance(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
                return sb.toString();
            default:
                return Strings.EMPTY;
        }
    }

    /// <summary>
    /// Determines whether the first wildcard is a subset of the second one.
    /// </summary>
    /// <param name="w">The specified wildcard.</param>
    /// <param name="wRef">The wildcard to compare with.</param>
    /// <returns>true if every namespace allowed by w is allowed by wRef</returns>
    public static boolean isSubset(Wildcard w, Wildcard wRef) {
        if (wRef.type == 0) {
            return true;
        }
        else if (w.type == 1 &&
                wRef.type == 1) {
            // Two ##other wildcards are subsets of each other only when they exclude the same
            // target namespace.
            return (boolean) Strings.areEqual(wRef.targetNamespace, w.targetNamespace);
        }
        else if (w.type == 2) {
            if (wRef.type == 1) {
                // Only wRef's target namespace is checked against the list here.
                return (boolean) !w.namespaceList.containsKey(wRef.targetNamespace);
            }
            else {
                Iterator enumerator = w.namespaceList.keys().iterator();
                try {
                    while (enumerator
                            .hasNext()) {
                        String current = (String) enumerator.next();
                        if (!wRef.namespaceList.containsKey(current))
                            return false;
                    }
                }
                finally {
                    if (TypeChecks
                            .isInstance(enumerator, Disposable.class)) {
                        ((Disposable) enumerator).dispose();
                    }
                }
                return true;
            }
        }
        // Reached when w is ##any and wRef is not, or when w is ##other and wRef is a list.
        return false;
    }

    /// <summary>
    /// Unions the two specified wildcards.
    /// </summary>
    /// <param name="w">The specified wildcard.</param>
    /// <param name="wRef">The wIldcard to union with.</param>
    /// <param name="ignore">If true namespace attribute will be ignored.</param>
    /// <returns>The result of the union of the two specified wildcards</returns>
    public static Wildcard union(Wildcard w, Wildcard wRef,
                                           boolean ignore) {
        Wildcard result = null;
        if (w.type == 0) {
            result = new Wildcard();
        }
        else if (wRef.type == 0) {
            result = new Wildcard();
        }
        else if (w.type == 2 &&
                wRef.type == 2) {
            // w is copied so that adding wRef's keys leaves w unchanged.
            result = w.copy();
            Iterator enumerator = wRef.namespaceList
                    .keys()
                    .iterator();
            try {
                while (enumerator.hasNext()) {
                    String current =
                            (String) enumerator.next();
                    result.namespaceList.put(current, current);
                }
            }
            finally {
                if (TypeChecks
                        .isInstance(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
        else if (w.type == 1 &&
                wRef.type == 1) {
            if (Strings.areEqual(w.targetNamespace,
                    wRef.targetNamespace)) {
                result = w.copy();
            }
            else {
                // Two ##other wildcards with different target namespaces merge into ##other over
                // the empty namespace, which excludes only unqualified names.
                result = new Wildcard("##other", Strings.EMPTY);
            }
        }
        else if (w.type ==
                2 && wRef.type == 1) {
            // With ignore, the absent namespace is not considered. If the list names the excluded
            // namespace, the union allows everything; otherwise it is the ##other wildcard.
            if (ignore) {
                if (w.namespaceList.containsKey(wRef.targetNamespace)) {
                    result = new Wildcard();
                }
                else {
                    result = wRef.copy();
                }
            }
            else {
                // An ##other whose target namespace is empty excludes only unqualified names. A
                // list containing the empty namespace fills that gap and yields ##any.
                if (!Strings.areEqual(wRef.targetNamespace,
                        Strings.EMPTY)) {
                    //Union of ##other with list of namespaces
                    result = w.unionWithOther(wRef);
                }
                else {
                    //Union of ##other with ##loc
                    if (w.namespaceList.containsKey(Strings.EMPTY)) {
                        result = new Wildcard();
                    }
                    else {
                        result = new Wildcard("##other",
                                Strings.EMPTY);
                    }
                }
            }
        }
        else if (wRef.type == 2 && w.type == 1) {
            if (ignore) {
                if (wRef.namespaceList.containsKey(w.targetNamespace)) {
                    result = new Wildcard();
                }
                else {
                    result = w.copy();
                }
            }
            else {
                if (!Strings.areEqual(w.targetNamespace,
                        Strings.EMPTY)) {
                    //Union of ##other with list of namespaces
                    result = wRef.unionWithOther(w);
                }
                else {
                    //Union of ##other with ##loc
                    if (wRef.namespaceList.containsKey(Strings.EMPTY)) {
                        result = new Wildcard();
                    }
                    else {
                        result = new Wildcard("##other",
                                Strings.EMPTY);
                    }
                }
            }
        }
        // Every type pairing is handled above, so the result is null only when unionWithOther
        // returned null.
        return result;
    }

    /**
     * Returns null when this list holds the absent namespace but not wRef's target namespace.
     * union passes that null straight to its caller.
     */
    private Wildcard unionWithOther(Wildcard wRef) {
        Wildcard result = null;
        if (namespaceList.containsKey(wRef.targetNamespace)) {
            if (namespaceList.containsKey(Strings.EMPTY)) {
                result = new Wildcard();
            }
            else {
                result = new Wildcard("##other",
                        Strings.EMPTY);
            }
        }
        else if (!namespaceList.containsKey(Strings.EMPTY)) {
            //Union ##other with not ##loc
            result = wRef.copy();
        }
        return result;
    }

    /// <summary>
    /// Intersects the two specified wildcards.
    /// </summary>
    /// <param name="w">The specified wildcard.</param>
    /// <param name="wRef">The wIldcard to intersect with.</param>
    /// <param name="ignore">If true namespace attribute will be ignored.</param>
    /// <returns>The result of the intersection of the two specified wildcards</returns>
    public static Wildcard intersect(Wildcard w,
                                           Wildcard wRef, boolean ignore) {
        Wildcard result = null;
        if (w.type == 0) {
            // ##any is the identity for intersection, so the other side is returned as a copy.
            result = wRef.copy();
        }
        else if (wRef.type == 0) {
            result = w.copy();
        }
        else if (w.type == 2 &&
                wRef.type == 1) {
            result = w.copy();
            // The ##other side excludes its target namespace and, unless ignore is set, the absent
            // namespace, so both are dropped from the list.
            result.removeNamespace(wRef.targetNamespace);
            if (!ignore)
                result.removeNamespace(Strings.EMPTY);
        }
        else if (w.type == 1 &&
                wRef.type == 2) {
            result = wRef.copy();
            result.removeNamespace(w.targetNamespace);
            if (!ignore)
                result.removeNamespace(Strings.EMPTY);
        }
        else if (w.type == 2 &&
                wRef.type == 2) {
            // A list intersection is built directly from fields rather than through the
            // constructor, which parses strings. Its target namespace is left unset.
            w.copy();
            result = new Wildcard();
            result.type = 2;
            result.namespaceList =
                    new KeyedTable();
            Iterator enumerator =
                    w.namespaceList.keys().iterator();
            try {
                while (enumerator.hasNext()) {
                    String current =
                            (String) enumerator.next();
                    if (wRef.namespaceList.containsKey(current))
                        result.namespaceList.add(current, current);
                }
            }
            finally {
                if (TypeChecks
                        .isInstance(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
        else if (w.type == 1 &&
                wRef.type == 1) {
            if (Strings.areEqual(w.targetNamespace,
                    wRef.targetNamespace))
                return w.copy();

            // An ##other over the empty namespace excludes only unqualified names, so intersecting
            // it with a different ##other leaves that other one.
            if (!ignore) {
                if (Strings.areEqual(w.targetNamespace,
                        Strings.EMPTY))
                    result = wRef.copy();
                else if (Strings.areEqual(wRef.targetNamespace,
                        Strings.EMPTY))
                    result = w.copy();
            }
        }
        // Stays null for two ##other wildcards with different target namespaces when ignore is
        // true, or when neither target namespace is empty.
        return result;
    }

    private void removeNamespace(String ns) {
        // Removal is skipped when the key is absent.
        if (namespaceList.get(ns) != null)
            namespaceList.remove(ns);
    }

    /**
     * Wildcard implements Cloneable, so Object.clone does not throw here. The checked exception is
     * only rethrown unchecked.
     */
    protected Object shallowClone() {
        try {
            return clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
