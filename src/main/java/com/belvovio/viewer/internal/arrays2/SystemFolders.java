/*
 * Answers questions about the host: its machine name, an OS family code with a version,
 * environment variables, and the paths of special folders chosen by an integer id. Environment
 * variables are read once by running the platform's shell listing command and kept in a static
 * cache with lower-case keys, which getEnvVariable and both folder resolvers read through.
 * getSpecialFolder dispatches on the isWindows field. The Windows branch mostly queries the user's
 * Shell Folders registry key by running reg. The Unix branch builds paths under the home directory
 * and consults XDG settings for some ids.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.platform.system.exceptions.BaseRecord;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.platform.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ResourceNotFoundException;
import com.belvovio.viewer.internal.core.api.shapes3.common.platform.SystemUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class SystemFolders
{
    private static int counter = 0;
    private static Dictionary2 envCache = null;
    private static Dictionary2 envSnapshot = new Dictionary2();
    public static String rootDir = SystemUtils.lineSeparator;
    public static boolean isWindows = SystemUtils.isWindows;

    public static String getPlatformName()
    {
        return DirectoryUtils.getCurrentDirectory();
    }

    public static String getHostName8()
    {
        // An UnknownHostException is rethrown as InvalidStateException with the original as its
        // cause. No fallback name is returned.
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
            throw new InvalidStateException(e.getMessage(), e);
        }
    }

    public static String getRootDir()
    {
        return rootDir;
    }

    public static PlatformId detectPlatform()
    {
        String osName = SystemUtils.osName;
        String osVersion = SystemUtils.osVersion;
        String osPatchLevel = SystemUtils.osPatchLevel;

        // The flags are tested in a fixed order and the first one set decides. Each named release
        // gets a fixed two-part version instead of the parsed one; for example, isWindows98 gives
        // code 1 with version 4 minor 10. A Windows host matching none of them gets code 2 with
        // the version parsed from the OS version text.
        if (SystemUtils.isWindows)
        {
            if (SystemUtils.isWindows95)
            {
                return createPlatformVersion(1, 4, 0, osPatchLevel);
            }
            if (SystemUtils.isWindows98)
            {
                return createPlatformVersion(1, 4, 10, osPatchLevel);
            }
            if (SystemUtils.isWindowsMe)
            {
                return createPlatformVersion(1, 4, 90, osPatchLevel);
            }
            if (SystemUtils.isWindowsCe)
            {
                return createPlatformVersion(3, 3, 0, osPatchLevel);
            }
            if (SystemUtils.isWindowsNt)
            {
                // NT is split on the exact version text: "4.0" gives 2 with 4.0, and any other
                // text gives 2 with 3.51.
                if (osVersion.equals("4.0"))
                {
                    return createPlatformVersion(2, 4, 0, osPatchLevel);
                }

                return createPlatformVersion(2, 3, 51, osPatchLevel);
            }
            if (SystemUtils.isWindowsXpOs)
            {
                return createPlatformVersion(2, 5, 1, osPatchLevel);
            }
            if (SystemUtils.isWindowsVista)
            {
                return createPlatformVersion(2, 6, 0, osPatchLevel);
            }
            if (SystemUtils.isWindows7)
            {
                return createPlatformVersion(2, 6, 1, osPatchLevel);
            }
            if (SystemUtils.isWindows8)
            {
                return createPlatformVersion(2, 6, 2, osPatchLevel);
            }
            if (SystemUtils.isWindows81)
            {
                return createPlatformVersion(2, 6, 3, osPatchLevel);
            }
            if (SystemUtils.isWindows2000)
            {
                return createPlatformVersion(2, 5, 0, osPatchLevel);
            }
            if (SystemUtils.isWindowsXp)
            {
                return createPlatformVersion(2, 5, 2, osPatchLevel);
            }
            if (SystemUtils.isWindows2008)
            {
                return createPlatformVersion(2, 6, 0, osPatchLevel);
            }
            if (SystemUtils.isWindows2008R2)
            {
                return createPlatformVersion(2, 6, 1, osPatchLevel);
            }
            if (SystemUtils.isWindows2012)
            {
                return createPlatformVersion(2, 6, 2, osPatchLevel);
            }
            if (SystemUtils.isWindows2016)
            {
                return createPlatformVersion(2, 10, 0, osPatchLevel);
            }

            return createPlatform(2, parseVersion(osVersion), osPatchLevel);
        }
        // Mac OS X is tested before the generic Unix and Mac flags, so it keeps code 6 even when
        // those flags are also set.
        if (SystemUtils.isMacOsX)
        {
            return createPlatform(6, parseVersion(osVersion), osPatchLevel);
        }
        if (SystemUtils.isUnix)
        {
            return createPlatform(4, parseVersion(osVersion), osPatchLevel);
        }
        if (SystemUtils.isMac)
        {
            return createPlatform(7, parseVersion(osVersion), osPatchLevel);
        }
        if (SystemUtils.isOs400OrOs2)
        {
            return createPlatform(8, parseVersion(osVersion), osPatchLevel);
        }

        throw new ImageFormatException(StringUtil.format("Unrecognized OS: {0}, {1}, {2}", osName, osVersion, osPatchLevel));
    }

    // Splits the version text on '.' and '-' into at most four numeric parts.
    private static Version parseVersion(String osVersion)
    {
        String val = StringUtil.empty;
        ItemList<String> versionEls = new ItemList<String>();

        // The appended '.' closes the final part, so no step is needed after the loop. A space
        // ends the scan, so anything after the first inner space is ignored.
        osVersion = osVersion.trim() + '.';

        for (char c : osVersion.toCharArray())
        {
            if (c == ' ')
            {
                break;
            }
            if ((c == '.' || c == '-') && !StringUtil.isEmpty(val))
            {
                versionEls.add(val);
                val = StringUtil.empty;
            }
            else
            {
                // Before the first part is stored, only digits are kept, so a prefix such as "v"
                // is skipped. After that every character is kept, so "5.4.0-generic" yields the
                // parts 5, 4, 0 and generic. A separator met while the part is still empty is also
                // kept as text, so "1..2" yields 1 and ".2".
                if (versionEls.size() != 0 || Character.isDigit(c))
                {
                    val += c;
                }
            }
        }

        // Unfilled slots stay 0, and only the first four parts are used, so "1.2.3.4.5" keeps 1,
        // 2, 3 and 4.
        int[] intVals = new int[] { 0, 0, 0, 0 };

        int len = versionEls.size();

        if (len > 4)
        {
            len = 4;
        }

        for (int i = 0; i < len; i++)
        {
            intVals[i] = parseVersionPart(versionEls.get(i).toString());
        }

        // A single part still builds a two-part version with minor 0, so "6" becomes 6.0, and no
        // parts at all fall through to 0.0. For example, "10.15.7" stores 10, 15 and 7 and returns
        // a three-part version.
        switch (len)
        {
            case 1:
            case 2:
                return new Version(intVals[0], intVals[1]);


            case 3:
                return new Version(intVals[0], intVals[1], intVals[2]);

            case 4:
                return new Version(intVals[0], intVals[1], intVals[2], intVals[3]);
        }

        return new Version(0, 0);
    }

    private static int parseVersionPart(String part)
    {
        // Returns whatever IntUtils.tryParseDefault leaves in the one-element array, whose slot
        // starts at 0 before the call.
        int result = 0;

        int[] booleanOut = new int[1];
        IntUtils.tryParseDefault(part, booleanOut);
        result = booleanOut[0];

        return result;
    }

    private static PlatformId createPlatform(int value, Version version, String osPatchLevel)
    {
        return new PlatformId(value, version, osPatchLevel);
    }

    private static PlatformId createPlatformVersion(int value, int version, int versionMinor, String osPatchLevel)
    {
        Version versionObj = new Version(version, versionMinor);
        return createPlatform(value, versionObj, osPatchLevel);
    }

    public static int getDefaultId()
    {
        return 0;
    }

    public static String getMachineName()
    {
        return getHostName8();
    }

    public static String getLineEnding()
    {
        return SystemUtils.userName;
    }

    // Reads the process environment once through the platform shell; keys are stored in lower case.
    private static Dictionary2 loadEnvironment()
    {
        // The cache is assigned before reading; a failed read resets it, so a later call reads
        // again.
        if (envCache == null)
        {
            java.io.BufferedReader input = null;
            Process process = null;
            Runtime runtime = Runtime.getRuntime();

            String osName = System.getProperty("os.name").toLowerCase();
            envCache = new Dictionary2();

            try
            {
                // "windows 9" is tested first because those names also contain "windows" and would
                // otherwise take the cmd.exe branch. Any name with neither marker runs env.
                if (osName.contains("windows 9"))
                {
                    process = runtime.exec("command.com /c set");
                }
                else if (osName.contains("nt") || osName.contains("windows"))
                {
                    process = runtime.exec("cmd.exe /c set");
                }
                else
                {
                    process = runtime.exec("env");
                }

                input = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()));

                String line;
                while ((line = input.readLine()) != null)
                {
                    // Splitting at the first '=' keeps later '=' characters inside the value, so
                    // A=b=c stores b=c under the key a.
                    int index = line.indexOf('=');
                    // Continuation lines of multi-line values carry no '='.
                    if (index < 0)
                    {
                        continue;
                    }
                    String key = line.substring(0, index);
                    String value = line.substring(index + 1);
                    // Lower-casing the keys makes lookups through getEnvVariable ignore case.
                    envCache.set_Item(key.toLowerCase(), value);
                }
            }
            catch (java.io.IOException e)
            {
                envCache = null;
                // The IOException is rethrown as BaseRecord with the original as its cause.
                throw new BaseRecord(e.getMessage(), e);
            }
        }

        return envCache;
    }

    public static String getSpecialFolder(int id)
    {
        String result = null;
        // The branch is chosen from the public isWindows field, not from SystemUtils directly, so
        // assigning that field changes which resolver runs.
        if (isWindows)
        {
            result = getWindowsFolder(id);
        }
        else
        {
            result = getUnixFolder(id);
        }
        return result;
    }

    // Looks the folder up in the environment, then in the XDG user-dirs.dirs file, then falls back to a folder in the home directory.
    private static String resolveUserDir(String configDir, String userHome, String envVar, String fallbackFolder)
    {
        // A set, non-empty environment variable of the same name wins over the file.
        String resolved = getEnvVariable(envVar);
        if (resolved != null && !StringUtil.equals(resolved, StringUtil.empty))
        {
            return resolved;
        }
        String rcPath = PathUtils2.combine(configDir, "user-dirs.dirs");
        if (!FileUtils.isFile(rcPath))
        {
            return PathUtils2.combine(userHome, fallbackFolder);
        }
        try
        {
            FileInfo2 file = new FileInfo2(rcPath);
            try
            {
                String line;
                while ((line = file.readLine()) != null)
                {
                    line = StringUtil.trim(line);
                    int eq = StringUtil.indexOf(line, '=');
                    // Only a line whose text before '=' is exactly envVar matches, and that key
                    // must be longer than eight characters. The first matching line wins.
                    if (eq > 8 && StringUtil.equals(StringUtil.substring(line, 0, eq), envVar))
                    {
                        // For example, XDG_MUSIC_DIR="$HOME/Music" loses its quotes and then its
                        // $HOME/ prefix, and becomes home combined with Music. A value such as
                        // /srv/music is returned as is, and any other value not starting with '/'
                        // is taken relative to home.
                        String value = StringUtil.trimChars(StringUtil.substringFrom(line, eq + 1), '"');
                        boolean relative = false;
                        if (StringUtil.startsWith(value, "$HOME/"))
                        {
                            relative = true;
                            value = StringUtil.substringFrom(value, 6);
                        }
                        else if (!StringUtil.startsWith(value, "/"))
                        {
                            relative = true;
                        }
                        return relative ? PathUtils2.combine(userHome, value) : value;
                    }
                }
            }
            finally
            {
                if (file != null)
                {
                    file.dispose();
                }
            }
        }
        catch (ResourceNotFoundException ignored)
        {
        }
        // Reached when no line matched or when the file could not be found while it was being
        // read.
        return PathUtils2.combine(userHome, fallbackFolder);
    }

    private static String getUnixFolder(int id)
    {
        String home = SystemUtils.userHome;

        // These are the fixed locations ~/.local/share and ~/.config. The XDG lookups take
        // configHome as the folder holding user-dirs.dirs.
        String localShare = PathUtils2.combine(PathUtils2.combine(home, ".local"), "share");
        String configHome = PathUtils2.combine(home, ".config");
        boolean isMac = SystemUtils.isMac || SystemUtils.isMacOsX;
        // Several ids give an empty result here and some give a path only on macOS. Ids 16 and 0
        // share the desktop lookup.
        switch (id)
        {
            case 37:
            case 33:
            case 34:
            case 8:
            case 7:
            case 43:
            case 17:
            case 9:
            case 11:
            case 2:
                return StringUtil.empty;
            case 32:
                return isMac ? PathUtils2.combine(PathUtils2.combine(home, "Library"), "Caches") : StringUtil.empty;
            case 38:
                return isMac ? "/Applications" : StringUtil.empty;
            case 35:
                return "/usr/share";
            case 21:
                return resolveUserDir(configHome, home, "XDG_TEMPLATES_DIR", "Templates");
            case 6:
                return isMac ? PathUtils2.combine(PathUtils2.combine(home, "Library"), "Favorites") : StringUtil.empty;
            case 16:
            case 0:
                return resolveUserDir(configHome, home, "XDG_DESKTOP_DIR", "Desktop");
            case 39:
                // On macOS, this id and the next use a fixed folder under home and skip the XDG
                // lookup.
                return isMac ? PathUtils2.combine(home, "Pictures") : resolveUserDir(configHome, home, "XDG_PICTURES_DIR", "Pictures");
            case 13:
                return isMac ? PathUtils2.combine(home, "Music") : resolveUserDir(configHome, home, "XDG_MUSIC_DIR", "Music");
            case 28:
                return localShare;
            case 5:
                return home;
            case 26:
                return configHome;
            default:
                return "";
        }
    }

    // Runs the command and returns the last tab-separated field of its output.
    private static String runCommandOutput(String command)
    {
        try
        {
            Process process = Runtime.getRuntime().exec(command);
            // Waiting first means the command has finished before its output is read.
            process.waitFor();

            InputStream inputStream = process.getInputStream();
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            inputStream.close();

            // Output is first cut at runs of two or more whitespace characters. For reg output
            // such as "    Desktop    REG_SZ    C:\Data\Desktop" followed by blank lines, split
            // drops the trailing empty pieces, so the last piece is the path and the tab split
            // then returns it whole.
            String[] lines = new String(b).split("\\s\\s+");
            // Whitespace-only output splits into no pieces at all, which this guards. Empty output
            // instead gives one empty piece.
            if (lines.length == 0)
            {
                return "";
            }
            String[] items = lines[lines.length - 1].split("\\t");
            if (items.length == 0)
            {
                return "";
            }
            return items[items.length - 1];
        }
        catch (Exception ex)
        {
            // On any exception an empty string is returned in place of a folder.
            if (ex instanceof InterruptedException)
            {
                // Restores the interrupt flag that the thrown InterruptedException cleared, so
                // code further up can still see the interruption.
                Thread.currentThread().interrupt();
            }
            return "";
        }
    }

    private static String getWindowsFolder(int id)
    {
        // Most ids query one value under the current user's Shell Folders key by spawning reg on
        // every call, with no caching. Ids 43, 37 and 38 read environment variables instead, and
        // 26 and 35 share the AppData value.
        switch (id)
        {
            case 33:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Cookies");
            case 34:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v History");
            case 8:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Recent");
            case 7:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Startup");
            case 43:
                return getEnvVariable("CommonProgramFiles");
            case 17:
                return "";
            case 6:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Favorites");
            case 39:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Pictures\"");
            case 13:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"My Music\"");
            case 16:
            case 0:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Desktop");
            case 37:
                return getEnvVariable("SystemRoot");
            case 28:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Local AppData\"");
            case 32:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Cache");
            case 11:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v \"Start Menu\"");
            case 5:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Personal");
            case 9:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v SendTo");
            case 38:
                return getEnvVariable("ProgramFiles");
            case 2:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Programs");
            case 26:
            case 35:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v AppData");
            case 21:
                return runCommandOutput("reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v Templates");
            default:
                return "";
        }
    }

    public static String getEnvVariable(String name)
    {
        // The name is lower-cased to match the cache keys. A null name throws
        // NullPointerException, and the first call triggers the shell read in loadEnvironment.
        return (String) loadEnvironment().get_Item(name.toLowerCase());
    }
}
