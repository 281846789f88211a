/*
 * Identifies the host operating system from the Constants flags as a PlatformId made of a numeric
 * platform code, a Version and the service pack string. Version text goes through parseDotted for
 * dotted forms, or through parseVersion for V/R/M forms with a dotted fallback, and both turn
 * unreadable input into zeros rather than throwing. Environment variables are read once by running
 * a shell command, kept in the static systemEnv table under lowercased keys, and served from there
 * by getEnvironmentVariable.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.typing.Constants;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.api.net.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.collections.Hashtable;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PlatformInfo {
    private static int cacheIndex = 0;
    private static Hashtable systemEnv = null;
    private static Hashtable emptyTable = new Hashtable();
    public static String version = Constants.version;
    public static boolean debugFlag = Constants.isWindows;

    public static String getVersion() {
        return version;
    }

    /**
     * The checks run in order and the first true flag wins, so a Windows flavour gets a fixed code
     * and major/minor pair before any fallback to parsing osVersion.
     */
    public static PlatformId detectOs() {
        String javaOsName = Constants.osName;
        String version = Constants.osVersion;
        String servicePack = Constants.servicePack;
        if (Constants.isWindows) {
            if (Constants.isWindows95) {
                return createVersion(1, 4, 0, servicePack);
            }
            else if (Constants.isWindows98) {
                return createVersion(1, 4, 10, servicePack);
            }
            else if (Constants.isWindowsMe) {
                return createVersion(1, 4, 90, servicePack);
            }
            else if (Constants.isWindowsCe) {
                return createVersion(3, 3, 0, servicePack);
            }
            else if (Constants.isWindowsNt) {
                // Only an exact "4.0" version string selects 4.0; any other value on this branch
                // yields 3.51.
                if (version.equals("4.0")) {
                    return createVersion(2, 4, 0, servicePack);
                }
                return createVersion(2, 3, 51, servicePack);
            }
            else if (Constants.isWindowsXp) {
                return createVersion(2, 5, 1, servicePack);
            }
            else if (Constants.isWindowsVista) {
                return createVersion(2, 6, 0, servicePack);
            }
            else if (Constants.isWindows7) {
                return createVersion(2, 6, 1, servicePack);
            }
            else if (Constants.isWindows8) {
                return createVersion(2, 6, 2, servicePack);
            }
            else if (Constants.isWindows81) {
                return createVersion(2, 6, 3, servicePack);
            }
            else if (Constants.isWindows2000) {
                return createVersion(2, 5, 0, servicePack);
            }
            else if (Constants.isWindows2003) {
                return createVersion(2, 5, 2, servicePack);
            }
            else if (Constants.isWindows2008) {
                return createVersion(2, 6, 0, servicePack);
            }
            else if (Constants.isWindows2008R2) {
                return createVersion(2, 6, 1, servicePack);
            }
            else if (Constants.isWindows2012) {
                return createVersion(2, 6, 2, servicePack);
            }
            // A Windows flavour matched by none of the flags above keeps code 2 and takes its
            // numbers from the dotted version text.
            return create(2, parseDotted(version), servicePack);
        }
        else if (Constants.isMacOs) {
            return create(6, parseDotted(version), servicePack);
        }
        else if (Constants.isUnix) {
            return create(4, parseDotted(version), servicePack);
        }
        else if (Constants.isPlatform7) {
            return create(7, parseDotted(version), servicePack);
        }
        else if (Constants.isPlatform8) {
            return create(8, parseDotted(version), servicePack);
        }
        else if (Constants.isPlatform9) {
            // parseVersion reports through this one-element array whether the V/R form was
            // recognized, and the PlatformId records that as its version-format setting.
            boolean[] obols = new boolean[1];
            PlatformId pPlatId = new PlatformId(9, parseVersion(version, obols), servicePack);
            pPlatId.setUseVersionFormat(obols[0]);
            return pPlatId;
        }
        // Reached only when no platform flag is set; the message carries the raw name, version and
        // service pack.
        throw new InvalidOperationException(StringUtils.format(
                "Unrecognized OS: {0}, {1}, {2}", new Object[] {
                        javaOsName, version, servicePack }));
    }

    /**
     * Parses a version of the form VnRnMn into major (V) and minor (R) parts;
     * falls back to dotted parsing when V or R is missing.
     */
    public static Version parseVersion(String internalOsVersion, boolean[] valid)
    {
        try {
            // valid starts false and becomes true only after both segments parse without an
            // exception, so the dotted and zero fallbacks leave it false.
            valid[0] = false;
            // Uppercasing lets lowercase forms such as v1r1m0 match the V, R and M searches.
            internalOsVersion = internalOsVersion.toUpperCase();
            int vPos = internalOsVersion.indexOf('V');
            int rPos = internalOsVersion.indexOf('R');
            if (vPos == -1 || rPos == -1) {
                if (internalOsVersion.contains("."))
                    return parseDotted(internalOsVersion);
                else
                    return new Version(0, 0);
            }
            // With no M the minor part runs to the end; for "V1R1M0" the positions are 0, 2 and 4,
            // giving Version(1, 1).
            int mPos = ((internalOsVersion.indexOf('M') == -1) ? internalOsVersion.length() : internalOsVersion.indexOf('M'));
            // v1r1m0
            int major = parseSegment(internalOsVersion, vPos, rPos);
            int minor = parseSegment(internalOsVersion, rPos, mPos);
            Version pVersion = new Version(major, minor);
            valid[0] = true;
            return pVersion;
        }
        catch (Exception ex) {
            // Any exception, such as a substring whose start lies past its end when R comes before
            // V, yields 0.0 with valid still false.
            return new Version(0, 0);
        }
    }

    private static int parseSegment(String osVersion, int start, int end)
    {
        int result = -1;
        // The text strictly between the two markers; when they are adjacent it is empty and the
        // result falls to 0.
        String portion = osVersion.substring(start + 1, end);
        if (start + 1 < end) {
            result = tryParseInt(portion);
            // If the whole portion is not an integer, only the part before the first dot is
            // retried, or just the first character when there is no dot: "2.1" gives 2 and "5A"
            // gives 5.
            if (result == -1)
                result = tryParseInt(portion.substring(0,
                        Math.max(1, portion.indexOf('.'))));
        }
        return result == -1 ? 0 : result;
    }

    private static int tryParseInt(String number) {
        try {
            return Integer.parseInt(number);
        }
        catch (Exception ex) {
            return -1;
        }
    }

    private static Version parseDotted(String version) {
        // The appended dot makes the loop flush the last segment, since a segment is stored only
        // when a separator follows it.
        version = version.trim() + '.';
        List<String> nums = new List<String>();
        char[] chars = version.toCharArray();
        String currentSegment = StringUtils.EMPTY;
        for (char c : chars) {
            // Parsing stops at the first space, dropping the rest of the text.
            if (c == ' ')
                break;
            // A dot or dash ends a non-empty segment. Before the first segment is stored only
            // digits are kept, so "v10.4" gives 10 and 4, while later segments keep any character.
            if (c != '.' && c != '-' || StringUtils.isEmpty(currentSegment)) {
                if (nums.size() != 0 || Character.isDigit(c))
                    currentSegment += c;
            }
            else {
                nums.add(currentSegment);
                currentSegment = StringUtils.EMPTY;
            }
        }
        // Unfilled positions stay 0; "5.1.2600" yields Version(5, 1, 2600), and a single part such
        // as "7" yields Version(7, 0).
        int[] v = { 0, 0, 0, 0 };
        int cParts = nums.size();
        if (cParts > 4)
            cParts = 4;
        for (int i = 0; i < cParts; i++) {
            v[i] = parseSegmentInt(nums.get(i));
        }
        switch (cParts) {
            case 1:
            case 2:
                return new Version(v[0], v[1]);
            case 3:
                return new Version(v[0], v[1], v[2]);
            case 4:
                return new Version(v[0], v[1], v[2], v[3]);
            // Text with no stored segment, such as text without digits, yields 0.0.
            default:
                return new Version(0, 0);
        }
    }

    private static int parseSegmentInt(String str)
    {
        // Starts at 0, which is returned unless tryParse stores a value in the array.
        int[] result = { 0 };
        IntUtils.tryParse(str, result);
        return result[0];
    }

    private static PlatformId create(int osType, Version version,
            String servicePack)
    {
        return new PlatformId(osType, version, servicePack);
    }

    /**
     * Wraps a fixed major/minor pair in a Version; javaName is passed on as the service pack.
     */
    private static PlatformId createVersion(int osType, int major, int minor,
            String javaName)
    {
        return create(osType, new Version(major, minor), javaName);
    }

    private static Hashtable loadEnvironment() {
        // The environment is read from the shell's set or env output until a read succeeds, and
        // later calls reuse the cached table.
        if (systemEnv == null) {
            Process p = null;
            Runtime r = Runtime.getRuntime();
            String OS = System.getProperty("os.name").toLowerCase();
            systemEnv = new Hashtable();
            try {
                // The "windows 9" test must come before the broader windows test so those names
                // use command.com instead of cmd.exe.
                if (OS.contains("windows 9")) {
                    p = r.exec("command.com /c set");
                }
                else if (OS.contains("nt") || OS.contains("windows")) {
                    p = r.exec("cmd.exe /c set");
                }
                else {
                    p = r.exec("env");
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        p.getInputStream()));
                String strLine;
                while ((strLine = br.readLine()) != null) {
                    // Lines without '=' are skipped, and only the first '=' splits, so "A=b=c"
                    // stores key "a" with value "b=c".
                    if (strLine.isEmpty() || !strLine.contains("="))
                        continue;
                    int idx = strLine.indexOf('=');
                    String key = strLine.substring(0, idx);
                    String value = idx + 1 < strLine.length() ? strLine
                            .substring(idx + 1) : "";
                    // Keys are lowercased with the current culture, matching
                    // getEnvironmentVariable so lookups ignore case.
                    systemEnv.set_Item(
                            StringUtils.toLowerCase(key, CultureInfo2.getCulture()),
                            value);
                }
            }
            catch (IOException ioe) {
                // Clearing the partly filled table makes the next call run the command again; the
                // failure is rethrown as the library's IOException with the cause kept.
                systemEnv = null;
                throw new com.belvovio.viewer.internal.core.api.net.system.exceptions.IO.IOException(ioe.getMessage(), ioe);
            }
        }
        return systemEnv;
    }

    public static String getEnvironmentVariable(String name) {
        // The name is lowercased the same way as the stored keys before the lookup.
        return (String) loadEnvironment().get_Item(
                StringUtils.toLowerCase(name, CultureInfo2.getCulture()));
    }
}
