/*
 * Annotation naming a setting with optional flags; required has no default, so every use must set
 * it, and the nested container groups several settings in items.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.crypto;

public @interface ProtectionSettings
{
    String name();

    boolean useInline() default false;

    boolean skipOnDebug() default false;

    boolean required();

    @interface SettingsContainer
    {
        ProtectionSettings[] items();
    }
}
