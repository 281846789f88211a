/*
 * Declares the callbacks that an ItemSequence owner supplies: creating values from parsed Operand
 * nodes, from Operator combinations and from keys, and reading or changing opaque Object data by
 * index, count, text and flags. Every value passes as Object, so implementations choose the
 * representation and check types themselves.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.items;

import com.belvovio.viewer.internal.c.a.pd.internal.parsing.Operand;
import com.belvovio.viewer.internal.c.a.pd.internal.parsing.Operator;
import com.belvovio.viewer.internal.c.a.pd.internal.parsing.ParseException2;

public interface ObjectVisitor {

    Object createNode(Operand node);

    Object unwrap(Object data);

    Object wrap(Object data);

    Object createEmpty();

    Object createFrom(Operator kind, Operand left, Operand right,
                      ParseException2 exc);

    boolean isNull(Object data);

    void assign(Object data, Object other);

    Object combine(Object a, Object b);

    Object copy(Object data);

    int sizeOf(Object data);

    Object createWith(Operand node, Object initial);

    Object createIndexed(int kind, Operand node);

    Object createNamed(int kind, Operand node, String name);

    Object createKeyed(int kind, String key);

    int lengthOf(Object data);

    void setCount(Object data, int count);

    String toText(Object data);

    void setText(Object data, String text);

    Operand getSource(Object data);

    void link(Object data, Operand node, Operand base);

    int indexOf(Object data);

    int hashOf(Object data);

    /**
     * The index-based methods getAt, setAt, removeAt and setRange take positions whose valid range
     * the interface leaves to each implementation.
     */
    Object getAt(Object data, int index);

    void setAt(Object data, int index, Object value);

    Object removeAt(Object data, int index);

    int depthOf(Object data);

    Object first(Object data);

    void append(Object data, Object value);

    int countOf(Object data);

    void setFlags(Object data, int flags);

    void setRange(Object data, int index, int count, Object value);
}
