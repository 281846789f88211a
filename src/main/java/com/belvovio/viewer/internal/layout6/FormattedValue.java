/*
 * Turns a column value into display text. A value that coerces to String is returned as is;
 * otherwise it is coerced to a LayoutNode and passed to the current NodeLabeler. A missing labeler
 * or a null label gives an empty string. The labeler is either passed to a constructor or chosen
 * by CellFormatters whenever setKind runs.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.DelegateList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

public final class FormattedValue extends ValueConverter3 {
    /**
     * Assigns the kind field directly instead of calling setKind, so the supplied labeler is kept
     * rather than replaced by the CellFormatters choice.
     */
    public FormattedValue(String name, int columnId, NodeLabeler formatter, int kind){
        this(name, columnId, formatter);
        this.kind = kind;
    }

    public FormattedValue(String name, int columnId, NodeLabeler formatter) {
        super(name, columnId);
        this.formatter = formatter;
    }

    /**
     * Goes through setKind, so the labeler comes from CellFormatters for this kind.
     */
    public FormattedValue(String name, int columnId, int kind) {
        super(name, columnId);
        setKind(kind);
    }

    NodeLabeler formatter;

    public final String format(LayoutNode node) {
        NodeLabeler formatter = this.formatter;
        if (formatter != null) {
            String value = formatter.label(node);
            if (value == null) {
                value = StringHelper.EMPTY;
            }
            return value;
        }
        return StringHelper.EMPTY;
    }

    private int kind;

    @Override
    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        kind = value;
        formatter = CellFormatters.formatterFor(kind);
    }

    // Combines the registered labelers; the last one's label wins.
    private final DelegateList listener = new DelegateList() {
        {
           formatter = new NodeLabeler() {
               @Override
               public String label(LayoutNode x) {
                   // Stays null when there are no delegates, so the combined labeler returns null,
                   // which format then turns into an empty string.
                   String label = null;
					for (Iterator iterator = delegates.iterator(); iterator.hasNext();) {
						NodeLabeler part = (NodeLabeler) iterator.next();
						label = part.label(x);
					}
					return label;
                }
           };
        }
    };

    @Override
    String format(Object value) {
        String s = TypeHelper.coerce(value, String.class);
        if (s == null)
            return format(TypeHelper.coerce(value, LayoutNode.class));
        else
            return s;
    }
}
