/*
 * A concrete dictionary object that sets its type name when constructed, reports object type code
 * 42, and sends visitors to its own visit overload. Entry storage and lookup come from
 * CadDictionaryBase.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

public class CadDictionary extends CadDictionaryBase {

    public static final String AcadImageDic = "ACAD_IMAGE_DICT";

    public CadDictionary() {
        setTypeName(CadObjectTypeName.DICTIONARY);
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }

    @Override
    public int getObjectTypeCode() {
        return 42;
    }

}
