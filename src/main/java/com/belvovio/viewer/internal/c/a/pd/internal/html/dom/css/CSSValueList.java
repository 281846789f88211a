/*
 * Holds an ordered, growable list of CSS values and exposes it through DOM-style length and item
 * accessors and as an enumerable. Its text is produced by the CSS serializer from the list itself,
 * and assigning text is refused. The comma-separated flag is fixed by the constructors, and
 * equality compares items pairwise in order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntegerHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

/**
 * The CSSValueList interface provides the abstraction of an ordered collection of
 * CSSValues.
 */

public class CSSValueList extends CSSValue implements ICSSValueList, Enumerable<CSSValue> {
    private final GenericList<CSSValue> values;
    /**
     * Assigned only through the private setter called from constructors, so it cannot change after
     * construction; constructors without the flag leave it false.
     */
    private boolean commaSeparatedList;

    /**
     * Initializes a new instance.
     */
    public CSSValueList() {
        super(CSS_VALUE_LIST);

        values = new GenericList<CSSValue>();
    }

    /**
     * Initializes a new instance.
     */
    public CSSValueList(Enumerable<CSSValue> collection) {
        super(CSS_VALUE_LIST);

        values = new GenericList<CSSValue>(collection);
    }

    /**
     * Initializes a new instance.
     */
    public CSSValueList(CSSValue... collection) {
        // The varargs array is wrapped as an enumerable and handed to the enumerable constructor,
        // which builds the backing list from it.
        this(ArrayUtil.asEnumerable(collection));
    }

    public CSSValueList(boolean isCommaSeparated) {
        this();

        setCommaSeparatedList(isCommaSeparated);
    }

    public CSSValueList(boolean isCommaSeparated, Enumerable<CSSValue> collection) {
        this(collection);

        setCommaSeparatedList(isCommaSeparated);
    }

    public CSSValueList(boolean isCommaSeparated, CSSValue... collection) {
        this(isCommaSeparated, ArrayUtil.asEnumerable(collection));
    }

    public void add(CSSValue value) {
        values.addItem(value);
    }

    @Override
    public String getCSSText() {
        return CssSerializer.serialize(this);
    }

    @Override
    public void setCSSText(String value) {
        // Because the text is derived from the items, assigning it always throws an invalid-access
        // DOM error.
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public int getLength() {
        return this.values.size();
    }

    @Override
    public CSSValue get_Item(int index) {
        return this.values.get_Item(index);
    }


    public boolean isCommaSeparatedList() {
        return this.commaSeparatedList;
    }

    private void setCommaSeparatedList(boolean value) {
        this.commaSeparatedList = value;
    }

    @Override
    public Enumerator<CSSValue> iterator() {
        return values.iterator();
    }

    @Override
    protected boolean equals(CSSValue obj) {
        // Reached through CSSValue.equals(Object); an argument that is not a list casts to null
        // and compares unequal.
        CSSValueList other = TypeHelper.safeCast(obj, CSSValueList.class);

        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        // Every constructor passes CSS_VALUE_LIST, so the type test always passes and the length
        // decides; items are then compared by index, so the same values in another order are
        // unequal, and the comma-separated flag is not compared.
        if (IntegerHelper.areEqual(this.getCSSValueType(), other.getCSSValueType())
                && (other.getLength() == this.getLength())) {
            for (int i = 0; i < this.getLength(); i++) {
                if (!this.get_Item(i).equals(other.get_Item(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
