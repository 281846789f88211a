/*
 * Snapshots Java system properties into public static fields and derives boolean flags for the
 * Java specification version and the operating system from them. The static initializer calls
 * initialize, which can be called again to re-read everything; fields are assigned in order
 * because later flags, such as isUnix and isAndroid, read earlier ones. Every property read goes
 * through getSystemProperty, so a property that cannot be read under a security manager becomes
 * null, and the prefix helpers treat null as no match. getTempDirectory picks a temporary
 * directory, preferring external storage when running on Android.
 */
package com.belvovio.viewer.internal.core.api.shapes3.common.platform;

import java.io.File;

public final class SystemUtils
{
    public static String fileEncoding;

    public static String fileSeparator;

    public static String javaHome;

    public static String tempDir;

    public static String libraryPath;

    public static String runtimeName;

    public static String runtimeVersion;

    public static String specName;

    public static String specVendor;

    public static String specVersion;

    public static String prefsFactory;

    public static String vendor;

    public static String vendorUrl;

    public static String javaVersion;

    public static String vmInfo;

    public static String vmName;

    public static String vmSpecName;

    public static String vmSpecVendor;

    public static String vmSpecVersion;

    public static String vmVendor;

    public static String vmVersion;

    public static String lineSeparator;

    public static String osArch;

    public static String osName;

    public static String osVersion;

    public static String osPatchLevel;

    public static String pathSeparator;

    public static String userCountry;

    public static String userDir;

    public static String userHome;

    public static String userLanguage;

    public static String userName;

    public static String userTimezone;

    /**
     * True when java.specification.version starts with 1.1; runtimes reporting versions such as 9
     * or 17 leave all eight of these flags false.
     */
    public static boolean isJava11;

    public static boolean isJava12;

    public static boolean isJava13;

    public static boolean isJava14;

    public static boolean isJava15;

    public static boolean isJava16;

    public static boolean isJava17;

    public static boolean isJava18;

    public static boolean isAix;

    public static boolean isHpUx;

    public static boolean isOs400;

    public static boolean isIrix;

    public static boolean isLinux;

    /**
     * Also true on Mac OS X, since this is a prefix test on os.name.
     */
    public static boolean isMac;

    public static boolean isMacOsX;

    public static boolean isFreeBsd;

    public static boolean isOpenBsd;

    public static boolean isNetBsd;

    public static boolean isOs2;

    public static boolean isSolaris;

    public static boolean isSunOs;

    public static boolean isUnix;

    public static boolean isOs400OrOs2;

    public static boolean isAndroid;

    /**
     * A prefix test on Windows, so it is true alongside every more specific Windows flag below.
     */
    public static boolean isWindows;

    public static boolean isWindows2000;

    public static boolean isWindowsXp;

    public static boolean isWindows2008;

    public static boolean isWindows2008R2;

    public static boolean isWindows2012;

    public static boolean isWindows2016;

    public static boolean isWindows95;

    public static boolean isWindows98;

    public static boolean isWindowsCe;

    public static boolean isWindowsMe;

    public static boolean isWindowsNt;

    public static boolean isWindowsXpOs;

    public static boolean isWindowsVista;

    public static boolean isWindows7;

    public static boolean isWindows8;

    public static boolean isWindows81;

    static {
        // Runs once when the class loads; any later call to initialize overwrites every field.
        initialize();
    }

