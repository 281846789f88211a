/*
 * Reports facts about the running host: its host name, an OS platform id and version built from
 * BasicAllocator's detection flags, and its environment variables. Environment variables are read
 * once, by running the shell's "set" command or "env" and parsing the output into a map with
 * lowercased keys that later calls reuse. Loading the class already triggers that read, because
 * hasProgramFilesX86 is computed in a static initializer. parseVersion splits version text into at
 * most four numeric parts.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.compat.dotnet.lang.exceptions.ComparisonException;
import com.belvovio.viewer.internal.compat.dotnet.lang.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.compat.dotnet.lang.exceptions.PlatformException;
import com.belvovio.viewer.internal.compat.dotnet.lang.system.collections.ObjectMap;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.compat.dotnet.lang.system.host.BasicAllocator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Platform {

    private static int counter = 0;
    /**
     * Stays null until the environment has been read without error.
     */
    private static ObjectMap environmentCache = null;
    private static ObjectMap scratchMap = new ObjectMap();
    public static String name = BasicAllocator.osName;
    public static boolean platformFlag = BasicAllocator.isWindows;

    /**
     * Computed during class initialization, which calls getEnvironment and therefore runs the
     * shell command; a PlatformException from that read gives false. This field must stay below
     * environmentCache, because static initializers run in textual order: if it were placed above,
     * the later "= null" initializer would discard the map that this call filled.
     */
    public static final boolean hasProgramFilesX86 = detectProgramFilesX86();
    /**
     * Reads the JVM's data-model property; if the property is absent, "64".equals(null) is false.
     */
    public static final boolean is64BitJvm = "64".equals(System.getProperty("sun.arch.data.model"));

    private static boolean detectProgramFilesX86() {
        try {
            return getEnvironmentVariable("ProgramFiles(x86)") != null;
        } catch (PlatformException e) {
            return false;
        }
    }

    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // The UnknownHostException is rethrown as a ComparisonException that keeps its message
            // and cause.
            throw new ComparisonException(e.getMessage(), e);
        }
    }

    public static String getPlatformName() {
        return name;
    }

    public static PlatformId getPlatform() {
        final String osFamily = BasicAllocator.osFamily;
        final String osVersion = BasicAllocator.osVersion;
        final String servicePack = BasicAllocator.servicePack;

        // The Windows flags are tested in this order and the first true one wins. A Windows
        // version that matches none of them falls back to parsing osVersion.
        if (BasicAllocator.isWindows) {
            if (BasicAllocator.isWin95)
                return createVersion(1, 4, 0, servicePack);
            if (BasicAllocator.isWin98)
                return createVersion(1, 4, 10, servicePack);
            if (BasicAllocator.isWinMe)
                return createVersion(1, 4, 90, servicePack);
            if (BasicAllocator.isWinNt3)
                return createVersion(3, 3, 0, servicePack);
            // Within this branch, osVersion "4.0" maps to version 4.0 and any other value maps to
            // 3.51.
            if (BasicAllocator.isWinNt4) {
                if (osVersion.equals("4.0"))
                    return createVersion(2, 4, 0, servicePack);
                else
                    return createVersion(2, 3, 51, servicePack);
            }
            if (BasicAllocator.isWinXp)
                return createVersion(2, 5, 1, servicePack);
            if (BasicAllocator.isWinVista)
                return createVersion(2, 6, 0, servicePack);
            if (BasicAllocator.isWin7)
                return createVersion(2, 6, 1, servicePack);
            if (BasicAllocator.isWin8)
                return createVersion(2, 6, 2, servicePack);
            if (BasicAllocator.isWin81)
                return createVersion(2, 6, 3, servicePack);
            if (BasicAllocator.isWin2000)
                return createVersion(2, 5, 0, servicePack);
            if (BasicAllocator.isWin2003)
                return createVersion(2, 5, 2, servicePack);
            if (BasicAllocator.isWin2008)
                return createVersion(2, 6, 0, servicePack);
            if (BasicAllocator.isWin2008R2)
                return createVersion(2, 6, 1, servicePack);
            if (BasicAllocator.isWin2012)
                return createVersion(2, 6, 2, servicePack);
            if (BasicAllocator.isWin10)
                return createVersion(2, 10, 0, servicePack);

            return createPlatform(2, parseVersion(osVersion), servicePack);
        } else if (BasicAllocator.isUnix) {
            return createPlatform(6, parseVersion(osVersion), servicePack);
        } else if (BasicAllocator.isMacOs) {
            return createPlatform(4, parseVersion(osVersion), servicePack);
        } else if (BasicAllocator.isSolaris) {
            return createPlatform(7, parseVersion(osVersion), servicePack);
        } else if (BasicAllocator.isFreeBsd) {
            return createPlatform(8, parseVersion(osVersion), servicePack);
        }

        throw new InvalidOperationException2(
                StringExtensions.format(
                        "Unrecognized OS: {0}, {1}, {2}", new Object[]{osFamily, osVersion,
                        servicePack}));
    }

    private static Version parseVersion(String osVersion) {
        // osVersion are something like "major [.minor [.release [.rest]]]"
        String osver = osVersion.trim() + '.';

        VersionedList<String> tokens = new VersionedList<String>();
        String currentToken = StringExtensions.EMPTY;
        for (char c : osver.toCharArray()) {
            if (c == ' ')
                break;

            // Both '.' and '-' end a token. For example, "5.15.0-91-generic" yields 5, 15, 0, 91
            // and generic, and the cap below keeps the first four, giving 5.15.0.91.
            if ((c == '.' || c == '-') && !StringExtensions.isNullOrEmpty(currentToken)) {
                tokens.add(currentToken);
                currentToken = StringExtensions.EMPTY;
            } else {
                // Before the first token only digits are kept, so a leading prefix such as the "v"
                // in "v2.1" is skipped.
                if (tokens.size() != 0 || Character.isDigit(c))
                    currentToken += c;
            }
        }

        int[] results = new int[]{0, 0, 0, 0};
        int tokenCount = tokens.size();
        if (tokenCount > 4)
            tokenCount = 4;

        for (int i = 0; i < tokenCount; i++) {
            results[i] = parseComponent(tokens.get(i));
        }
        // A single token still builds a two-part version with minor 0, so "7" gives 7.0; no tokens
        // at all give 0.0.
        switch (tokenCount) {
            case 1:
            case 2:
                return new Version(results[0], results[1]);
            case 3:
                return new Version(results[0], results[1], results[2]);
            case 4:
                return new Version(results[0], results[1], results[2], results[3]);
            default:
                return new Version(0, 0);

        }
    }

    /**
     * Returns whatever parseInto leaves in slot 0, which starts at 0.
     */
    private static int parseComponent(String c) {
        int[] tmpValue = new int[]{0};
        IntFormatter.parseInto(c, tmpValue);
        return tmpValue[0];
    }

    private static PlatformId createPlatform(int id, Version version, String servicePack) {
        return new PlatformId(id, version, servicePack);
    }

    private static PlatformId createVersion(int id, int major, int minor, String servicePack) {
        return createPlatform(id, new Version(major, minor), servicePack);
    }

    public static int getPlatformCode() {
        return 0;
    }

    public static String getMachineName() {
        return getHostName();
    }

    public static String getEdition() {
        return BasicAllocator.edition;
    }

    /**
     * Fills a map from the shell's "set" or "env" output on the first call that reads it without
     * error. Keys are lowercased, so look-ups are case-insensitive.
     */
    private static ObjectMap getEnvironment() {
        // The command is chosen from os.name. A name containing "windows 9" uses command.com, any
        // other name containing "nt" or "windows" uses cmd.exe, and every other system runs env.
        if (environmentCache == null) {
            String[] env = null;
            Runtime r = Runtime.getRuntime();
            String osName = System.getProperty("os.name").toLowerCase();

            // The map is assigned before reading. If the read throws, it is reset so a later call
            // reads again.
            environmentCache = new ObjectMap();
            try {
                Process p;
                if (osName.contains("windows 9"))
                    p = r.exec("command.com /c set");
                else if (osName.contains("nt") || osName.contains("windows"))
                    p = r.exec("cmd.exe /c set");
                else
                    p = r.exec("env");

                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                String envVar = null;

                while ((line = reader.readLine()) != null) {
                    // Splits at the first '=', so a value may itself contain '='; for example,
                    // "PATH=a=b" stores "path" mapped to "a=b".
                    int idx = line.indexOf('=');
                    // A line without '=' continues the previous variable and is appended to its
                    // value. Such lines that come before any variable are dropped.
                    if (idx < 0) {
                        if (envVar != null) {
                            String oldVal = (String) environmentCache.get(envVar);
                            environmentCache.put(envVar, oldVal + getPlatformName() + line);
                        }
                        continue;
                    }

                    envVar = line.substring(0, idx).toLowerCase();
                    String val = line.substring(idx + 1);
                    environmentCache.put(envVar, val);
                }
            } catch (IOException e) {
                environmentCache = null;
                throw new PlatformException(e.getMessage(), e);
            }

        }

        return environmentCache;
    }

    public static String getEnvironmentVariable(String name) {
        // Lowercases the name to match the stored keys, so "Path" and "PATH" find the same entry.
        return (String) getEnvironment().get(name.toLowerCase());
    }
}
