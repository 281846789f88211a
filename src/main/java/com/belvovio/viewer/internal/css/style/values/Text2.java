/*
 * Wraps one string that is set in the constructor and read through getText; the class offers no
 * setter for it.
 */
package com.belvovio.viewer.internal.css.style.values;

import com.belvovio.viewer.internal.lib.core.port.system.reflection2.BaseObject;

public class Text2 extends BaseObject {

    private String text;

    /**
     * Prepares a new instance of this class.
     */
    public Text2(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