    public static void initialize() {
        SystemUtils.fileEncoding = getSystemProperty("file.encoding");
        SystemUtils.fileSeparator = getSystemProperty("file.separator");
        SystemUtils.javaHome = getSystemProperty("java.home");
        SystemUtils.tempDir = getSystemProperty("java.io.tmpdir");
        SystemUtils.libraryPath = getSystemProperty("java.library.path");
        SystemUtils.runtimeName = getSystemProperty("java.runtime.name");
        SystemUtils.runtimeVersion = getSystemProperty("java.runtime.version");
        SystemUtils.specName = getSystemProperty("java.specification.name");
        SystemUtils.specVendor = getSystemProperty("java.specification.vendor");
        SystemUtils.specVersion = getSystemProperty("java.specification.version");
        SystemUtils.prefsFactory = getSystemProperty("java.util.prefs.PreferencesFactory");
        SystemUtils.vendor = getSystemProperty("java.vendor");
        SystemUtils.vendorUrl = getSystemProperty("java.vendor.url");
        SystemUtils.javaVersion = getSystemProperty("java.version");
        SystemUtils.vmInfo = getSystemProperty("java.vm.info");
        SystemUtils.vmName = getSystemProperty("java.vm.name");
        SystemUtils.vmSpecName = getSystemProperty("java.vm.specification.name");
        SystemUtils.vmSpecVendor = getSystemProperty("java.vm.specification.vendor");
        SystemUtils.vmSpecVersion = getSystemProperty("java.vm.specification.version");
        SystemUtils.vmVendor = getSystemProperty("java.vm.vendor");
        SystemUtils.vmVersion = getSystemProperty("java.vm.version");
        SystemUtils.lineSeparator = getSystemProperty("line.separator");
        SystemUtils.osArch = getSystemProperty("os.arch");
        SystemUtils.osName = getSystemProperty("os.name");
        SystemUtils.osVersion = getSystemProperty("os.version");
        SystemUtils.osPatchLevel = getSystemProperty("sun.os.patch.level");
        SystemUtils.pathSeparator = getSystemProperty("path.separator");
        // Falls back to user.region when user.country is missing; user.country is read a second
        // time rather than reused.
        SystemUtils.userCountry = ((getSystemProperty("user.country") == null) ? getSystemProperty("user.region") : getSystemProperty("user.country"));
        SystemUtils.userDir = getSystemProperty("user.dir");
        SystemUtils.userHome = getSystemProperty("user.home");
        SystemUtils.userLanguage = getSystemProperty("user.language");
        SystemUtils.userName = getSystemProperty("user.name");
        SystemUtils.userTimezone = getSystemProperty("user.timezone");
        SystemUtils.isJava11 = isJavaSpecVersion("1.1");
        SystemUtils.isJava12 = isJavaSpecVersion("1.2");
        SystemUtils.isJava13 = isJavaSpecVersion("1.3");
        SystemUtils.isJava14 = isJavaSpecVersion("1.4");
        SystemUtils.isJava15 = isJavaSpecVersion("1.5");
        SystemUtils.isJava16 = isJavaSpecVersion("1.6");
        SystemUtils.isJava17 = isJavaSpecVersion("1.7");
        SystemUtils.isJava18 = isJavaSpecVersion("1.8");
        SystemUtils.isAix = isOsName("AIX");
        SystemUtils.isHpUx = isOsName("HP-UX");
        SystemUtils.isOs400 = isOsName("OS/400");
        SystemUtils.isIrix = isOsName("Irix");
        // Both capitalisations are tested because startsWith is case-sensitive.
        SystemUtils.isLinux = (isOsName("Linux") || isOsName("LINUX"));
        SystemUtils.isMac = isOsName("Mac");
        SystemUtils.isMacOsX = isOsName("Mac OS X");
        SystemUtils.isFreeBsd = isOsName("FreeBSD");
        SystemUtils.isOpenBsd = isOsName("OpenBSD");
        SystemUtils.isNetBsd = isOsName("NetBSD");
        SystemUtils.isOs2 = isOsName("OS/2");
        SystemUtils.isSolaris = isOsName("Solaris");
        SystemUtils.isSunOs = isOsName("SunOS");
        // Relies on the individual flags above being assigned first; MPE/iX and Digital Unix are
        // tested directly because they have no flag of their own, and plain isMac is not included,
        // only isMacOsX.
        SystemUtils.isUnix = (SystemUtils.isAix || SystemUtils.isHpUx || SystemUtils.isIrix || SystemUtils.isLinux || SystemUtils.isMacOsX || SystemUtils.isSolaris || SystemUtils.isSunOs || SystemUtils.isFreeBsd || SystemUtils.isOpenBsd || SystemUtils.isNetBsd || isOsName("MPE/iX") || isOsName("Digital Unix"));
        SystemUtils.isOs400OrOs2 = (SystemUtils.isOs400 || SystemUtils.isOs2);
        // Needs isLinux and vendor to be set already; the vendor must equal the given string
        // exactly.
        SystemUtils.isAndroid = (SystemUtils.isLinux && SystemUtils.vendor.equals("The Android Project"));
        SystemUtils.isWindows = isOsName("Windows");
        SystemUtils.isWindows2000 = isOsNameAndVersion("Windows", "5.0");
        SystemUtils.isWindowsXp = isOsNameAndVersion("Windows", "5.2");
        // These tests need both an os.name prefix and an os.version prefix: Windows Server 2008 R2
        // with version 6.1 sets isWindows2008R2 and isWindows7, but not isWindows2008, whose
        // version prefix is 6.0.
        SystemUtils.isWindows2008 = isOsNameAndVersion("Windows Server 2008", "6.0");
        SystemUtils.isWindows2008R2 = isOsNameAndVersion("Windows Server 2008 R2", "6.1");
        SystemUtils.isWindows2012 = isOsNameAndVersion("Windows Server 2012", "6.2");
        SystemUtils.isWindows2016 = isOsNameAndVersion("Windows Server 2016", "10.0");
        // Windows 95 and 98 share the name prefix Windows 9 and differ only in version, 4.0 versus
        // 4.1.
        SystemUtils.isWindows95 = isOsNameAndVersion("Windows 9", "4.0");
        SystemUtils.isWindows98 = isOsNameAndVersion("Windows 9", "4.1");
        // A name-only test, so any version matches.
        SystemUtils.isWindowsCe = isOsName("Windows CE");
        SystemUtils.isWindowsMe = isOsNameAndVersion("Windows", "4.9");
        SystemUtils.isWindowsNt = isOsName("Windows NT");
        SystemUtils.isWindowsXpOs = isOsNameAndVersion("Windows", "5.1");
        SystemUtils.isWindowsVista = isOsNameAndVersion("Windows", "6.0");
        SystemUtils.isWindows7 = isOsNameAndVersion("Windows", "6.1");
        SystemUtils.isWindows8 = isOsNameAndVersion("Windows", "6.2");
        SystemUtils.isWindows81 = isOsNameAndVersion("Windows", "6.3");
    }

