/*
 * Integer bit flags describing a method, combined with bitwise OR into one attribute word. The low
 * three bits, selected by MemberAccessMask, hold one access level from 0 to 6 rather than
 * independent bits, so access is tested by masking and comparing for equality, as MethodBase does.
 * The other constants are single bits or masks tested with AND. The static block registers every
 * constant under its name in an EnumDefinition.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumMarker;

/**
 * Флаги атрибутов методов
 */
@EnumMarker
@SuppressWarnings("UnusedDeclaration")
public final class MethodAttributes extends EnumBase {
    /**
     * The private constructor leaves the class as a holder of constants with no instances.
     */
    private MethodAttributes() {
    }

    /**
     * Маска доступности метода.
     */
    public static final int MemberAccessMask = 0x0007;
    /**
     * На член нельзя сослаться.
     */
    public static final int PrivateScope = 0x0000;
    /**
     * Метод является частным.
     */
    public static final int Private = 0x0001;
    /**
     * Метод доступен только производным типам внутри сборки.
     */
    public static final int FamANDAssem = 0x0002;
    /**
     * Метод доступен в пределах сборки.
     */
    public static final int Assembly = 0x0003;
    /**
     * Метод доступен в пределах его класса или производных классов.
     */
    public static final int Family = 0x0004;
    /**
     * Метод доступен производным классам и в пределах сборки.
     */
    public static final int FamORAssem = 0x0005;
    /**
     * Метод является открытым.
     */
    public static final int Public = 0x0006;
    /**
     * Метод является статическим.
     */
    public static final int Static = 0x0010;
    /**
     * Метод не может быть переопределен.
     */
    public static final int Final = 0x0020;
    /**
     * Метод является виртуальным.
     */
    public static final int Virtual = 0x0040;
    /**
     * Метод скрывается по имени и сигнатуре.
     */
    public static final int HideBySig = 0x0080;
    /**
     * Маска размещения в таблице виртуальных методов.
     */
    public static final int VtableLayoutMask = 0x0100;
    /**
     * Проверка доступа при переопределении.
     */
    public static final int CheckAccessOnOverride = 0x0200;
    /**
     * Метод повторно использует существующий слот.
     */
    public static final int ReuseSlot = 0x0000;
    /**
     * Метод получает новый слот.
     */
    public static final int NewSlot = 0x0100;
    /**
     * Метод является абстрактным.
     */
    public static final int Abstract = 0x0400;
    /**
     * Метод имеет специальное имя.
     */
    public static final int SpecialName = 0x0800;
    /**
     * Флаг PinvokeImpl.
     */
    public static final int PinvokeImpl = 0x2000;
    /**
     * Флаг UnmanagedExport.
     */
    public static final int UnmanagedExport = 0x0008;
    /**
     * Среда выполнения должна проверить кодировку имени метода.
     */
    public static final int RTSpecialName = 0x1000;
    /**
     * Зарезервированные флаги.
     */
    public static final int ReservedMask = 0xD000;
    /**
     * Метод имеет связанные атрибуты безопасности.
     */
    public static final int HasSecurity = 0x4000;
    /**
     * Флаг RequireSecObject.
     */
    public static final int RequireSecObject = 0x8000;

    static {
        register(new EnumDefinition(MethodAttributes.class, Integer.class) {{
            // MemberAccessMask is 0x0007. For attributes 0x0096 (Public | Static | HideBySig),
            // 0x0096 & 0x0007 = 0x0006, which equals Public. A plain AND cannot test access, since
            // FamORAssem (5) & Public (6) = 4, which is nonzero.
            addValue("MemberAccessMask", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.MemberAccessMask);
            // PrivateScope is 0, so it can only be recognised as an access value of zero after
            // masking.
            addValue("PrivateScope", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.PrivateScope);
            addValue("Private", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.Private);
            addValue("FamANDAssem", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.FamANDAssem);
            addValue("Assembly", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.Assembly);
            addValue("Family", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.Family);
            addValue("FamORAssem", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.FamORAssem);
            addValue("Public", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.Public);
            // Static, Final, Virtual and HideBySig are single bits above the access field, so any
            // of them can be set together with any access level.
            addValue("Static", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.Static);
            addValue("Final", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.Final);
            addValue("Virtual", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.Virtual);
            addValue("HideBySig", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.HideBySig);
            // VtableLayoutMask and NewSlot share the value 0x0100, and ReuseSlot is 0. The layout
            // is therefore read by masking with VtableLayoutMask and comparing the result with
            // NewSlot or ReuseSlot. Two names are registered for the same number here.
            addValue("VtableLayoutMask", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.VtableLayoutMask);
            addValue("CheckAccessOnOverride", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.CheckAccessOnOverride);
            addValue("ReuseSlot", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.ReuseSlot);
            addValue("NewSlot", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.NewSlot);
            // Abstract (0x0400) and SpecialName (0x0800) are single bits that MethodBase tests
            // with AND.
            addValue("Abstract", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.Abstract);
            addValue("SpecialName", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.SpecialName);
            // PinvokeImpl is 0x2000, which lies outside ReservedMask.
            addValue("PinvokeImpl", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.PinvokeImpl);
            // UnmanagedExport is 0x0008, the bit just above the access field, so it does not
            // change MemberAccessMask results.
            addValue("UnmanagedExport", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.UnmanagedExport);
            // RTSpecialName (0x1000), HasSecurity (0x4000) and RequireSecObject (0x8000) add up to
            // ReservedMask, 0xD000. MethodBase.isConstructor tests RTSpecialName together with the
            // member name.
            addValue("RTSpecialName", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.RTSpecialName);
            addValue("ReservedMask", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.ReservedMask);
            addValue("HasSecurity", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.HasSecurity);
            addValue("RequireSecObject", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.MethodAttributes.RequireSecObject);
        }});
    }
}
