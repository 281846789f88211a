/*
 * Defines sandbox permission flags as int constants, each a distinct power of two so they combine
 * with bitwise OR; for example Forms | Scripts gives 0xA0, while None is zero and sets no bit. A
 * static block registers every name and value with EnumBase as an Integer-backed enumeration when
 * the class is initialised.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

@EnumAttribute
public final class Sandbox extends EnumBase {
    public final static int None = 0;
    public final static int Navigation = 0x1;
    public final static int AuxiliaryNavigation = 0x2;
    public final static int TopLevelNavigation = 0x4;
    public final static int Plugins = 0x8;
    public final static int Origin = 0x10;
    public final static int Forms = 0x20;
    public final static int PointerLock = 0x40;
    public final static int Scripts = 0x80;
    public final static int AutomaticFeatures = 0x100;
    public final static int Fullscreen = 0x200;
    public final static int DocumentDomain = 0x400;
    public final static int Images = 0x800;

    /**
     * The private constructor keeps the class from being instantiated, so it serves only as a
     * holder of constants.
     */
    private Sandbox() {
    }

    static {
        EnumBase.register(new EnumBase.EnumBuilder(Sandbox.class, Integer.class) {
            {
                addValue("None", None);
                addValue("Navigation", Navigation);
                addValue("AuxiliaryNavigation", AuxiliaryNavigation);
                addValue("TopLevelNavigation", TopLevelNavigation);
                addValue("Plugins", Plugins);
                addValue("Origin", Origin);
                addValue("Forms", Forms);
                addValue("PointerLock", PointerLock);
                addValue("Scripts", Scripts);
                addValue("AutomaticFeatures", AutomaticFeatures);
                addValue("Fullscreen", Fullscreen);
                addValue("DocumentDomain", DocumentDomain);
                addValue("Images", Images);
            }
        });
    }
}
