/*
 * Stores five settings entries (NoStart, NoEnd, Keep, Hanging and PredefinedTag) as plain fields
 * with getters and setters. The constructor registers each entry with the items collection
 * inherited from ItemBase as a descriptor that holds a getter closure, a setter closure, the value
 * type, the entry name and an order string. The closures call the public accessors, so a value set
 * through a descriptor is the same value the getters return.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements3;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.serialization.tree.ItemBase;
import com.belvovio.viewer.internal.serialization.tree.PropertyDescriptor2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;

/**
 * Holds the NoStart, NoEnd, Keep, Hanging and PredefinedTag entries.
 */
public class ContentStreamSettings extends ItemBase {

    /**
     * Value of the "NoStart" entry.
     */
    private String lineStart;
    public final String getLineStart() {
        return lineStart;
    }
    public final void setLineStart(String value) {
        lineStart = value;
    }

    /**
     * Value of the "NoEnd" entry.
     */
    private byte[] lineEnd = null;
    /**
     * Returns the stored array reference itself, so changes a caller makes to its elements show up
     * in this object.
     */
    public final byte[] getLineEnd() {
        return lineEnd;
    }
    public final void setLineEnd(byte[] value) {
        lineEnd = value;
    }

    /**
     * Value of the "Keep" entry.
     */
    private String keepText;
    public final String getKeepText() {
        return keepText;
    }
    public final void setKeepText(String value) {
        keepText = value;
    }

    /**
     * Value of the "Hanging" entry.
     */
    private String hangingText;
    public final String getHangingText() {
        return hangingText;
    }
    public final void setHangingText(String value) {
        hangingText = value;
    }

    /**
     * Value of the "PredefinedTag" entry.
     */
    private int predefinedTag;
    public final int getPredefinedTag() {
        return predefinedTag;
    }
    public final void setPredefinedTag(int value) {
        predefinedTag = value;
    }

    /**
     * Registration runs once per instance, and each anonymous class captures
     * ContentStreamSettings.this, so the descriptors stay bound to this object. The order strings
     * run from "0" for NoStart to "4" for PredefinedTag, matching the registration sequence.
     */
    public ContentStreamSettings() {
        // Register an accessor for each entry together with its name and order
        items.addItem(new PropertyDescriptor2(new Func0<Object>() { public Object invoke() {  return ContentStreamSettings.this.getLineStart(); }}, new ForEachAction<Object>() { public void accept(Object value) { ContentStreamSettings.this.setLineStart((String) value); } }, TypeHelper.typeOf(String.class), "NoStart", "0"));
        // NoEnd is the only byte-array entry, so its setter converts the incoming object with
        // TypeHelper.cast instead of a plain cast; the field stays null until a value is set.
        items.addItem(new PropertyDescriptor2(new Func0<Object>() { public Object invoke() {  return ContentStreamSettings.this.getLineEnd(); }}, new ForEachAction<Object>() { public void accept(Object value) { ContentStreamSettings.this.setLineEnd(TypeHelper.cast(value, byte[].class)); } }, TypeHelper.typeOf(byte[].class), "NoEnd", "1"));
        // Keep and Hanging, like NoStart, use a plain (String) cast, so a non-String value passed
        // through the descriptor throws ClassCastException, while null passes through.
        items.addItem(new PropertyDescriptor2(new Func0<Object>() { public Object invoke() {  return ContentStreamSettings.this.getKeepText(); }}, new ForEachAction<Object>() { public void accept(Object value) { ContentStreamSettings.this.setKeepText((String) value); } }, TypeHelper.typeOf(String.class), "Keep", "2"));
        items.addItem(new PropertyDescriptor2(new Func0<Object>() { public Object invoke() {  return ContentStreamSettings.this.getHangingText(); }}, new ForEachAction<Object>() { public void accept(Object value) { ContentStreamSettings.this.setHangingText((String) value); } }, TypeHelper.typeOf(String.class), "Hanging", "3"));
        // The getter autoboxes the int field to Integer. The setter goes back through
        // TypeHelper.safeCast to int and unwraps with intValue(). The field keeps its default of 0
        // until it is set.
        items.addItem(new PropertyDescriptor2(new Func0<Object>() { public Object invoke() {  return ContentStreamSettings.this.getPredefinedTag(); }}, new ForEachAction<Object>() { public void accept(Object value) { ContentStreamSettings.this.setPredefinedTag(TypeHelper.safeCast(value, int.class).intValue()); } }, TypeHelper.typeOf(int.class), "PredefinedTag", "4"));
    }
}
