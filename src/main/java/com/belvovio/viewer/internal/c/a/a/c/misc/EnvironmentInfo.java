/*
 * Answers questions about the running host: its machine name, an OperatingSystemInfo built from
 * the platform, and its environment variables. getPlatform turns flags from ProductConstants into
 * an id and a version, and uses parseVersion on the OS version string when no specific flag
 * matches. Environment variables are read once by running a shell command and parsed into the
 * shared envCache with lower-cased keys. getEnvironmentVariable serves lookups from that cache,
 * and detectWindows also goes through it while the class loads. Static fields initialize in
 * textual order, so envCache must come before isWindows.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.c.a.a.c.reflection.ProductConstants;
import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.IoException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class EnvironmentInfo {
    private static int counter = 0;
    /**
     * Must stay declared above isWindows. Its explicit null initializer runs in textual order, so
     * declaring it later would discard the table that detectWindows fills while the class loads.
     */
    private static HashTable envCache = null;
    private static HashTable defaultEnvCache = new HashTable();

    public static String version = ProductConstants.newLine;
    public static boolean isNet4 = ProductConstants.isWindowsPlatform;
    /**
     * Evaluated at class load through detectWindows, which starts the environment-listing command.
     * The first use of this class can therefore run an external process.
     */
    public static final boolean isWindows = detectWindows();
    public static final boolean is64Bit = "64".equals(System.getProperty("sun.arch.data.model"));

    /**
     * Treats the host as Windows when a variable named ProgramFiles(x86) exists; the lookup
     * ignores case because stored keys are lower-cased. A failed read yields false and leaves
     * envCache null, so a later call reads the environment again.
     */
    private static boolean detectWindows() {
        try {
            return getEnvironmentVariable("ProgramFiles(x86)") != null;
        } catch (IoException e) {
            return false;
        }
    }

    /**
      * Gets the host name.
      *
      * @return the host name by using the Java networking API
      */
    public static String getHostName2() {
        // UnknownHostException is wrapped in ExceptionBase, which needs no throws clause, so
        // callers such as getMachineName don't declare one.
        try {
            InetAddress addr = InetAddress.getLocalHost();

            return addr.getHostName();
        } catch (UnknownHostException e) {
            throw new ExceptionBase(e.getMessage(), e);
        }
    }

	/**
	 * Gets environment version string.
	 * @return Environment version string.
	 */
    public static String getVersionString() {
        return version;
    }

	/**
	 * Gets operating system information.
	 * @return Operating system information as {@link OperatingSystemInfo} object.
	 */
    public static OperatingSystemInfo getPlatform() {
        String platformName = ProductConstants.osName;
        String versionString = ProductConstants.osVersion;
        String description = ProductConstants.osDescription;
        // Within Windows the first matching flag wins, so the order of these checks decides the
        // result when more than one flag is set.
        if (ProductConstants.isWindowsPlatform) {
            if (ProductConstants.isWindows95)
                return newPlatformVersion(1, 4, 0, description);
            if (ProductConstants.isWindows98)
                return newPlatformVersion(1, 4, 10, description);
            if (ProductConstants.isWindowsMe)
                return newPlatformVersion(1, 4, 90, description);
            if (ProductConstants.isWindowsCe)
                return newPlatformVersion(3, 3, 0, description);
            // Only an OS version string of exactly "4.0" gets 4.0; any other NT string gets 3.51.
            if (ProductConstants.isWindowsNt)
                return versionString.equals("4.0") ? newPlatformVersion(2, 4, 0, description) : newPlatformVersion(2, 3, 51, description);
            if (ProductConstants.isWindowsXp)
                return newPlatformVersion(2, 5, 1, description);
            if (ProductConstants.isWindowsVista)
                return newPlatformVersion(2, 6, 0, description);
            if (ProductConstants.isWindows7)
                return newPlatformVersion(2, 6, 1, description);
            if (ProductConstants.isWindows8)
                return newPlatformVersion(2, 6, 2, description);
            if (ProductConstants.isWindows81)
                return newPlatformVersion(2, 6, 3, description);
            if (ProductConstants.isWindows2000)
                return newPlatformVersion(2, 5, 0, description);
            if (ProductConstants.isWindowsServer2003)
                return newPlatformVersion(2, 5, 2, description);
            if (ProductConstants.isWindowsServer2008)
                return newPlatformVersion(2, 6, 0, description);
            if (ProductConstants.isWindowsServer2008R2)
                return newPlatformVersion(2, 6, 1, description);
            if (ProductConstants.isWindowsServer2012)
                return newPlatformVersion(2, 6, 2, description);
            if (ProductConstants.isWindows10)
                return newPlatformVersion(2, 10, 0, description);

            // A Windows host with no matching flag still gets id 2, with its version parsed from
            // the string.
            return newPlatform(2, EnvironmentInfo.parseVersion(versionString), description);
        }
        if (ProductConstants.isMacOs)
            return newPlatform(6, EnvironmentInfo.parseVersion(versionString), description);
        if (ProductConstants.isLinux)
            return newPlatform(4, EnvironmentInfo.parseVersion(versionString), description);
        if (ProductConstants.isSolaris)
            return newPlatform(7, EnvironmentInfo.parseVersion(versionString), description);
        if (ProductConstants.isFreeBsd)
            return newPlatform(8, EnvironmentInfo.parseVersion(versionString), description);

        // Any OS with none of the listed flags is rejected here rather than given a default id.
        throw new InvalidOperationException2(StringUtils.format("Unrecognized OS: {0}, {1}, {2}", new Object[] { platformName,
                versionString, description }));
    }

    /**
	 * Tries to parse a string containing the version.
	 * @param value The string containing the version
	 * @return The parsed version string
	 */
    private static Version parseVersion(String value) {
        // The appended dot makes the separator branch store the last word. Dots and hyphens end a
        // word and a space stops the scan. Before the first word is stored only digits are kept,
        // so a prefix such as "v" in "v10.1" is dropped; after that every character is kept.
        // Example: "5.15.0-91-generic" yields the words 5, 15, 0, 91 and generic, and only the
        // first four are parsed, giving Version(5, 15, 0, 91).
        value = value.trim() + '.';
        ArrayList2<String> numberWords = new ArrayList2<String>();
        String currentWord = StringUtils.EMPTY;
        for (char c : value.toCharArray()) {
            if (c == ' ') break;
            if ((c == '.' || c == '-') && !StringUtils.isEmpty(currentWord)) {
                numberWords.add(currentWord);
                currentWord = StringUtils.EMPTY;
                continue;
            }
            if (numberWords.size() == 0) {
                if (Character.isDigit(c)) currentWord += c;
            } else currentWord += c;
        }
        int[] numbers = new int[] { 0, 0, 0, 0 };
        int elements = numberWords.size();
        if (elements > 4) {
            elements = 4;
        }
        for (int i = 0; i < elements; i++) {
            numbers[i] = parseVersionPart(numberWords.get(i));
        }
        // One or two words both give a two-part version, and a lone number gets minor 0. No words
        // at all gives 0.0.
        switch (elements) {
        case 1:
        case 2:
            return new Version(numbers[0], numbers[1]);
        case 3:
            return new Version(numbers[0], numbers[1], numbers[2]);
        case 4:
            return new Version(numbers[0], numbers[1], numbers[2], numbers[3]);
        }
        return new Version(0, 0);
    }

    private static int parseVersionPart(String value) {
        int offset = 0;
        // The single element carries the result back from parseInt32Into and starts at 0.
        int[] intOut = new int[] { offset };
        Int32Utils.parseInt32Into(value, intOut);
        return intOut[0];
    }

	/**
	 * Creates a new {@link OperatingSystemInfo}.
	 * @param id A value representing the operating system
	 * @param version A {@link Version} object containing the operating system's version information.
	 * @param description A string describing the operating system.
	 * @return {@link OperatingSystemInfo}
	 */
    private static OperatingSystemInfo newPlatform(int id, Version version, String description) {
        return new OperatingSystemInfo(id, version, description);
    }

    private static OperatingSystemInfo newPlatformVersion(int id, int major, int minor, String description) {
        return newPlatform(id, new Version(major, minor), description);
    }

    public static int getZero() {
        return 0;
    }

    public static String getMachineName() {
        return getHostName2();
    }

    public static String getDefaultValue() {
        return ProductConstants.defaultValue;
    }

    private static HashTable getEnvironmentVariables() {
        // Filled on the first call that reads without error and never refreshed after that, so
        // later changes to the process environment are not seen.
        if (envCache == null) {
            Object iter = null;
            Process process = null;
            Runtime runtime = Runtime.getRuntime();
            // Determine the ooperating sytem type.
            String osname = System.getProperty("os.name").toLowerCase();

            // Initialize the business variables.
            envCache = new HashTable();

            // An IOException from starting the command or from reading its output lands in the
            // catch below.
            try {
                // According to the operating system get the environment variables.
                // Win9x is a special case and the only OS which has a prefix on
                // the
                // variable names.
                if (osname.contains("windows 9")) {
                    // The "windows 9" test has to come before the general test, because those
                    // names also contain "windows".
                    process = runtime.exec("command.com /c set");
                } else if (osname.contains("nt") || osname.contains("windows")) {
                    process = runtime.exec("cmd.exe /c set");
                } else {
                    process = runtime.exec("env");
                }

                // Only standard output is read, decoded with the platform default charset.
                BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));

                String s;
                String prevKey = null;
                while ((s = stdInput.readLine()) != null) {
                    // Each NAME=value line starts a new entry. The split is at the first '=', so a
                    // value may itself contain '='.
                    int pos = s.indexOf('=');

                    // skipping variables collides with their additional lines,
                    // like new line characters or case when env value is like
                    // "key1=value1;key2=value2;"

                    if (pos < 0) {
                        // A line without '=' continues the previous variable and is appended to
                        // its value, joined by getVersionString(). Lines that come before the
                        // first '=' line are dropped.
                        if (prevKey != null) {
                            String prevValue = (String) envCache.lookup(prevKey);
                            envCache.set(prevKey, prevValue + getVersionString() + s);
                        }
                        continue;
                    }
                    // Lower-cased keys make lookups ignore case. A later line with the same name,
                    // in any case, overwrites the earlier entry.
                    prevKey = s.substring(0, pos).toLowerCase();
                    String val = s.substring(pos + 1);

                    envCache.set(prevKey, val);
                }
            } catch (IOException e) {
                // envCache is reset here, so a later call reads the environment again.
                envCache = null;
                throw new IoException(e.getMessage(), e);
            }

        }
        return envCache;
    }

    public static String getEnvironmentVariable(String key) {
        // key must be non-null, and it is lower-cased to match the stored keys, so "PATH" and
        // "path" find the same entry. The first successful call runs the listing command.
        return (String) getEnvironmentVariables().lookup(key.toLowerCase());
    }
}