    /**
     * On Android it tries a tmp folder under external storage, creating it if needed; mkdir
     * returns false when the folder already exists, so isDirectory is checked too. If neither
     * holds it uses the external storage root, and any exception from the Android lookup falls
     * back to java.io.tmpdir. The property is read afresh rather than taken from tempDir.
     */
    public static File getTempDirectory() {
        if (SystemUtils.isAndroid) {
            try {
                final File externalFilesDir = getAndroidExternalStorage();
                File file;
                if (new File(externalFilesDir, "tmp").mkdir() || new File(externalFilesDir, "tmp").isDirectory()) {
                    file = new File(externalFilesDir, "tmp");
                }
                else {
                    file = externalFilesDir;
                }
                return file;
            }
            catch (Exception e) {
                return new File(System.getProperty("java.io.tmpdir"));
            }
        }
        return new File(System.getProperty("java.io.tmpdir"));
    }

    // Looked up by reflection so the class also loads outside Android
    private static File getAndroidExternalStorage() throws Exception {
        // Invokes the static method with a null receiver and no arguments and casts the result to
        // File.
        return (File)Class.forName("android.os.Environment").getMethod("getExternalStorageDirectory", (Class<?>[])new Class[0]).invoke(null, new Object[0]);
    }

    private static boolean isJavaSpecVersion(final String requiredVersion) {
        return startsWithValue(SystemUtils.specVersion, requiredVersion);
    }

    private static boolean isOsNameAndVersion(final String osNamePrefix, final String osVersionPrefix) {
        return isOsMatch(SystemUtils.osName, SystemUtils.osVersion, osNamePrefix, osVersionPrefix);
    }

    private static boolean isOsName(final String osNamePrefix) {
        return isOsNameStartsWith(SystemUtils.osName, osNamePrefix);
    }

    /**
     * A SecurityException is reported on ConsoleStreams.err, which loads that class and its
     * logging streams, and null is returned instead of failing the whole initialisation.
     */
    private static String getSystemProperty(final String property) {
        try {
            return System.getProperty(property);
        }
        catch (SecurityException ex) {
            ConsoleStreams.err.println("Caught a SecurityException reading the system property '" + property + "'; the SystemUtils property value will default to null.");
            return null;
        }
    }

    /**
     * Null never matches, which keeps missing properties from throwing in the flag tests.
     */
    private static boolean startsWithValue(final String str, final String value) {
        return str != null && str.startsWith(value);
    }

    private static boolean isOsMatch(final String osName, final String osVersion, final String osNamePrefix, final String osVersionPrefix) {
        // Both values must be present; a null name or version gives false.
        return osName != null && osVersion != null && osName.startsWith(osNamePrefix) && osVersion.startsWith(osVersionPrefix);
    }

    private static boolean isOsNameStartsWith(final String str, final String value) {
        return str != null && str.startsWith(value);
    }
}
