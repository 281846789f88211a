/*
 * Generic script accessor for property-container elements. A key such as "get_use" has its
 * four-character prefix stripped, and "use" is looked up in the target's properties; when found,
 * the stored value is returned as a string.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

abstract class PresentationDocument extends PictureFrame {
    @Override
    protected JsValue invoke(String key, JsValue _this, JsValue[] args) {
        PropertyContainer target = (PropertyContainer) _this.unwrap();

        if (StringHelper.startsWith(key, "get_")) {
            ValueHolder2[] vh_tmp = new ValueHolder2[]{null};
            boolean vh_ret_val = target.getProperties().tryGetValue(StringHelper.substringFrom(key, 4), vh_tmp);
            ValueHolder2 vh = vh_tmp[0];
            if (vh_ret_val) {
                return this.wrapString(vh.getValue());
            }
        } else if (StringHelper.startsWith(key, "set_")) {
            ValueHolder2[] vh_tmp = new ValueHolder2[]{null};
            boolean vh_ret_val0 = target.getProperties().tryGetValue(StringHelper.substringFrom(key, 4), vh_tmp);
            ValueHolder2 vh0 = vh_tmp[0];
            // A setter updates the value only if the name exists, and afterwards still falls
            // through to the base invoke, as do an unmatched getter and any other key.
            if (vh_ret_val0) {
                vh0.setValue(args[0].toString());
            }
        }
        return super.invoke(key, _this, args);
    }
}
