/*
 * Registers the names and bit values of a flags enumeration with EnumBase from a static
 * initializer, and the private constructor keeps the class from being instantiated. NoError is 0
 * and the rest are single bits from 0x1 to 0x80000, then 0x1000000 and 0x2000000.
 */
package com.belvovio.viewer.internal.c.a.cd.g.chainstatus;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;

@RuntimeTypeAnnotation
public final class ChainStatusFlags extends EnumBase
{

	private ChainStatusFlags()
	{
	}

	static
	{
		// The anonymous subclass adds each constant in its instance initializer, so every name is
		// in the info object before register receives it.
		register(new FlagsEnumInfo(ChainStatusFlags.class, Integer.class) {
			{
				addConstant("NoError", 0L);
				addConstant("NotTimeValid", 1L);
				addConstant("NotTimeNested", 2L);
				addConstant("Revoked", 4L);
				addConstant("NotSignatureValid", 8L);
				addConstant("NotValidForUsage", 0x10L);
				addConstant("UntrustedRoot", 0x20L);
				addConstant("RevocationStatusUnknown", 0x40L);
				addConstant("Cyclic", 0x80L);
				addConstant("InvalidExtension", 0x100L);
				addConstant("InvalidPolicyConstraints", 0x200L);
				addConstant("InvalidBasicConstraints", 0x400L);
				addConstant("InvalidNameConstraints", 0x800L);
				addConstant("HasNotSupportedNameConstraint", 0x1000L);
				addConstant("HasNotDefinedNameConstraint", 0x2000L);
				addConstant("HasNotPermittedNameConstraint", 0x4000L);
				addConstant("HasExcludedNameConstraint", 0x8000L);
				addConstant("PartialChain", 0x10000L);
				addConstant("CtlNotTimeValid", 0x20000L);
				addConstant("CtlNotSignatureValid", 0x40000L);
				addConstant("CtlNotValidForUsage", 0x80000L);
				addConstant("OfflineRevocation", 0x1000000L);
				addConstant("NoIssuanceChainPolicy", 0x2000000L);
			}
		});
	}
}
