/*
 * Base for chart nodes. Subclasses must supply the formula, naming, numbering, value-text and
 * child-list accessors. Every other property gets a setter that does nothing and a getter with a
 * fixed default, so a subclass overrides only what it stores. Child lookup by name is built on the
 * abstract children list, and a static helper turns an int code into a boolean with a fallback.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public abstract class AbstractChartNode extends XmlElementBase {
    public abstract String getFormula();

    public abstract void setFormula(String value);

    public abstract String getName();

    public abstract void setName(String value);

    public abstract String getRef();

    public abstract String getDescription();

    public abstract void setDescription(String value);

    public abstract int getIndex();

    public abstract void setIndex(int value);

    public abstract int getCount();

    public abstract void setCount(int value);

    public abstract int getOrder();

    public abstract void setOrder(int value);

    public abstract String getValueText();

    public abstract void setValueText(String value);

    public abstract ItemList<ElementHolder> getChildren();

    public abstract ElementHolder getChild(String value);

    /**
     * The optional properties below share one pattern: getters return 0, null or NaN, and setters
     * discard their argument. A value set on a subclass that does not override the pair is lost.
     */
    public int getNodeType() {
        return 0;
    }

    public void setNodeType(int value) {
    }

    public int getLevel() {
        return 0;
    }

    public void setLevel(int value) {
    }

    public String getLocalName() {
        return null;
    }

    public void setLocalName(String value) {
    }

    public String getPrefix() {
        return null;
    }

    public void setPrefix(String value) {
    }

    /**
     * The default is NaN rather than 0, so an absent float is told apart from a real zero only
     * with Float.isNaN.
     */
    public float getFloatValue() {
        return Float.NaN;
    }

    public void setFloatValue(float value) {
    }

    public void setMode(int value) {
    }

    public void setAlignment(int value) {
    }

    public String getNamespace() {
        return null;
    }

    public void setNamespace(String value) {
    }

    public String getText() {
        return null;
    }

    public void setText(String value) {
    }

    public String getId() {
        return null;
    }

    public void setId(String value) {
    }

    public String getType() {
        return null;
    }

    public void setType(String value) {
    }

    public String getStyle() {
        return null;
    }

    public void setStyle(String value) {
    }

    /**
     * Walks the getChildren holders in iteration order and returns the element of the first holder
     * whose name equals key under StringUtil.equals. With duplicate names the first one wins, and
     * no match gives null. The finally block runs on both returns and disposes the iterator when
     * TypeUtil reports it as Disposable.
     */
    public final XmlElementBase findChild(String key) {
        Iterator<ElementHolder> iterator = this.getChildren().getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = iterator.next();
                if (StringUtil.equals(holder.getName(), key)) {
                    return holder.getElement();
                }
            }

            return null;
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Code 0 gives defaultValue, 1 and 3 give true, and any other code gives false. For example,
     * resolveBoolean(0, true) is true, resolveBoolean(3, false) is true and resolveBoolean(2,
     * true) is false.
     */
    public static boolean resolveBoolean(int value, boolean defaultValue) {
        return ((value == 0) ? defaultValue : (value == 1 || value == 3));
    }
}
