/*
 * Exposes character-data nodes to scripts and reports Node as the parent interface name.
 * defineProperties binds one read-write property, one read-only property and five methods, each
 * through an anonymous delegate that calls a private method here. Those methods read positional
 * values from the script argument array, convert each numeric position to int through
 * ValueConverter and Operators.castPrimitive, and pass the values straight to CharacterData.
 * Results come back to scripts through convert.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.CharacterData;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/**
 * Script binding for the CharacterData DOM interface.
 */
public class CharacterDataBinding extends ElementBinding2<CharacterData> {

    public CharacterDataBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "CharacterData";
    }

    @Override
    public String getParentName() {
        return "Node";
    }

    @Override
    protected void defineProperties(FunctionRegistry generator) {
        // The only read-write member: a setter delegate follows the getter, and the numeric
        // argument is 3 rather than the 1 used for the read-only length.
        generator.registerUnary("data", 3, new AsyncFunc1<CharacterData, PropertyValue>() {
            @Override
            public PropertyValue invoke(CharacterData target) {
                return getData(target);
            }
        }, new AsyncAction2<CharacterData, PropertyValue>() {
            @Override
            public void invoke(CharacterData target, PropertyValue val) {
                setData(target, val);
            }
        });

        generator.registerUnary("length", 1, new AsyncFunc1<CharacterData, PropertyValue>() {
            @Override
            public PropertyValue invoke(CharacterData target) {
                return getLength(target);
            }
        }, null);

        // substringData returns a string, so it uses registerArray; the four mutators below return
        // nothing and use registerArgs.
        generator.registerArray("substringData", new AsyncFunc2<CharacterData, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(CharacterData target, PropertyValue[] attr) {
                return substringData(target, attr);
            }
        });

        generator.registerArgs("appendData", new AsyncAction2<CharacterData, PropertyValue[]>() {
            @Override
            public void invoke(CharacterData target, PropertyValue[] attr) {
                appendData(target, attr);
            }
        });

        generator.registerArgs("insertData", new AsyncAction2<CharacterData, PropertyValue[]>() {
            @Override
            public void invoke(CharacterData target, PropertyValue[] attr) {
                insertData(target, attr);
            }
        });

        generator.registerArgs("deleteData", new AsyncAction2<CharacterData, PropertyValue[]>() {
            @Override
            public void invoke(CharacterData target, PropertyValue[] attr) {
                deleteData(target, attr);
            }
        });

        generator.registerArgs("replaceData", new AsyncAction2<CharacterData, PropertyValue[]>() {
            @Override
            public void invoke(CharacterData target, PropertyValue[] attr) {
                replaceData(target, attr);
            }
        });
    }

    private PropertyValue getData(CharacterData target) {
        return this.convert((Object) target.getData());
    }

    /**
     * Unlike appendData, insertData and replaceData, the setter reads getObject rather than
     * getValue and converts any value to String through ValueConverter instead of casting it.
     */
    private void setData(CharacterData target, PropertyValue val) {
        target.setData((String) ValueConverter.convert(val.getObject(), Operators.typeOf(String.class)));
    }

    private PropertyValue getLength(CharacterData target) {
        return this.convert(Operators.box(target.getLength()));
    }

    /**
     * attr[0] and attr[1] are each converted to int in that order and passed as the two positions,
     * so arguments 1 and 3 become substringData(1, 3); the returned String is converted back to a
     * script value.
     */
    private PropertyValue substringData(CharacterData target, PropertyValue[] attr) {
        return this.convert((Object) target.substringData(Operators.castPrimitive(ValueConverter.convert(attr[0].getValue(), Operators.typeOf(Integer.TYPE)), Integer.TYPE),
                Operators.castPrimitive(ValueConverter.convert(attr[1].getValue(), Operators.typeOf(Integer.TYPE)), Integer.TYPE)));
    }

    /**
     * Casts attr[0] directly, so a value that is not a String throws ClassCastException instead of
     * being converted.
     */
    private void appendData(CharacterData target, PropertyValue[] attr) {
        target.appendData((String) attr[0].getValue());
    }

    /**
     * Argument order is position, then text: attr[0] becomes the int and attr[1] must already be a
     * String.
     */
    private void insertData(CharacterData target, PropertyValue[] attr) {
        target.insertData(Operators.castPrimitive(ValueConverter.convert(attr[0].getValue(), Operators.typeOf(Integer.TYPE)), Integer.TYPE),
                (String) attr[1].getValue());
    }

    /**
     * Both arguments go through the same int conversion; a call with fewer than two arguments
     * fails on the array index.
     */
    private void deleteData(CharacterData target, PropertyValue[] attr) {
        target.deleteData(Operators.castPrimitive(ValueConverter.convert(attr[0].getValue(), Operators.typeOf(Integer.TYPE)), Integer.TYPE),
                Operators.castPrimitive(ValueConverter.convert(attr[1].getValue(), Operators.typeOf(Integer.TYPE)), Integer.TYPE));
    }

    /**
     * Takes three arguments: two ints converted the same way as in deleteData, then a String cast
     * from attr[2].
     */
    private void replaceData(CharacterData target, PropertyValue[] attr) {
        target.replaceData(Operators.castPrimitive(ValueConverter.convert(attr[0].getValue(), Operators.typeOf(Integer.TYPE)), Integer.TYPE),
                Operators.castPrimitive(ValueConverter.convert(attr[1].getValue(), Operators.typeOf(Integer.TYPE)), Integer.TYPE),
                (String) attr[2].getValue());
    }
}
