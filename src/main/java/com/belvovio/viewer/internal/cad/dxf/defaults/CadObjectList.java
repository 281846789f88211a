/*
 * Holds CadBaseObject items and can move dictionary variables out of the flat list into the
 * dictionaries that own them. deepClone builds a new list holding the same object references.
 * linkDictionaryVars pulls out every CadDictionaryVar, indexes the remaining CadDictionary objects
 * by handle, and attaches each variable to the dictionary named by its soft owner.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.shaded.vendor.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CadObjectList extends ItemList<CadBaseObject> implements DeepCloneable {
    @Override
    public Object deepClone() {
        CadObjectList list = new CadObjectList();
        for (CadBaseObject o : this) {
            list.addItem(o);
        }

        return list;
    }

    public final void linkDictionaryVars() {
        ItemList vars = this.findAll(
                new FuncDelegate<CadBaseObject>() {
                    @Override
                    public boolean invoke(CadBaseObject obj) {
                        return TypeHelper.isInstanceOf(obj, CadDictionaryVar.class);
                    }
                });
        // The variables were collected first so they survive this removal; afterwards the list
        // holds no CadDictionaryVar.
        this.removeAll(new FuncDelegate<CadBaseObject>() {
            @Override
            public boolean invoke(CadBaseObject obj) {
                return TypeHelper.isInstanceOf(obj, CadDictionaryVar.class);
            }
        });

        Dictionary2<String, CadDictionary> dictionaryMap = new Dictionary2<String, CadDictionary>();
        for (CadBaseObject obj : this) {
            // Handles are normalized the same way here and in the lookup below; if two
            // dictionaries share a normalized handle only the first one met is kept.
            if (TypeHelper.isInstanceOf(obj, CadDictionary.class) && !dictionaryMap.containsKey(Strings.normalize(obj.getObjectHandle())))
                dictionaryMap.addItem(Strings.normalize(obj.getObjectHandle()), (CadDictionary) obj);
        }
        Iterator iterator = vars.iterator();
        try {
            while (iterator.hasNext()) {
                CadDictionaryVar var = (CadDictionaryVar) iterator.next();
                // One-element array serves as the out parameter that tryGetValue fills.
                CadDictionary dictionary[] = new CadDictionary[]{null};
                // A variable with no soft owner, or whose owner matches no dictionary, is attached
                // nowhere and is no longer reachable from this list.
                if (var.getSoftOwner() != null && dictionaryMap.tryGetValue(Strings.normalize(var.getSoftOwner()), dictionary)) {
                    dictionary[0].getVariables().addItem(var);
                }
            }
        } finally {
            if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
