package com.belvovio.viewer.internal.c.a.cd.core.dictionaries;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryBase;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/// <summary>
/// Represents an ACMDATADICTIONARY object.
/// </summary>

public class AcmDataDictionary extends CadDictionaryBase {
    ///  Initializes a new instance of the <see cref="AcmDataDictionary"/> class.
    public AcmDataDictionary() {
        // The type name is set once here, and nothing in this class changes it afterwards.
        setTypeName(CadObjectTypeName.ACMDATADICTIONARY);
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // The visit overload is picked at compile time from the static type of this, so each
        // subclass needs its own accept to reach its own overload.
        visitor.visit(this);
    }
}
