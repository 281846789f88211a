/*
 * Names groups of contact fields as bit flags and registers each name with its numeric value
 * through EnumDefinitions. Each constant is a distinct power of two, so groups combine with
 * bitwise OR and are tested with AND. For example, NameInfo | Telephones gives 17, and 17 &
 * Telephones is nonzero.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class ContactFieldsSet extends EnumDefinitions{
    /**
     * Zero selects no group, and OR-ing it into a set changes nothing.
     */
    public static final int None = 0;
    public static final int NameInfo = 1;
    public static final int PersonalInfo = 2;
    public static final int ProfessionalInfo = 4;
    public static final int PhysicalAddresses = 8;
    public static final int Telephones = 16;
    public static final int ElectronicAddresses = 32;
    public static final int Events = 64;
    public static final int OtherFields = 128;
    /**
     * AllExisting has its own bit, 256. It is not the OR of the other flags, which would be 255.
     */
    public static final int AllExisting = 256;

static {
    // The builder pairs each name with the same number as the matching constant above, in the same
    // order, so a new constant needs a matching addValue line here.
    register(new EnumFlagBuilder(ContactFieldsSet.class, Integer.class) {

        {
                addValue(XorStrings.decode(new byte[]{}),0L);
                addValue(XorStrings.decode(new byte[]{}),1L);
                addValue(XorStrings.decode(new byte[]{}),2L);
                addValue(XorStrings.decode(new byte[]{}),4L);
                addValue(XorStrings.decode(new byte[]{}),8L);
                addValue(XorStrings.decode(new byte[]{}),16L);
                addValue(XorStrings.decode(new byte[]{}),32L);
                addValue(XorStrings.decode(new byte[]{}),64L);
                addValue(XorStrings.decode(new byte[]{}),128L);
                addValue(XorStrings.decode(new byte[]{}),256L);
        }
    });
}
    /**
     * Private, so the class is only a holder of constants and is never instantiated.
     */
    private ContactFieldsSet(){

    }
}
