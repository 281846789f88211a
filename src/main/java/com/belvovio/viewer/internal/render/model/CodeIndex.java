/*
 * Keeps a two-way index between names and integer codes: addMapping stores each name's code array
 * and pushes the name onto a per-code ObjectStack, so one code can collect several names.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.external.vendor.drawing.core.collections.AttributeMap;
import com.belvovio.viewer.internal.external.vendor.drawing.core.collections.ObjectStack;

abstract class CodeIndex {

    private AttributeMap namesToCodes;
    private AttributeMap codesToNames;

    public CodeIndex() {
        this.namesToCodes = new AttributeMap();
        this.codesToNames = new AttributeMap();
    }

    final void addMapping(String name, int... codes) {
        this.namesToCodes.put(name, codes);
        for (int code : codes) {
            if (!this.codesToNames.containsKey(code)) {
                this.codesToNames.add(code, new ObjectStack());
            }
            ((ObjectStack) codesToNames.get(code)).addItem(name);
        }
    }

}
