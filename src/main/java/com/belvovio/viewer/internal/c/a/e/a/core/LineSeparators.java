/*
 * Works out the running operating system from PlatformInfo flags and reads environment variables.
 * detectRuntimePlatform turns the first matching flag into an OperatingSystem made of a platform
 * code, a Version and the OS details string. Known Windows releases get a fixed major and minor
 * pair. Other families run their OS version string through parseVersion, which keeps up to four
 * numeric parts. Separately, getEnvironmentVariable reads a static table that
 * loadEnvironmentVariables fills once by running a shell command.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.compat.shared.runtime.system.platform.PlatformInfo;
import com.belvovio.viewer.internal.hashtable.HashTable;
import com.belvovio.viewer.internal.compat.shared.runtime.types.collections.generic.List;
import com.belvovio.viewer.internal.compat.shared.runtime.types.exceptions.ImageWriteException;
import com.belvovio.viewer.internal.compat.shared.runtime.types.exceptions.InvalidOperationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LineSeparators {
    private static int counter = 0;
    /**
     * Cache used by loadEnvironmentVariables: null before the first load and again after a load
     * that fails.
     */
    private static HashTable environmentVariables = null;
    private static HashTable spareTable = new HashTable();
    public static String versionString = PlatformInfo.versionString;
    public static boolean isWindows = PlatformInfo.isOsWindows;

    public static String getVersionString() {
        return versionString;
    }

    /**
     * The first true flag decides the result, so if several flags are set, the order of the checks
     * picks the answer. Windows 95, 98 and Me map to platform code 1, CE to code 3, and the rest
     * of the Windows checks to code 2.
     */
    public static OperatingSystem detectRuntimePlatform() {
        String osName = PlatformInfo.osName;
        String osVersion = PlatformInfo.osVersion;
        String osDetails = PlatformInfo.osDetails;
        if (PlatformInfo.isOsWindows) {
            if (PlatformInfo.isOsWindows95) {
                return newOperatingSystemFromParts(1, 4, 0, osDetails);
            } else if (PlatformInfo.isOsWindows98) {
                return newOperatingSystemFromParts(1, 4, 10, osDetails);
            } else if (PlatformInfo.isOsWindowsMe) {
                return newOperatingSystemFromParts(1, 4, 90, osDetails);
            } else if (PlatformInfo.isOsWindowsCe) {
                return newOperatingSystemFromParts(3, 3, 0, osDetails);
            } else if (PlatformInfo.isOsWindowsNt) {
                // Only the exact string "4.0" gives 4.0; any other NT version string gives 3.51.
                return osVersion.equals("4.0") ? newOperatingSystemFromParts(2, 4, 0, osDetails) : newOperatingSystemFromParts(2, 3, 51, osDetails);
            } else if (PlatformInfo.isOsWindowsXp) {
                return newOperatingSystemFromParts(2, 5, 1, osDetails);
            } else if (PlatformInfo.isOsWindowsVista) {
                return newOperatingSystemFromParts(2, 6, 0, osDetails);
            } else if (PlatformInfo.isOsWindows7) {
                return newOperatingSystemFromParts(2, 6, 1, osDetails);
            } else if (PlatformInfo.isOsWindows8) {
                return newOperatingSystemFromParts(2, 6, 2, osDetails);
            } else if (PlatformInfo.isOsWindows81) {
                return newOperatingSystemFromParts(2, 6, 3, osDetails);
            } else if (PlatformInfo.isOsWindows2000) {
                return newOperatingSystemFromParts(2, 5, 0, osDetails);
            } else if (PlatformInfo.isOsWindows2003) {
                return newOperatingSystemFromParts(2, 5, 2, osDetails);
            } else if (PlatformInfo.isOsWindows2008) {
                return newOperatingSystemFromParts(2, 6, 0, osDetails);
            } else if (PlatformInfo.isOsWindows2008R2) {
                return newOperatingSystemFromParts(2, 6, 1, osDetails);
            } else {
                // A Windows release with none of the specific flags, and not 2012, keeps code 2
                // and takes its version from the OS version string.
                return PlatformInfo.isOsWindows2012 ? newOperatingSystemFromParts(2, 6, 2, osDetails) : newOperatingSystem(2, parseVersion(osVersion), osDetails);
            }
        } else if (PlatformInfo.isOsPlatform6) {
            // Non-Windows families use their own platform code and the parsed version string, so
            // "10.0.19045" gives Version(10, 0, 19045).
            return newOperatingSystem(6, parseVersion(osVersion), osDetails);
        } else if (PlatformInfo.isOsPlatform4) {
            return newOperatingSystem(4, parseVersion(osVersion), osDetails);
        } else if (PlatformInfo.isOsPlatform7) {
            return newOperatingSystem(7, parseVersion(osVersion), osDetails);
        } else if (PlatformInfo.isOsPlatform8) {
            return newOperatingSystem(8, parseVersion(osVersion), osDetails);
        } else {
            // Reached only when no family flag is set; the message carries the name, version and
            // details.
            throw new InvalidOperationException(StringHelper.format("Unrecognized OS: {0}, {1}, {2}",
                    new Object[]{osName, osVersion, osDetails}));
        }
    }

    private static Version parseVersion(String value) {
        int[] numbers = new int[]{0, 0, 0, 0};
        // The appended '.' closes the last part when no space comes first. For "10.0.19045" the
        // parts are "10", "0" and "19045", which gives Version(10, 0, 19045).
        String text = value.trim() + '.';
        List<String> parts = new List<String>();
        String current = StringHelper.empty;
        char[] chars = text.toCharArray();
        int length = chars.length;
        int index = 0;

        // Each pass handles one character, and the loop ends only through a return once the scan
        // stops.
        while (true) {
            char ch;
            boolean finished;
            scan:
            {
                // a space or the end of the text stops the scan
                if (index < length) {
                    ch = chars[index];
                    if (ch != ' ') {
                        finished = false;
                        break scan;
                    }
                }

                finished = true;
            }

            // Text still in current when the scan stops is dropped. For "6.1.7601 SP1" the space
            // stops the scan with "7601" unstored, so the result is Version(6, 1).
            if (finished) {
                int count = parts.size();
                // Parts beyond the fourth are ignored.
                if (count > 4) {
                    count = 4;
                }

                for (int i = 0; i < count; ++i) {
                    numbers[i] = parseVersionPart(parts.get(i));
                }

                switch (count) {
                    case 0:
                        // No part was closed, for example for "abc 1.2", where the space stops the
                        // scan before any digit.
                        return new Version(0, 0);
                    case 1:
                        // numbers[1] is still 0 here, so a single part "7" gives Version(7, 0).
                        return new Version(numbers[0], numbers[1]);
                    case 2:
                        return new Version(numbers[0], numbers[1]);
                    case 3:
                        return new Version(numbers[0], numbers[1], numbers[2]);
                    case 4:
                        return new Version(numbers[0], numbers[1], numbers[2], numbers[3]);
                    default:
                        return new Version(0, 0);
                }
            } else {
                ch = chars[index];
                // '.' or '-' ends a non-empty part
                if (ch != 46 && ch != 45 || StringHelper.isNullOrEmpty(current)) {
                    // Until the first part is stored, only digits are kept, so "v5.4" skips the
                    // 'v' and gives 5.4. After that, any character joins the current part, letters
                    // included.
                    if (parts.size() != 0 || Character.isDigit(ch)) {
                        current = current + ch;
                        ++index;
                        continue;
                    }

                    ++index;
                    continue;
                }

                // A '.' or '-' closes the current part when it is non-empty, so "5-2" gives parts
                // "5" and "2".
                parts.add(current);
                current = StringHelper.empty;
                ++index;
            }
        }
    }

    /**
     * The one-element array is the out slot for Int32.tryParse; it starts at 0, and that 0 is
     * returned unless tryParse writes a value.
     */
    private static int parseVersionPart(String value) {
        int[] result = new int[]{0};
        Int32.tryParse(value, result);
        return result[0];
    }

    private static OperatingSystem newOperatingSystem(int platform, Version version, String details) {
        return new OperatingSystem(platform, version, details);
    }

    /**
     * Builds a two-part Version from major and minor only.
     */
    private static OperatingSystem newOperatingSystemFromParts(int platform, int major, int minor, String details) {
        return newOperatingSystem(platform, new Version(major, minor), details);
    }

    /**
     * The table is cached in a static field on first use. It is assigned before the command runs
     * and reset if the command fails, so a later call runs it again. Names are stored in lower
     * case so lookups ignore case.
     */
    private static HashTable loadEnvironmentVariables() {
        if (environmentVariables == null) {
            Object initial = null;
            Runtime runtime = Runtime.getRuntime();
            // The checks run in order: a name containing "windows 9" uses command.com, a name
            // containing "nt" or "windows" uses cmd.exe, and any other name runs env.
            String osName = System.getProperty("os.name").toLowerCase();
            environmentVariables = new HashTable();
            String command;
            if (osName.contains("windows 9")) {
                command = "command.com /c set";
            } else if (osName.contains("nt")) {
                command = "cmd.exe /c set";
            } else if (osName.contains("windows")) {
                command = "cmd.exe /c set";
            } else {
                command = "env";
            }

            try {
                // The command's standard output is read line by line until it ends.
                Process process = runtime.exec(command);
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;

                while ((line = reader.readLine()) != null) {
                    // split each "name=value" line at '='
                    int separator = line.indexOf(61);
                    // Lines without '=' are skipped. Only the first '=' splits the line, so a
                    // value may itself contain '='. A later line with the same name replaces the
                    // earlier one.
                    if (separator >= 0) {
                        String name = line.substring(0, separator);
                        String variableValue = line.substring(separator + 1);
                        environmentVariables.set_Item(name.toLowerCase(), variableValue);
                    }
                }
            } catch (IOException e) {
                environmentVariables = null;
                // The IOException is rethrown as ImageWriteException, keeping its message and
                // cause.
                throw new ImageWriteException(e.getMessage(), e);
            }
        }

        return environmentVariables;
    }

    /**
     * The first call runs the shell command; later calls read the cached table. The name is
     * lower-cased to match the stored keys.
     */
    public static String getEnvironmentVariable(String name) {
        String value = (String) loadEnvironmentVariables().get_Item(name.toLowerCase());
        return value;
    }
}
