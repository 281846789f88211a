/*
 * Wraps a PDF dictionary as an action. It either adopts an existing dictionary, or builds a new
 * one in a store with Type set to Action and S set to the name that ByteStringConverter gives for
 * an integer action type. The getters read straight from the dictionary. getType returns the Type
 * name or null. getActionType converts the S name back to an int. getNext returns the Next entry,
 * resolved if it is indirect, or null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.actions3;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

/**
 * Basic class for all actions
 */
abstract class ActionBase extends PdfDictionary implements Action {

    protected ActionBase(PdfDictionary2 source) {
        super(source);
    }

    /**
     * Create object and setup action type
     */
    protected ActionBase(EngineObjectStore store, int actionType) {
        super(store);

        put("Type", PdfObjectFactory.createName2("Action"));
        put("S", PdfObjectFactory.createName2(ByteStringConverter.actionTypeToName(actionType)));
    }

    /**
     * Get dictionary type
     */
    @Override
    public PdfName2 getType() {
        if (containsKey("Type")) {
            return getOrDefault("Type").toName();
        }
        return null;
    }

    /**
     * Get action type
     */
    @Override
    public int getActionType() {
        // Unlike getType, nothing checks that S exists here; the store constructor always writes
        // it, but an adopted dictionary may lack it.
        return ByteStringConverter.nameToActionType(getOrDefault("S").toName().toString());
    }

    /**
     * Get next action(s).
     */
    @Override
    public PdfObject getNext() {
        if (containsKey("Next")) {
            PdfObject obj = getOrDefault("Next");
            // Next may be an indirect reference; it is resolved one level, so callers get the
            // referenced object rather than the reference.
            if (obj.isIndirect()) {
                return obj.toIndirect().getObject();
            }

            return obj;
        }
        return null;
    }
}
