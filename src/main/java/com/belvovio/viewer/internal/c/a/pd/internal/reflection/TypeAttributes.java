/*
 * Holds integer flag constants for type attributes, and a static block registers each value under
 * a text name with EnumBase. Constants ending in Mask select a group of bits, and the other
 * constants of that group are values inside that mask rather than independent bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
public final class TypeAttributes  extends EnumBase
{
	/**
	 * Visibility takes the low three bits as a number from 0 to 7, so test it by comparing value &
	 * visibilityMask with a single constant. For 0x00100101 that gives 1, publicType, while
	 * sealedType and beforeFieldInit are also set.
	 */
	public static final int visibilityMask = 0x00000007;
	/**
	 * Zero-valued members such as notPublic, autoLayout, classKind and ansiClass cannot be
	 * detected with a plain AND; they hold when their masked group equals zero.
	 */
	public static final int notPublic = 0x00000000;
	public static final int publicType = 0x00000001;
	public static final int nestedPublic = 0x00000002;
	public static final int nestedPrivate = 0x00000003;
	public static final int nestedFamily = 0x00000004;
	public static final int nestedAssembly = 0x00000005;
	public static final int nestedFamAndAssem = 0x00000006;
	public static final int nestedFamOrAssem = 0x00000007;
	/**
	 * Covers sequentialLayout 0x08 and explicitLayout 0x10.
	 */
	public static final int layoutMask = 0x00000018;
	public static final int autoLayout = 0x00000000;
	public static final int sequentialLayout = 0x00000008;
	public static final int explicitLayout = 0x00000010;
	public static final int classSemanticsMask = 0x00000020;
	public static final int classKind = 0x00000000;
	public static final int interfaceKind = 0x00000020;
	public static final int abstractType = 0x00000080;
	public static final int sealedType = 0x00000100;
	public static final int specialName = 0x00000400;
	public static final int importType = 0x00001000;
	public static final int serializable = 0x00002000;
	/**
	 * Covers unicodeClass 0x10000 and autoClass 0x20000; customFormatClass has the same value as
	 * this mask.
	 */
	public static final int stringFormatMask = 0x00030000;
	public static final int ansiClass = 0x00000000;
	public static final int unicodeClass = 0x00010000;
	public static final int autoClass = 0x00020000;
	public static final int beforeFieldInit = 0x00100000;
	/**
	 * Equals rtSpecialName | hasSecurity, that is 0x800 | 0x40000.
	 */
	public static final int reservedMask = 0x00040800;
	public static final int rtSpecialName = 0x00000800;
	public static final int hasSecurity = 0x00040000;
	public static final int customFormatClass = 0x00030000;
	public static final int customFormatMask = 0x00C00000;
	
    /**
     * Private constructor of this class.
     * This class cannot be instantiated with a new operator.
     */
	private TypeAttributes() {
		
	}
	
	static {
        EnumBase.register(new EnumBase.Entry(TypeAttributes.class, Integer.class) {
			{
				// The registered names differ in casing, and sometimes in wording, from the Java
				// constants, for example Public for publicType and Class for classKind. The values
				// are given as long literals.
				add("VisibilityMask", 0x00000007L);
				add("NotPublic", 0x00000000L);
				add("Public", 0x00000001L);
				add("NestedPublic", 0x00000002L);
				add("NestedPrivate", 0x00000003L);
				add("NestedFamily", 0x00000004L);
				add("NestedAssembly", 0x00000005L);
				add("NestedFamANDAssem", 0x00000006L);
				add("NestedFamORAssem", 0x00000007L);
				add("LayoutMask", 0x00000018L);
				add("AutoLayout", 0x00000000L);
				add("SequentialLayout", 0x00000008L);
				add("ExplicitLayout", 0x00000010L);
				add("ClassSemanticsMask", 0x00000020L);
				add("Class", 0x00000000L);
				add("Interface", 0x00000020L);
				add("Abstract", 0x00000080L);
				add("Sealed", 0x00000100L);
				add("SpecialName", 0x00000400L);
				add("Import", 0x00001000L);
				add("Serializable", 0x00002000L);
				add("StringFormatMask", 0x00030000L);
				add("AnsiClass", 0x00000000L);
				add("UnicodeClass", 0x00010000L);
				add("AutoClass", 0x00020000L);
				add("BeforeFieldInit", 0x00100000L);
				add("ReservedMask", 0x00040800L);
				add("RTSpecialName", 0x00000800L);
				add("HasSecurity", 0x00040000L);
				add("CustomFormatClass", 0x00030000L);
				add("CustomFormatMask", 0x00C00000L);
			}
		});
	}
}
