/*
 * Registers the named integer values of CodeRegistry with EnumBase, once, when the class is first
 * initialized. A static block builds one PlainEnumInfo for CodeRegistry with Integer as the value
 * type. It fills that object through 130 defineValue calls, each pairing a name from
 * EncodedStrings.decode with a long code. It then passes the finished object to EnumBase.register.
 * No instances are ever created, so the register call happens only after CodeRegistry has been
 * initialized.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;

/**
 * Named integer values registered with the enumeration support.
 */
public final class CodeRegistry extends EnumBase {
    /**
     * Private and empty, so nothing outside can create an instance; the class carries only the
     * registration done in the static block.
     */
    private CodeRegistry() {
    }

    static {
        // The static block runs once, on first initialization of CodeRegistry. The anonymous
        // PlainEnumInfo subclass uses an instance initializer, so every defineValue call below
        // runs while it is being constructed, and register receives an object that is already
        // filled. Integer.class is given as the value type although the literals are longs. Every
        // code here lies between 205520904 and 205521192, well inside the int range, which ends at
        // 2147483647.
        EnumBase.register(new PlainEnumInfo(CodeRegistry.class, Integer.class) {
            {
                // The calls are not sorted by code: this first run covers 205521019 to 205521021,
                // and the next jumps to 205521062. No code repeats across the 130 calls, so check
                // any new code against the whole list, not only against its neighbours.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521019L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521020L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521021L);
                // A consecutive run of seventeen codes, 205521062 through 205521078, each one
                // higher than the last.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521062L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521063L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521064L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521065L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521066L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521067L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521068L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521069L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521070L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521071L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521072L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521073L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521074L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521075L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521076L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521077L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521078L);
                // Three lower codes, 205521013 to 205521015, break the ascending order; the list
                // resumes at 205521079 in the next group.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521013L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521014L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521015L);
                // Seven consecutive codes, 205521079 through 205521085.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521079L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521080L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521081L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521082L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521083L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521084L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521085L);
                // Five codes, 205521003 through 205521007, drop back below every code defined so
                // far.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521003L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521004L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521005L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521006L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521007L);
                // Five consecutive codes, 205521086 through 205521090, continuing where the
                // earlier high run stopped.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521086L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521087L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521088L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521089L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521090L);
                // Nine consecutive codes, 205521023 through 205521031; the call right after them
                // defines 205521022, the single code just below this run.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521023L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521024L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521025L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521026L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521027L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521028L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521029L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521030L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521031L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521022L);
                // Ten consecutive codes, 205521091 through 205521100.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521091L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521092L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521093L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521094L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521095L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521096L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521097L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521098L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521099L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521100L);
                // Five codes, 205521008 through 205521012, which fill the gap between 205521007
                // and 205521013 defined earlier.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521008L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521009L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521010L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521011L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521012L);
                // Fifteen consecutive codes, 205521101 through 205521115.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521101L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521102L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521103L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521104L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521105L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521106L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521107L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521108L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521109L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521110L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521111L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521112L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521113L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521114L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521115L);
                // Five codes, 205520998 through 205521002, crossing the point where the last three
                // digits wrap from 999 to 000.
                defineValue(EncodedStrings.decode(new byte[]{}), 205520998L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205520999L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521000L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521001L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521002L);
                // Five consecutive codes, 205521116 through 205521120.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521116L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521117L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521118L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521119L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521120L);
                // Three short runs follow, 205520904 to 205520905, 205520926 to 205520928 and
                // 205520993 to 205520997, with gaps between them; they hold the lowest codes in
                // the list.
                defineValue(EncodedStrings.decode(new byte[]{}), 205520904L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205520905L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205520926L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205520927L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205520928L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205520993L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205520994L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205520995L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205520996L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205520997L);
                // Twenty consecutive codes, 205521121 through 205521140.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521121L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521122L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521123L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521124L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521125L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521126L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521127L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521128L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521129L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521130L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521131L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521132L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521133L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521134L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521135L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521136L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521137L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521138L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521139L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521140L);
                // The last ten codes step by two instead of one: 205521174 plus 2 nine times
                // reaches 205521192. The odd codes between them, and everything from 205521141 to
                // 205521173, are not defined here.
                defineValue(EncodedStrings.decode(new byte[]{}), 205521174L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521176L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521178L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521180L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521182L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521184L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521186L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521188L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521190L);
                defineValue(EncodedStrings.decode(new byte[]{}), 205521192L);
            }
        });
    }
}
