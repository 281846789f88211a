/*
 * Base for property groups that keep values locally until a CalendarComponent context is bound,
 * after which the helpers read and write through that context. Each setter helper returns the new
 * value through a one-element array so the subclass can keep its own field in step.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.ext.email.mime.time.DateTime;

public abstract class PropertyHolder {
    CalendarComponent context;

    abstract void bindContext(CalendarComponent holder);

    String getStringValue(long key, String defaultValue) {
        return this.context != null ? this.context.getString(key) : defaultValue;
    }


    void setStringValue(long key, String value, String[] v) {
        if (this.context != null) {
            TagWriter.writeFlaggedValue(key, value, this.context);
        }
        v[0] = value;
    }

    String getStringByIndex(int index, String defaultValue) {
        return this.context != null ? this.context.getString(this.context.getPropertyId(index)) : defaultValue;
    }

    void setEncodedValue(int id, String value, ByteSequence codepageKey, String[] v) {
        if (this.context != null) {

            // Passes 31 or 30 as the first argument depending on the context's codepage setting,
            // and encodes the value with the context's encoding.
            int codepageProp = this.context.useAlternateCodepage() ? 31 : 30;
            Encoding2 encoding = this.context.getEncoding();
            this.context.setEncodedProperty(codepageProp, encoding.getBytes(value), id, codepageKey.toByteArray());
        }
        v[0] = value;
    }

    /**
     * When a context is bound, an id of 1 or less or a missing entry yields false rather than the
     * default; the default is used only when no context is bound.
     */
    boolean getBooleanFlag(int v, boolean defaultValue) {
        if (this.context != null) {
            long pid = this.context.getPropertyId(v);
            if (pid > 1) {
                PropertyValue2 pv = this.context.getProperties().getEntry(pid);
                return pv != null && pv.getBoolean();
            }
            return false;
        }
        return defaultValue;
    }

    /**
     * When a context is bound but the id is 1 or less, the result is a copy of DateTime.MIN_VALUE,
     * not the default.
     */
    DateTime getDateTimeValue(int v, DateTime defaultValue) {
        DateTime result = DateTime.MIN_VALUE.copy();
        if (this.context != null) {
            long pid = this.context.getPropertyId(v);
            if (pid > 1) {
                DateTime[] holder = new DateTime[]{result};
                this.context.getDateTime(pid, holder);
                holder[0].copyTo(result);
            }
            return result;
        } else {
            return defaultValue;
        }
    }

    /**
     * A MIN_VALUE date removes the stored property instead of writing it. v[0] must already hold
     * an object, since the value is copied into it.
     */
    void setDateTimeValue(long key, DateTime value, DateTime[] v) {


        if (this.context != null) {
            if (DateTime.areNotEqual(value, DateTime.MIN_VALUE)) {
                this.context.setProperty(PropertyValue2.createDateTime(key, value.copy()));
            } else if (DateTime.areEqual(value, DateTime.MIN_VALUE)) {
                if (this.context.getProperties().getKeys().containsItem(key)) {
                    this.context.getProperties().removeId(key);
                }
            }
        }
        value.copyTo(v[0]);
    }
}
