/*
 * Defines the file-opening modes as int constants 1 through 6 and registers each one by name with
 * EnumBase. Code can then turn a mode value back into its name with
 * EnumBase.getName(FileMode.class, value), which FileStream2 does when it builds error messages.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public final class FileMode extends EnumBase {

    public static final int CreateNew = 1;
    public static final int Create = 2;
    public static final int Open = 3;
    public static final int OpenOrCreate = 4;
    public static final int Truncate = 5;
    /**
     * Append must stay the largest value, because FileStream2 accepts any mode from CreateNew up
     * to Append as in range.
     */
    public static final int Append = 6;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(FileMode.class, Integer.class) {
            {
                this.addConstant("CreateNew", (long) FileMode.CreateNew);
                this.addConstant("Create", (long) FileMode.Create);
                this.addConstant("Open", (long) FileMode.Open);
                this.addConstant("OpenOrCreate", (long) FileMode.OpenOrCreate);
                this.addConstant("Truncate", (long) FileMode.Truncate);
                this.addConstant("Append", (long) FileMode.Append);
            }
        });
    }


}
