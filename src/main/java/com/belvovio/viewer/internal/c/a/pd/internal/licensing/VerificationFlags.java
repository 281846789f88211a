/*
 * Holds a small set of static flags: one per-thread integer and three values shared by all
 * threads, each reached through a getter and setter. clear() gives them fixed starting values and
 * runs once from the static initializer. ensureAllMethodsInvoked() compares the two method-called
 * values with fixed constants and returns one of two codes. Because the signature value is
 * thread-local, each thread sees its own copy, starting at 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.licensing;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.ApiReference;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Guarded;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.PropertyAccessor;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Synchronized;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Virtualized;
import com.belvovio.viewer.internal.c.a.pd.internal.obfuscation.MemberRule;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadLocalField;

@MemberRule(value = "Apply to member * when method or constructor: virtualization", enabled = false)
@Virtualized
@ApiReference(value = "T:Aspose.Html.LicenseManagement.VerificationSupervisor")
public class VerificationFlags {
    @ThreadLocalField
    @Guarded
    @Synchronized
    @ApiReference(value = "F:Aspose.Html.LicenseManagement.VerificationSupervisor.gSignatureInvalidFlag")
    private static final ThreadLocal<Integer> signatureInvalidFlag = new ThreadLocal() {
        protected Integer defaultValue() {
            return 0;
        }

        @Override
        protected Object initialValue() {
            return defaultValue();
        }
    };
    @Guarded
    @Synchronized
    @ApiReference(value = "F:Aspose.Html.LicenseManagement.VerificationSupervisor.gMethodCalledFlag1")
    private static int methodCalledFlag1;
    @Guarded
    @Synchronized
    @ApiReference(value = "F:Aspose.Html.LicenseManagement.VerificationSupervisor.gMethodCalledFlag2")
    private static boolean methodCalledFlag2;
    @Guarded
    @Synchronized
    @ApiReference(value = "F:Aspose.Html.LicenseManagement.VerificationSupervisor.gDummyField1")
    private static boolean dummyField1;

    // Runs after the fields above are initialized, so the thread-local flag exists here.
    static {
        clear();
    }

    @Virtualized
    @Synchronized
    @ApiReference(value = "M:Aspose.Html.LicenseManagement.VerificationSupervisor.Clear()")
    static void clear() {
        methodCalledFlag1 = 48;
        methodCalledFlag2 = true;
        signatureInvalidFlag.set(0);
    }

    @Virtualized
    @Synchronized
    @ApiReference(value = "M:Aspose.Html.LicenseManagement.VerificationSupervisor.EnsureIfAllMethodsInvoked()")
    public static int ensureAllMethodsInvoked() {
        if (VerificationFlags.getMethodCalledFlag1() != 128 || VerificationFlags.getMethodCalledFlag2())
            return 4096;
        return 256;
    }

    @PropertyAccessor
    @Virtualized
    @Synchronized
    @ApiReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.SignatureInvalidFlag")
    public static int getSignatureInvalidFlag() {
        // Unboxes the calling thread's Integer, which is 0 on a fresh thread or after clear().
        return signatureInvalidFlag.get().intValue();
    }

    @PropertyAccessor
    @Virtualized
    @Synchronized
    @ApiReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.SignatureInvalidFlag")
    public static void setSignatureInvalidFlag(int value) {
        // Changes only the calling thread's copy; other threads keep their own values.
        signatureInvalidFlag.set(value);
    }

    @PropertyAccessor
    @Virtualized
    @Synchronized
    @ApiReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.MethodCalledFlag1")
    static int getMethodCalledFlag1() {
        return methodCalledFlag1;
    }

    @PropertyAccessor
    @Virtualized
    @Synchronized
    @ApiReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.MethodCalledFlag1")
    static void setMethodCalledFlag1(int value) {
        methodCalledFlag1 = value;
    }

    @PropertyAccessor
    @Virtualized
    @Synchronized
    @ApiReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.MethodCalledFlag2")
    static boolean getMethodCalledFlag2() {
        return methodCalledFlag2;
    }

    @PropertyAccessor
    @Virtualized
    @Synchronized
    @ApiReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.MethodCalledFlag2")
    static void setMethodCalledFlag2(boolean value) {
        methodCalledFlag2 = value;
    }

    @PropertyAccessor
    @Virtualized
    @Synchronized
    @ApiReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.DummyProperty1")
    static boolean getDummyProperty1() {
        return dummyField1;
    }

    @PropertyAccessor
    @Virtualized
    @Synchronized
    @ApiReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.DummyProperty1")
    static void setDummyProperty1(boolean value) {
        dummyField1 = value;
    }
}
