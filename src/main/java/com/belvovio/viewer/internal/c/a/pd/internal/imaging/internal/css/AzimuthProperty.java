/*
 * Defines the inherited azimuth property: its keyword table, an initial value of a one-item list
 * holding center, and the conversion of a resolved keyword list into one angle. resolveAll gathers
 * the superclass result for each node in a chain into a single list. resolveValue later walks such
 * a list, notes behind, and maps the position keyword it finds to a CssAngleValue. Both the table
 * and resolveValue deal in the shared NamedColors.Keywords instances, and resolveValue compares
 * them by identity.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssNumericValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssInheritedProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssAngleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class AzimuthProperty extends CssInheritedProperty {

    /**
     * Maps each accepted keyword text to its shared NamedColors.Keywords instance. resolveValue
     * tests items against these same instances with ==, so an equal but separate value object
     * would not match.
     */
    private static final KeywordMap<CssValue> valueMap = new KeywordMap<CssValue>();

    static {
    	valueMap.put("left-side", NamedColors.Keywords.leftSide);
    	valueMap.put("far-left", NamedColors.Keywords.farLeft);
    	valueMap.put("left", NamedColors.Keywords.left);
    	valueMap.put("center-left", NamedColors.Keywords.centerLeft);
    	valueMap.put("center", NamedColors.Keywords.center);
    	valueMap.put("center-right", NamedColors.Keywords.centerRight);
    	valueMap.put("right", NamedColors.Keywords.right);
    	valueMap.put("far-right", NamedColors.Keywords.farRight);
    	valueMap.put("right-side", NamedColors.Keywords.rightSide);
    	valueMap.put("behind", NamedColors.Keywords.behind);
    	valueMap.put("leftwards", NamedColors.Keywords.leftwards);
    	valueMap.put("rightwards", NamedColors.Keywords.rightwards);
    }

    @Override
    public String getName() {

        return "azimuth";
    }

    @Override
    public CssPropertyKind getKind() {

        return CssPropertyKind.AZIMUTH;
    }

    @Override
    public boolean isInherited() {

        return true;
    }

    @Override
    public CssValue getInitialValue() {
        // A new list is built on every call, with center as its only entry, in the same list shape
        // that resolveValue casts its input to.
        CssValueList list = new CssValueList();
        list.add(NamedColors.Keywords.center);
        return list;
    }

    @Override
    public KeywordMap<CssValue> getValueCache() {

        return valueMap;
    }

    @Override
    public CssValue resolveAll(CssNode node, StyleResolver resolver) {
        // The do-while runs the superclass resolution at least once, so node must be non-null on
        // entry. Each following node reached through getNext adds one entry, in chain order.
        CssValueList result = new CssValueList();

        do {
            result.add(super.resolveAll(node, resolver));
            node = node.getNext();
        } while (node != null);

        return result;
    }

    @Override
    public CssValue resolveValue(CssValueContext context, StyleResolver resolver, String prefix, CssMode original, CssValue value,  int i) {
        // When the mode matches index i, the value is passed through without any angle conversion.
        if (original.matches(i)) {
            return value;
        }

        // From here on the value must be a CssValueList, and anything else fails this cast.
        CssValueList valueList = (CssValueList)value;
        boolean behind = false;
        CssValue arg = null;
        Iterator iterator = valueList.iterator();
        try {
        	while (iterator.hasNext()) {
                CssValue item = (CssValue) iterator.next();
                // behind only sets a flag, so it may come before or after the position keyword.
                if (NamedColors.Keywords.behind == item) {
                	 behind = true;
                } else {
                	// Every item other than behind is cast to CssNumericValue, so an item of
                	// another class throws here.
                	CssNumericValue numericValue = (CssNumericValue)item;
                	 // An item whose type is not 23 ends the scan and is returned unchanged, and
                	 // leftwards and rightwards do the same.
                	 if (numericValue.getType() != 23) {
                		 return item;
                	 } else if (NamedColors.Keywords.leftwards == item || NamedColors.Keywords.rightwards == item){
                		 return item;
                	 }
                	 // If several position keywords occur, the last one wins.
                	 arg = item;
                }
            }
        }finally {
        	// Runs even when the loop returns early, and disposes the iterator if it is
        	// Disposable.
        	if(TypeHelper.isInstance(iterator, Disposable.class)) {
        		((Disposable) iterator).dispose();
        	}
        }

        // Front positions map to fixed angles with unit code 11. With behind, each angle is
        // mirrored to 540 minus the angle, modulo 360: far-left gives 300, and far-left behind
        // gives 240; center gives 0, and center behind gives 180. left-side (270) and right-side
        // (90) lie on the mirror line, which is why they ignore behind.
        if (arg != null) {
            if (NamedColors.Keywords.leftSide == arg) {
                return new CssAngleValue(270.0F, (short) 11);
            } else if (NamedColors.Keywords.farLeft == arg) {
                return behind == false
                        ? new CssAngleValue(300.0F, (short) 11)
                        : new CssAngleValue(240.0F, (short) 11);
            } else if (NamedColors.Keywords.left == arg) {
                return behind == false
                        ? new CssAngleValue(320.0F, (short) 11)
                        : new CssAngleValue(220.0F, (short) 11);
            } else if (NamedColors.Keywords.centerLeft == arg) {
                return behind == false
                        ? new CssAngleValue(340.0F, (short) 11)
                        : new CssAngleValue(200.0F, (short) 11);
            } else if (NamedColors.Keywords.center == arg) {
                return behind == false
                        ? new CssAngleValue(0.0F, (short) 11)
                        : new CssAngleValue(180.0F, (short) 11);
            } else if (NamedColors.Keywords.centerRight == arg) {
                return behind == false
                        ? new CssAngleValue(20.0F, (short) 11)
                        : new CssAngleValue(160.0F, (short) 11);
            } else if (NamedColors.Keywords.right == arg) {
                return behind == false
                        ? new CssAngleValue(40.0F, (short) 11)
                        : new CssAngleValue(140.0F, (short) 11);
            } else if (NamedColors.Keywords.farRight == arg) {
                return behind == false
                        ? new CssAngleValue(60.0F, (short) 11)
                        : new CssAngleValue(120.0F, (short) 11);
            } else if (NamedColors.Keywords.rightSide == arg) {
                return new CssAngleValue(90.0F, (short) 11);
            }
        }

        // A list with no recognized position keyword, such as one holding only behind, comes back
        // unchanged.
        return value;
    }
}
