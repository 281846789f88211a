/*
 * Extends the persistent subentity manager with one optional code-290 Boolean, its own type name
 * and its own code. It inherits the subents list and the accept method unchanged, so visitors
 * receive it through the parent type's overload.
 */
package com.belvovio.viewer.internal.codepages.fileformats.cad.cadobjects.perssubentmanager;

import com.belvovio.viewer.internal.codepages.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/// <summary>
    /// Represents the AcDbAssocPersSubentManager subclass of the CadAcDbPersSubentManager.
    /// </summary>
public class CadAcDbAssocPersSubentManager extends CadAcDbPersSubentManager {
    /// <summary>
    /// Attribute 290.
    /// </summary>
    private Boolean attribute290 = null;

    public CadAcDbAssocPersSubentManager() {
        super();

        // Runs after the parent constructor has set ACDBPERSSUBENTMANAGER and an empty subents
        // list, so the list is kept while the type name is replaced.
        this.setTypeName(CadObjectTypeName.ACDBASSOCPERSSUBENTMANAGER);
    }

	@MemberName(value = "getAttribute290")
	@CadOptionalSpec(groupCode = 290, name = "AcDbAssocPersSubentManager", minCount = 1)
	public final Boolean getAttribute290() {
		return attribute290;
	}

	@MemberName(value = "setAttribute290")
	@CadOptionalSpec(groupCode = 290, name = "AcDbAssocPersSubentManager", minCount = 1)
	public final void setAttribute290(Boolean value) {
		this.attribute290 = value;
	}

	@Override
	public int getCode() {
		// 117 here against the parent's 116, so getCode tells the two classes apart.
		return 117;
	}

}
