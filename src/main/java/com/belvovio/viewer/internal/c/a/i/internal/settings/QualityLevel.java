/*
 * Int constants 0 to 2 for a quality setting, registered with EnumBase under the names Low, Medium
 * and High so values can be named or parsed as text.
 */
package com.belvovio.viewer.internal.c.a.i.internal.settings;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class QualityLevel extends EnumBase
{
    public static final int LOW = 0;

    public static final int MEDIUM = 1;

    public static final int HIGH = 2;

    private QualityLevel()
    {
    }

    private static final class QualityDescriptor extends EnumBase.PlainEnumInfo
    {
        public QualityDescriptor()
        {
            super(QualityLevel.class, Integer.class);

            this.addConstant("Low", LOW);

            this.addConstant("Medium", MEDIUM);

            this.addConstant("High", HIGH);
        }
    }

    static
    {
        // Runs on class initialization; reading LOW, MEDIUM or HIGH alone does not trigger it,
        // because Java inlines compile-time int constants.
        EnumBase.register(new QualityDescriptor());
    }
}
