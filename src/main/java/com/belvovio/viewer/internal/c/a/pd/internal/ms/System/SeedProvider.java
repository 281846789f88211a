/*
 * Answers process and host queries through static methods: processor count, the launch command
 * line, a stored exit code, the machine name, the operating system version, environment variables
 * and special folder paths. Environment variables are loaded once from a child process (`set` or
 * `env`) into a cached dictionary with lowercased keys. Lookups, `%name%` expansion and the
 * setters all share that cache, so the first call that touches it may start a process and may
 * throw. OS detection tests `PlatformConstants` flags in a fixed order and otherwise parses the OS
 * version string. Folder paths come from registry queries run through `reg` on Windows, and from
 * XDG settings or fixed home-relative paths elsewhere.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ms.System;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.platform.PlatformConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

public class SeedProvider {
    /**
     * Holds the value stored by setExitCode and returned by getExitCode; nothing in this class
     * ends the process with it.
     */
    private static int lastError = 0;

    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String[] getCommandLineArgs() {
        // When the launcher property is absent there is nothing to split, so an empty array is
        // returned rather than null.
        if (System.getProperty("sun.java.command") == null) {
            return new String[0];
        }
        return StringHelper.splitCommandLine(System.getProperty("sun.java.command"));
    }

    /**
     * Rebuilds one command-line string from getCommandLineArgs, joining arguments with single
     * spaces and wrapping any argument that contains whitespace in double quotes. For example, the
     * arguments `a`, `b c` give `a "b c"`.
     */
    public static String getCommandLine() {
        TextBuilder sb = new TextBuilder();
        String[] arguments = getCommandLineArgs();
        for (String value : arguments) {
            boolean needsQuoting = false;

            String quote = "";
            String param = value;
            for (int i = 0; i < param.length(); i++) {
                // The first whitespace character sets the quote; after that, whitespace falls
                // through to the quote-character test, which fails for it.
                if ((quote.length() == 0) && (Char.isWhiteSpace(param.charAt(i)))) {
                    quote = "\"";
                } else if (param.charAt(i) == '"') {
                    needsQuoting = true;
                }
            }
            // Embedded quotes are escaped only when the argument is also being wrapped, so `say
            // "hi" now` becomes `"say \"hi\" now"`, while `x"y` is copied unchanged.
            if ((needsQuoting) && (quote.length() != 0)) {
                param = StringHelper.replace(param, "\"", "\\\"");
            }
            // The quote goes on both sides and every argument is followed by a space, so the last
            // space has to be removed afterwards.
            sb.appendFormat("{0}{1}{0} ", new Object[]{quote, param});
        }

        // The guard keeps an empty argument list returning an empty string instead of calling
        // setLength with -1.
        if (sb.getLength() > 0) {
            sb.setLength(sb.getLength() - 1);
        }
        return sb.toString();
    }

    public static String getCurrentDirectory() {
        return Directory3.getCurrentDirectory();
    }

    /**
     * Throws NotSupportedException4 on every call; the message argument is not used.
     */
    public static void throwNotSupported(String message) {
        throw new NotSupportedException4();
    }

    public static int getExitCode() {
        return lastError;
    }

    public static void setExitCode(int value) {
        lastError = value;
    }

    /**
     * Never returns a value; every call throws NotSupportedException4.
     */
    public static boolean checkSupported() {
        throw new NotSupportedException4();
    }

    /**
     * Resolves the local host name; an UnknownHostException is rethrown as ArgumentException2
     * carrying the original message and cause.
     */
    public static String getMachineName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException problem) {
            throw new ArgumentException2(problem.getMessage(), problem);
        }
    }

    /**
     * newLine and isWindows are public and not final, so assigning them changes what getNewLine
     * and getFolderPath use for every later caller.
     */
    public static String newLine = PlatformConstants.lineSeparator;

    public static boolean isWindows = PlatformConstants.isWindows;

    public static String getNewLine() {
        return newLine;
    }

    /**
     * The first matching flag wins, and each result pairs a platform number with a Version: 1 for
     * the 95/98/Me flags, 3 for CE, 2 for the other Windows flags, 6 macOS, 4 Linux, 7 Darwin, 8
     * Solaris, 9 OS/400 and 10 AIX. `osPatchLevel` is passed through as the service pack text.
     */
    public static OperatingSystem getOSVersion() {
        String name = PlatformConstants.osName;
        String version = PlatformConstants.osVersion;
        String update = PlatformConstants.osPatchLevel;

        if (PlatformConstants.isWindows) {
            // Known Windows releases map to fixed platform and version pairs.

            if (PlatformConstants.isWindows95) {
                return createOSVersionFromParts(1, 4, 0, update);
            }
            if (PlatformConstants.isWindows98) {
                return createOSVersionFromParts(1, 4, 10, update);
            }
            if (PlatformConstants.isWindowsMe) {
                return createOSVersionFromParts(1, 4, 90, update);
            }
            if (PlatformConstants.isWindowsCe) {
                return createOSVersionFromParts(3, 3, 0, update);
            }
            if (PlatformConstants.isWindowsNt) {
                // Any NT version string other than exactly "4.0" is reported as 3.51.
                if (version.equals("4.0")) {
                    return createOSVersionFromParts(2, 4, 0, update);
                }

                return createOSVersionFromParts(2, 3, 51, update);
            }
            if (PlatformConstants.isWindowsXp) {
                return createOSVersionFromParts(2, 5, 1, update);
            }
            if (PlatformConstants.isWindowsVista) {
                return createOSVersionFromParts(2, 6, 0, update);
            }
            if (PlatformConstants.isWindows7) {
                return createOSVersionFromParts(2, 6, 1, update);
            }
            if (PlatformConstants.isWindows8) {
                return createOSVersionFromParts(2, 6, 2, update);
            }
            if (PlatformConstants.isWindows81) {
                return createOSVersionFromParts(2, 6, 3, update);
            }
            if (PlatformConstants.isWindows2000) {
                return createOSVersionFromParts(2, 5, 0, update);
            }
            if (PlatformConstants.isWindowsServer2003) {
                return createOSVersionFromParts(2, 5, 2, update);
            }
            if (PlatformConstants.isWindowsServer2008) {
                return createOSVersionFromParts(2, 6, 0, update);
            }
            if (PlatformConstants.isWindowsServer2008R2) {
                return createOSVersionFromParts(2, 6, 1, update);
            }
            if (PlatformConstants.isWindowsServer2012) {
                return createOSVersionFromParts(2, 6, 2, update);
            }
            // A Windows system that matches none of the flags is described by its parsed version
            // string; for example, "10.0" gives platform 2 with Version(10, 0).
            return createOSVersion(2, parseVersionString(version), update);
        }

        if (PlatformConstants.isMacOs) {
            return createOSVersion(6, parseVersionString(version), update);
        }
        if (PlatformConstants.isLinux) {
            return createOSVersion(4, parseVersionString(version), update);
        }
        // The macOS flag is tested first, so a system flagged as both macOS and Darwin is reported
        // with platform 6.
        if (PlatformConstants.isDarwin)
        {
            return createOSVersion(7, parseVersionString(version), update);
        }
        if (PlatformConstants.isSolaris) {
            return createOSVersion(8, parseVersionString(version), update);
        }
        if (PlatformConstants.isOs400) {
            // OS/400 is the only branch that uses parseVersion; the one-element array receives
            // whether the V..R..M.. form was recognised, and that flag is copied onto the result.
            boolean[] stop = new boolean[1];
            OperatingSystem os = new OperatingSystem(9, parseVersion(version, stop), update);
            os.setVrmVersion(stop[0]);
            return os;
        }
        if (PlatformConstants.isAix) {
            return createOSVersion(10, parseVersionString(version), update);
        }

        throw new InvalidOperationException2(StringHelper.format("Unrecognized OS: {0}, {1}, {2}", new Object[]{name, version, update}));
    }

    /** Parses a version in the V..R..M.. form; stop[0] is set when that form was found. */
    public static Version parseVersion(String versionAndBuildNumber, boolean[] stop) {
        try {
            stop[0] = false;

            // Uppercasing lets lowercase `v`, `r` and `m` markers match as well.
            String str = versionAndBuildNumber.toUpperCase();
            int verIndex = str.indexOf('V');
            int buildIndex = str.indexOf('R');
            // Without both a V and an R, a dotted string goes to parseVersionString and any other
            // string gives 0.0; in both cases stop[0] stays false.
            if ((verIndex == -1) || (buildIndex == -1)) {
                if (str.contains(".")) {
                    return parseVersionString(str);
                } else {
                    return new Version(0, 0);
                }
            }

            // The minor part runs from after R up to M, or to the end of the string when there is
            // no M. For example, "V7R3M0" gives major "7" between indexes 0 and 2, and minor "3"
            // between 2 and 4, so the result is Version(7, 3).
            int endIndex = (str.indexOf('M') == -1) ? str.length() : str.indexOf('M');
            int major = parseVersionPart(str, verIndex, buildIndex);
            int minor = parseVersionPart(str, buildIndex, endIndex);

            Version res = new Version(major, minor);
            // The flag is set only after both parts were read, so a failure partway through leaves
            // it false.
            stop[0] = true;
            return res;
        } catch (Exception ex) {
            return new Version(0, 0);
        }
    }

    /**
     * Reads the text strictly between the two marker indexes as a number, retrying with only the
     * text before the first dot; an empty or unreadable part gives 0.
     */
    private static int parseVersionPart(String ver, int beginIndex, int endIndex) {
        int res = -1;

        // The substring is taken before the length check, so a begin index past the end index
        // throws here; parseVersion catches that.
        String part = ver.substring(beginIndex + 1, endIndex);
        if (beginIndex + 1 < endIndex) {
            res = tryParseInt(part);
            if (res == -1) {
                // With no dot, or a dot at position 0, Math.max keeps only the first character.
                // For example, "3.1" fails as a whole and then gives 3 from "3", and "3a" gives 3
                // from its first character.
                res = tryParseInt(part.substring(0, Math.max(1, part.indexOf('.'))));
            }
        }

        // -1 doubles as the failure marker, so a part that literally parses to -1 is also reported
        // as 0.
        return res == -1 ? 0 : res;
    }

    /**
     * Returns -1 for any text that Integer.parseInt rejects, including null and the empty string.
     */
    private static int tryParseInt(String val) {
        try {
            return Integer.parseInt(val);
        } catch (Exception tex) {
            return -1;
        }

    }

    private static Version parseVersionString(String versionString) {
        // The appended dot makes the loop flush the last number, which would otherwise be left in
        // `num`.
        versionString = versionString.trim() + '.';

        GenericList<String> es = new GenericList<String>();

        String num = StringHelper.Empty;

        // Collects the dot or dash separated numbers, stopping at the first space.
        for (char c : versionString.toCharArray()) {
            if (c == ' ') {
                break;
            }

            // A separator ends a number only when one is being collected. Before the first number
            // is stored only digits are kept, so a leading "v" in "v2.6" is skipped; after that,
            // any character is kept, so "2.6.32-generic" yields "2", "6", "32", "generic".
            if (((c == '.') || (c == '-')) && (StringHelper.isNullOrEmpty(num) == false)) {
                es.add(num);
                num = StringHelper.Empty;
            } else if ((es.size() != 0) || Character.isDigit(c)) {
                num += c;
            }

        }

        // By default OS version is zero.
        int[] res = {0, 0, 0, 0};

        // Version can contain up to four numbers.
        int cnt = es.size();
        // Only the first four numbers are used; any more are ignored.
        cnt = cnt > 4 ? 4 : cnt;

        // Parse every of this four numbers.
        for (int i = 0; i < cnt; i++) {
            String s = es.get(i);
            res[i] = parseDigits(s);
        }

        // One number gives a minor of 0, for example "7" becomes 7.0; no numbers at all give 0.0.
        switch (cnt) {
            case 1:
            case 2:
                return new Version(res[0], res[1]);
            case 3:
                return new Version(res[0], res[1], res[2]);
            case 4:
                return new Version(res[0], res[1], res[2], res[3]);
            default:
                return new Version(0, 0);
        }
    }

    private static int parseDigits(String str) {
        int[] value = {0};
        // The array starts at 0, so the result stays 0 unless IntParser.tryParse stores a value
        // into it.
        IntParser.tryParse(str, value);
        return value[0];
    }

    private static OperatingSystem createOSVersion(int platform, Version version, String servicePack) {
        return new OperatingSystem(platform, version, servicePack);
    }

    private static OperatingSystem createOSVersionFromParts(int platform, int major, int minor, String servicePack) {
        return createOSVersion(platform, new Version(major, minor), servicePack);
    }

    /**
     * Creates an exception only to capture the current call stack, writing one frame per line with
     * the current newLine value after each, so the text ends with a separator.
     */
    public static String getStackTraceText() {
        StringBuilder stringBuilder = new StringBuilder();
        StackTraceElement[] trace = new ArgumentException2().getStackTrace();
        for (StackTraceElement stackTraceElement : trace) {
            stringBuilder.append(stackTraceElement.toString());
            stringBuilder.append(getNewLine());
        }
        return stringBuilder.toString();
    }

    public static String getSystemDirectory() {
        // On Windows this is the SystemRoot variable; the non-Windows folder lookup returns an
        // empty string for System.
        return getFolderPath(SpecialFolder.System);
    }

    public static int getProcessId() {
        return 0;
    }

    public static String getHostName7() {
        return getMachineName();
    }

    public static boolean isInDesignMode() {
        return false;
    }

    public static String getUserName() {
        return PlatformConstants.userName;
    }

    public static Version getUnsupportedVersion() {
        throw new NotSupportedException4();
    }

    public static long getTickCountLong() {
        return 0;
    }

    /**
     * Replaces `%key%` tokens using the cached keys, which are lowercase. For example, with home
     * set to "/u", "%home%/x" becomes "/u/x". The first call loads the cache and may throw
     * IOException3.
     */
    public static String expandEnvironmentVariables(String name) {
        String result_str = name;
        Iterator iterator = getEnvironmentVariables().getKeys().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            String env = "%" + key + "%";
            int index = StringHelper.indexOf(result_str, env, (short) 3);
            // A token is expanded only if it also occurs in the original input. Once that holds,
            // every occurrence in the current result is replaced, including ones brought in by
            // substitutions of earlier keys; text just inserted for this key is not searched again.
            int index_second = StringHelper.indexOf(name, env, (short) 3);
            while ((index != -1) && (index_second != -1)) {
                String value = (String) getEnvironmentVariables().getItem(key);
                result_str = StringHelper.insert(StringHelper.remove(result_str, index, env.length()), index, value);
                // Searching resumes after the inserted value, so a value that contains its own
                // token cannot make the loop run forever.
                index = StringHelper.indexOf(result_str, env, index + value.length(), (short) 3);
            }
        }
        return result_str;
    }

    private static StringDictionary environmentCache = null;

    private static StringDictionary getEnvironmentVariables() {
        // The map is filled from a child process on the first call that reads it without an
        // IOException; a failed read leaves no map, so the next call tries again. Later reads and
        // every setEnvironmentVariable call use this same dictionary.
        if (environmentCache == null) {
            Process p = null;
            Runtime r = Runtime.getRuntime();
            // A name containing "windows 9" uses command.com, any other name containing "nt" or
            // "windows" uses cmd.exe, and every other system runs `env`.
            String osName = System.getProperty("os.name").toLowerCase();

            environmentCache = new StringDictionary();

            try {
                if (osName.contains("windows 9")) {
                    p = r.exec("command.com /c set");
                } else if ((osName.contains("nt")) || (osName.contains("windows"))) {
                    p = r.exec("cmd.exe /c set");
                } else // Unix
                {
                    p = r.exec("env");
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines without an equals sign are skipped, for example the extra lines of a
                    // value that spans several lines.
                    if ((line.isEmpty() == false) && (line.contains("="))) {
                        // Splitting at the first equals sign lets values themselves contain '=',
                        // and a line ending in '=' stores an empty value.
                        int idx = line.indexOf('=');
                        String key = line.substring(0, idx);
                        String value = idx + 1 < line.length() ? line.substring(idx + 1) : "";
                        // Keys are lowercased with the invariant culture, so every lookup must
                        // lowercase its name the same way, as getEnvironmentVariable does.
                        environmentCache.setItem(StringHelper.toLower(key, CultureInfo2.getInvariantCulture()), value);
                    }
                }
            } catch (IOException ex) {
                environmentCache = null;
                // Clearing the cache before rethrowing keeps a partly read map from being used by
                // later calls.
                throw new IOException3(ex.getMessage(), ex);
            }
        }

        return environmentCache;
    }

    public static IDictionary getEnvironmentVariablesMap() {
        return getEnvironmentVariables();
    }

    public static String getFolderPath(int folder) {
        String result = null;
        // The test reads the public isWindows field, so changing that field changes which lookup
        // runs.
        if (isWindows) {
            result = getFolderPathWindows(folder);
        } else {
            result = getFolderPathUnix(folder);
        }
        return result;
    }

    /** Resolves an XDG user directory from the environment variable {@code xdgName} or from
     *  {@code configHome/user-dirs.dirs}; relative entries and {@code $HOME/} entries are
     *  resolved against {@code homePath}. Falls back to {@code homePath/fallbackName}. */
    private static String getXdgUserDir(String configHome, String homePath, String xdgName, String fallbackName) {
        String value = getEnvironmentVariable(xdgName);
        // A nonempty environment value is returned as it is and is not resolved against homePath.
        if (value != null && !StringHelper.areEqual(value, StringHelper.Empty)) {
            return value;
        }
        String file = PathUtils2.combine(configHome, "user-dirs.dirs");
        if (!File2.exists(file)) {
            return PathUtils2.combine(homePath, fallbackName);
        }
        try {
            LineReader reader = new LineReader(file);
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = StringHelper.trim(line);
                    int eq = StringHelper.indexOfChar(line, '=');
                    // The name must match exactly, and `eq > 8` skips lines whose name part is
                    // eight characters or shorter; every name passed here is longer than that.
                    if (eq > 8 && StringHelper.areEqual(StringHelper.substring(line, 0, eq), xdgName)) {
                        // Surrounding double quotes are stripped. For example,
                        // `XDG_MUSIC_DIR="$HOME/Music"` leaves "$HOME/Music", which becomes
                        // "Music" and is then combined with homePath.
                        String raw = StringHelper.trimChars(StringHelper.substringFrom(line, eq + 1), new char[] {'"'});
                        boolean isRelative = false;
                        if (StringHelper.startsWith(raw, "$HOME/")) {
                            isRelative = true;
                            raw = StringHelper.substringFrom(raw, 6);
                        } else if (!StringHelper.startsWith(raw, "/")) {
                            isRelative = true;
                        }
                        // The first matching line wins, and an absolute path is returned without
                        // change.
                        return isRelative ? PathUtils2.combine(homePath, raw) : raw;
                    }
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } catch (IOException2 ignored) {
            // fallthrough
        }
        return PathUtils2.combine(homePath, fallbackName);
    }

    /**
     * Desktop and Templates always go through the XDG lookup, even on macOS, while Music and
     * Pictures use fixed folders in the home directory there. MyDocuments is the home directory
     * itself.
     */
    private static String getFolderPathUnix(int folder) {
        String home = PlatformConstants.userHome;
        String dataDir = PathUtils2.combine(PathUtils2.combine(home, ".local"), "share");
        String configDir = PathUtils2.combine(home, ".config");
        boolean isMac = PlatformConstants.isDarwin || PlatformConstants.isMacOs;
        switch (folder) {
            // Personal has the same value as MyDocuments, so it is handled by this case too.
            case SpecialFolder.MyDocuments:
                return home;
            case SpecialFolder.Desktop:
            case SpecialFolder.DesktopDirectory:
                return getXdgUserDir(configDir, home, "XDG_DESKTOP_DIR", "Desktop");
            case SpecialFolder.MyMusic:
                if (isMac) {
                    return PathUtils2.combine(home, "Music");
                }
                return getXdgUserDir(configDir, home, "XDG_MUSIC_DIR", "Music");
            case SpecialFolder.MyPictures:
                if (isMac) {
                    return PathUtils2.combine(home, "Pictures");
                }
                return getXdgUserDir(configDir, home, "XDG_PICTURES_DIR", "Pictures");
            case SpecialFolder.Templates:
                return getXdgUserDir(configDir, home, "XDG_TEMPLATES_DIR", "Templates");
            case SpecialFolder.ApplicationData:
                return configDir;
            case SpecialFolder.LocalApplicationData:
                return dataDir;
            case SpecialFolder.CommonApplicationData:
                // This path is fixed and does not depend on the user.
                return "/usr/share";
            case SpecialFolder.ProgramFiles:
                return isMac ? "/Applications" : StringHelper.Empty;
            case SpecialFolder.InternetCache:
                if (isMac) {
                    return PathUtils2.combine(PathUtils2.combine(home, "Library"), "Caches");
                }
                return StringHelper.Empty;
            case SpecialFolder.Favorites:
                if (isMac) {
                    return PathUtils2.combine(PathUtils2.combine(home, "Library"), "Favorites");
                }
                return StringHelper.Empty;
            case SpecialFolder.MyComputer:
            case SpecialFolder.Startup:
            case SpecialFolder.Recent:
            case SpecialFolder.SendTo:
            case SpecialFolder.CommonProgramFiles:
            case SpecialFolder.Cookies:
            case SpecialFolder.History:
            case SpecialFolder.System:
            case SpecialFolder.Programs:
            case SpecialFolder.StartMenu:
                return StringHelper.Empty;
            // Unknown folder numbers give an empty string, the same as the listed folders that
            // have no Unix location.
            default:
                return "";
        }
    }

    /**
     * Runs a command, waits for it to exit, and returns the last field of its output, or an empty
     * string on any failure.
     */
    private static String runCommand(String command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor();

            InputStream is = process.getInputStream();
            // After waitFor, the output is read in a single call sized by available().
            byte[] buff = new byte[is.available()];
            is.read(buff);
            is.close();

            // The text is split on runs of two or more whitespace characters, and then the last
            // piece is split on tabs. For example, "  Personal    REG_SZ    C:\Docs\r\n\r\n" gives
            // pieces ending in "C:\Docs", because String.split drops the trailing empty pieces.
            String[] strings = new String(buff).split("\\s\\s+");
            if (strings.length == 0) {
                return "";
            }
            String[] results = strings[strings.length - 1].split("\\t");
            if (results.length == 0) {
                return "";
            }
            return results[results.length - 1];
        } catch (Exception excp) {
            if (excp instanceof InterruptedException) {
                // The interrupt status is restored so callers can still see the interruption, even
                // though an empty string is returned.
                Thread.currentThread().interrupt();
            }
            return "";
        }
    }

    /**
     * Most folders are read from the current user's Shell Folders registry key through runCommand.
     * CommonApplicationData shares the AppData entry, and the last three folders come from the
     * cached environment variables, looked up by their lowercased names.
     */
    private static String getFolderPathWindows(int folder) {
        switch (folder) {
            case SpecialFolder.MyDocuments:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Personal");
            case SpecialFolder.Desktop:
            case SpecialFolder.DesktopDirectory:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Desktop");
            case SpecialFolder.MyMusic:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Music\"");
            case SpecialFolder.MyPictures:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Pictures\"");
            case SpecialFolder.Templates:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Templates");
            case SpecialFolder.LocalApplicationData:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Local AppData\"");
            case SpecialFolder.ApplicationData:
            case SpecialFolder.CommonApplicationData:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v AppData");
            case SpecialFolder.MyComputer:
                return "";
            case SpecialFolder.Favorites:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Favorites");
            case SpecialFolder.Startup:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Startup");
            case SpecialFolder.Recent:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Recent");
            case SpecialFolder.SendTo:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v SendTo");
            case SpecialFolder.StartMenu:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Start Menu\"");
            case SpecialFolder.InternetCache:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Cache");
            case SpecialFolder.Cookies:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Cookies");
            case SpecialFolder.History:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v History");
            case SpecialFolder.Programs:
                return runCommand("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Programs");
            case SpecialFolder.CommonProgramFiles:
                return getEnvironmentVariable("CommonProgramFiles");
            case SpecialFolder.ProgramFiles:
                return getEnvironmentVariable("ProgramFiles");
            case SpecialFolder.System:
                return getEnvironmentVariable("SystemRoot");
            default:
                return "";
        }
    }

    public static String[] getDriveNames() {
        // Returns one entry per file system root that File.listRoots reports, for example "/" on
        // Unix.
        File[] files = File.listRoots();
        String[] result = new String[files.length];
        for (int index = 0; index < files.length; index++) {
            result[index] = files[index].toString();
        }
        return result;
    }

    /**
     * Maps folder names to fixed integers, which is what getFolderPath switches on; Personal and
     * MyDocuments share the value 5, so they resolve to the same path.
     */
    public final static class SpecialFolder extends EnumBase {
        public static final int MyDocuments = 5;

        public static final int Desktop = 0;

        public static final int MyComputer = 17;

        public static final int Programs = 2;

        public static final int Personal = 5;

        public static final int Favorites = 6;

        public static final int Startup = 7;

        public static final int Recent = 8;

        public static final int SendTo = 9;

        public static final int StartMenu = 11;

        public static final int MyMusic = 13;

        public static final int DesktopDirectory = 16;

        public static final int Templates = 21;

        public static final int ApplicationData = 26;

        public static final int LocalApplicationData = 28;

        public static final int InternetCache = 32;

        public static final int Cookies = 33;

        public static final int History = 34;

        public static final int CommonApplicationData = 35;

        public static final int System = 37;

        public static final int ProgramFiles = 38;

        public static final int MyPictures = 39;

        public static final int CommonProgramFiles = 43;

        private SpecialFolder() {
        }

        static {
            // The registered names and values repeat the fields one for one, so adding a folder
            // means adding both a field and an addConstant entry.
            register(new EnumBuilder(SpecialFolder.class, Integer.class) {
                {
                    addConstant("MyDocuments", 5L);
                    addConstant("Desktop", 0L);
                    addConstant("MyComputer", 17L);
                    addConstant("Programs", 2L);
                    addConstant("Personal", 5L);
                    addConstant("Favorites", 6L);
                    addConstant("Startup", 7L);
                    addConstant("Recent", 8L);
                    addConstant("SendTo", 9L);
                    addConstant("StartMenu", 11L);
                    addConstant("MyMusic", 13L);
                    addConstant("DesktopDirectory", 16L);
                    addConstant("Templates", 21L);
                    addConstant("ApplicationData", 26L);
                    addConstant("LocalApplicationData", 28L);
                    addConstant("InternetCache", 32L);
                    addConstant("Cookies", 33L);
                    addConstant("History", 34L);
                    addConstant("CommonApplicationData", 35L);
                    addConstant("System", 37L);
                    addConstant("ProgramFiles", 38L);
                    addConstant("MyPictures", 39L);
                    addConstant("CommonProgramFiles", 43L);
                }
            });
        }
    }

    /**
     * A separate dictionary for target 1 that is never loaded from the system; only
     * setEnvironmentVariableFor fills it, under names exactly as given.
     */
    private static StringDictionary userEnvironment = new StringDictionary();

    public static String getEnvironmentVariable(String variable) {
        // The name is lowercased with the invariant culture to match how the cache keys were
        // stored, and the first call triggers the cache load.
        return (String) getEnvironmentVariables().getItem(StringHelper.toLower(variable, CultureInfo2.getInvariantCulture()));
    }

    /**
     * Targets 0 and 2 both read the process cache, target 1 returns null even if userEnvironment
     * holds the name, and any other target throws ArgumentException3.
     */
    public static String getEnvironmentVariableFor(String variable, int target) {
        switch (target) {
            case 0: // Process
            case 2: // Machine
                return getEnvironmentVariable(variable);
            case 1: // User
                return null;
            default:
                throw new ArgumentException3("target");
        }
    }

    public static IDictionary getEnvironmentVariablesFor(int target) {
        switch (target) {
            case 0: // Process
            case 2: // Machine
                return getEnvironmentVariablesMap();
            case 1: // User
                // Target 1 returns the live userEnvironment dictionary, not the loaded process
                // variables.
                return userEnvironment;
            default:
                throw new ArgumentException3("target");
        }
    }

    /**
     * Validates the name and value, then changes only the cached dictionary; nothing here writes
     * to the real process environment.
     */
    public static void setEnvironmentVariable(String variable, String value) {
        if (variable == null) {
            throw new ArgumentNullException2("variable");
        }

        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        if (StringHelper.areEqual(variable, StringHelper.Empty)) {
            throw new ArgumentException3("String cannot be of zero length.", "variable");
        }

        if (StringHelper.indexOfChar(variable, '=') != -1) {
            throw new ArgumentException3("Environment variable name cannot contain an equal character.", "variable");
        }

        // The empty-name check above guarantees that charAt(0) exists here.
        if (variable.charAt(0) == '\0') {
            throw new ArgumentException3("The first char in the string is the null character.", "variable");
        }

        // The key is lowercased so getEnvironmentVariable and expandEnvironmentVariables can find
        // it; an existing key is overwritten, and a new one is added.
        String key = variable.toLowerCase();
        if (getEnvironmentVariables().containsKey(key)) {
            getEnvironmentVariables().setItem(key, value);
        } else {
            getEnvironmentVariables().add(key, value);
        }
    }

    /**
     * The validation is repeated here so an invalid name or value fails before any dictionary
     * changes.
     */
    public static void setEnvironmentVariableFor(String variable, String value, int target) {
        if (variable == null) {
            throw new ArgumentNullException2("variable");
        }

        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        if (StringHelper.areEqual(variable, StringHelper.Empty)) {
            throw new ArgumentException3("String cannot be of zero length.", "variable");
        }

        if (StringHelper.indexOfChar(variable, '=') != -1) {
            throw new ArgumentException3("Environment variable name cannot contain an equal character.", "variable");
        }

        if (variable.charAt(0) == '\0') {
            throw new ArgumentException3("The first char in the string is the null character.", "variable");
        }

        // Targets 0 and 2 also update the process cache; an unknown target throws before
        // userEnvironment is touched.
        switch (target) {
            case 0: // Process
            case 2: // Machine
                setEnvironmentVariable(variable, value);
                break;
            case 1: // User
                break;
            default:
                throw new ArgumentException3("target");
        }

        // Every accepted target is recorded in userEnvironment under the name as given, not
        // lowercased.
        if (userEnvironment.contains(variable)) {
            userEnvironment.setItem(variable, value);
        } else {
            userEnvironment.add(variable, value);
        }
    }

    /**
     * Asks the JVM to run pending finalizers; the message argument is not used.
     */
    public static void runFinalizers(String message) {
        System.runFinalization();
    }
}
