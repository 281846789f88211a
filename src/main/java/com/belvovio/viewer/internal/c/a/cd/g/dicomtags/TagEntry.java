/*
 * Pairs a DicomTag with a non-null value. By default it checks that the value's runtime type info
 * equals the value type of the tag's VR before storing it. Both fields are set only in the
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dicomtags;

import com.belvovio.viewer.internal.c.a.cd.g.dicom.DicomTag;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class TagEntry {

    private DicomTag tag;
    private Object value;
    
    
    public TagEntry(DicomTag tag, Object value) {
        this(tag, value, false);
    }

    /**
     * Both arguments must be non-null. Unless skipTypeCheck is true, a mismatch between
     * DelegateUtils.getTypeInfo(value) and tag.vr.valueType raises ArgumentException2 naming the
     * expected type. The two-argument constructor always performs this check.
     */
    public TagEntry(DicomTag tag, Object value, boolean skipTypeCheck) {
        if (tag == null) {
            throw new ArgumentNullException2("tag");
        }

        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        if (!skipTypeCheck && tag.vr.valueType != DelegateUtils.getTypeInfo(value)) 
            throw new ArgumentException2(Strings.format("Expected {0}", new Object[]{tag.vr.valueType.getName()}), "value");
        

        setTag(tag);
        setValue(value);
    }

    public final DicomTag getTag() {
        return tag;
    }

    private void setTag(DicomTag value) {
        this.tag = value;
    }

    public final Object getValue() {
        return value;
    }

    private void setValue(Object value) {
        this.value = value;
    }
}
