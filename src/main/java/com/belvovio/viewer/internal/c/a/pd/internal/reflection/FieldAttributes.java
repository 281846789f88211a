package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumMarker;

/**
 * Содержит признаки поля
 */
@EnumMarker
@SuppressWarnings("UnusedDeclaration")
public final class FieldAttributes extends EnumBase {
    /**
     * The constructor is private: the class only holds int flag constants.
     */
    private FieldAttributes() {
    }

    /**
     * Определяет доступность поля
     */
    public static final int FieldAccessMask = 0x0007;
    /**
     * На поле нельзя сослаться.
     */
    public static final int PrivateScope = 0x0000;
    /**
     * Поле доступно только внутри своего типа.
     */
    public static final int Private = 0x0001;
    /**
     * Поле доступно только производным типам внутри сборки.
     */
    public static final int FamANDAssem = 0x0002;
    /**
     * Поле доступно в пределах сборки
     */
    public static final int Assembly = 0x0003;
    /**
     * Поле доступно только в пределах своего типа и производных от него типов
     */
    public static final int Family = 0x0004;
    /**
     * Поле доступно производным типам и в пределах сборки.
     */
    public static final int FamORAssem = 0x0005;
    /**
     * Поле является открытым.
     */
    public static final int Public = 0x0006;
    /**
     * Поле является статическим.
     */
    public static final int Static = 0x0010;
    /**
     * Поле может быть установлено только при инициализации.
     */
    public static final int InitOnly = 0x0020;
    /**
     * Поле является константой времени компиляции.
     */
    public static final int Literal = 0x0040;
    /**
     * Поле не может быть сериализовано.
     */
    public static final int NotSerialized = 0x0080;
    /**
     * Поле имеет связанный адрес RVA.
     */
    public static final int HasFieldRVA = 0x0100;
    /**
     * Поле имеет специальное имя.
     */
    public static final int SpecialName = 0x0200;
    /**
     * Среда выполнения должна проверить кодировку имени поля.
     */
    public static final int RTSpecialName = 0x0400;
    /**
     * Поле имеет информацию о маршалинге.
     */
    public static final int HasFieldMarshal = 0x1000;
    /**
     * Флаг PinvokeImpl.
     */
    public static final int PinvokeImpl = 0x2000;
    /**
     * Поле имеет значение по умолчанию
     */
    public static final int HasDefault = 0x8000;
    /**
     * Зарезервированные флаги
     */
    public static final int ReservedMask = 0x9500;

    static {
        // Each value is widened to long and registered under its name. A constant that is added
        // above but not listed here is not registered.
        register(new EnumDefinition(FieldAttributes.class, Integer.class) {{
            // The access level fills the low three bits as a single number from 0 to 6, not as
            // separate flags. Read it with (attrs & FieldAccessMask) == Family. A plain & test
            // gives false hits: Public 0x6 & Family 0x4 is nonzero.
            addValue("FieldAccessMask", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.FieldAccessMask);
            // PrivateScope is zero, so a plain & test can never detect it. It is found only by
            // masking with FieldAccessMask and comparing the result.
            addValue("PrivateScope", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.PrivateScope);
            addValue("Private", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.Private);
            addValue("FamANDAssem", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.FamANDAssem);
            addValue("Assembly", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.Assembly);
            addValue("Family", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.Family);
            addValue("FamORAssem", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.FamORAssem);
            addValue("Public", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.Public);
            // From Static up, each constant is a single bit above the access field and can be
            // tested with & alone.
            addValue("Static", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.Static);
            addValue("InitOnly", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.InitOnly);
            addValue("Literal", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.Literal);
            addValue("NotSerialized", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.NotSerialized);
            addValue("HasFieldRVA", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.HasFieldRVA);
            addValue("SpecialName", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.SpecialName);
            addValue("RTSpecialName", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.RTSpecialName);
            addValue("HasFieldMarshal", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.HasFieldMarshal);
            addValue("PinvokeImpl", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.PinvokeImpl);
            addValue("HasDefault", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.HasDefault);
            // 0x9500 is the union of HasDefault 0x8000, HasFieldMarshal 0x1000, RTSpecialName
            // 0x0400 and HasFieldRVA 0x0100.
            addValue("ReservedMask", (long)com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldAttributes.ReservedMask);
        }});

    }
}
