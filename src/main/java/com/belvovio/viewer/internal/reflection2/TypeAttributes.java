/*
 * Holds integer constants for type attributes and registers the same names and values with
 * EnumBase when the class loads. The private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Type attributes.
 */
@FlagsAttribute2
public final class TypeAttributes extends EnumBase {

    /**
     * The low three bits hold one visibility value from 0 to 7, not separate flags, so test with
     * (attrs & VISIBILITY_MASK) == X. For example, NESTED_PRIVATE (3) has both the PUBLIC and
     * NESTED_PUBLIC bits set, so attrs & PUBLIC would also match it.
     */
    public static final int VISIBILITY_MASK = 0x00000007;

    /**
     * Because this value is zero, it can only be detected by comparing the masked value, never by
     * testing a bit.
     */
    public static final int NOT_PUBLIC = 0x00000000;

    public static final int PUBLIC = 0x00000001;

    public static final int NESTED_PUBLIC = 0x00000002;

    public static final int NESTED_PRIVATE = 0x00000003;

    public static final int NESTED_FAMILY = 0x00000004;

    public static final int NESTED_ASSEMBLY = 0x00000005;

    public static final int NESTED_FAM_AND_ASSEM = 0x00000006;

    public static final int NESTED_FAM_OR_ASSEM = 0x00000007;

    /**
     * Layout uses bits 0x18, and AUTO, SEQUENTIAL and EXPLICIT are the values 0, 8 and 16 inside
     * it.
     */
    public static final int LAYOUT_MASK = 0x00000018;

    public static final int AUTO_LAYOUT = 0x00000000;

    public static final int SEQUENTIAL_LAYOUT = 0x00000008;

    public static final int EXPLICIT_LAYOUT = 0x00000010;

    /**
     * CLASS is zero, so a class is recognised by the 0x20 bit being clear. CLASS_SEMANTICS_MASK is
     * that same single bit.
     */
    public static final int CLASS = 0x00000000;

    public static final int INTERFACE = 0x00000020;

    public static final int CLASS_SEMANTICS_MASK = 0x00000020;

    public static final int ABSTRACT = 0x00000080;

    public static final int SEALED = 0x00000100;

    public static final int SPECIAL_NAME = 0x00000400;

    public static final int IMPORT = 0x00001000;

    public static final int SERIALIZABLE = 0x00002000;

    /**
     * This two-bit field has four values: ANSI 0, UNICODE 0x10000, AUTO 0x20000 and
     * CUSTOM_FORMAT_CLASS 0x30000, which equals the mask itself.
     */
    public static final int STRING_FORMAT_MASK = 0x00030000;

    public static final int ANSI_CLASS = 0x00000000;

    public static final int UNICODE_CLASS = 0x00010000;

    public static final int AUTO_CLASS = 0x00020000;

    public static final int BEFORE_FIELD_INIT = 0x00100000;

    /**
     * This mask is RT_SPECIAL_NAME | HAS_SECURITY, that is 0x800 | 0x40000 = 0x40800.
     */
    public static final int RESERVED_MASK = 0x00040800;

    public static final int RT_SPECIAL_NAME = 0x00000800;

    public static final int HAS_SECURITY = 0x00040000;

    public static final int CUSTOM_FORMAT_CLASS = 0x00030000;

    public static final int CUSTOM_FORMAT_MASK = 0x00C00000;

    static {
        // The registered names and values must mirror the constants above, written in decimal
        // (196608 is 0x30000), so a change to one needs the same change to the other.
        EnumBase.register(new EnumBase.FlagsEnumInfo(TypeAttributes.class, Integer.class) {
            {
                this.addConstant("VisibilityMask", 7L);
                this.addConstant("NotPublic", 0L);
                this.addConstant("Public", 1L);
                this.addConstant("NestedPublic", 2L);
                this.addConstant("NestedPrivate", 3L);
                this.addConstant("NestedFamily", 4L);
                this.addConstant("NestedAssembly", 5L);
                this.addConstant("NestedFamANDAssem", 6L);
                this.addConstant("NestedFamORAssem", 7L);
                this.addConstant("LayoutMask", 24L);
                this.addConstant("AutoLayout", 0L);
                this.addConstant("SequentialLayout", 8L);
                this.addConstant("ExplicitLayout", 16L);
                this.addConstant("Class", 0L);
                this.addConstant("Interface", 32L);
                this.addConstant("ClassSemanticsMask", 32L);
                this.addConstant("Abstract", 128L);
                this.addConstant("Sealed", 256L);
                this.addConstant("SpecialName", 1024L);
                this.addConstant("Import", 4096L);
                this.addConstant("Serializable", 8192L);
                this.addConstant("StringFormatMask", 196608L);
                this.addConstant("AnsiClass", 0L);
                this.addConstant("UnicodeClass", 65536L);
                this.addConstant("AutoClass", 131072L);
                this.addConstant("BeforeFieldInit", 1048576L);
                this.addConstant("ReservedMask", 264192L);
                this.addConstant("RTSpecialName", 2048L);
                this.addConstant("HasSecurity", 262144L);
                this.addConstant("CustomFormatClass", 196608L);
                this.addConstant("CustomFormatMask", 12582912L);
            }
        });
    }

    private TypeAttributes() {
    }
}
