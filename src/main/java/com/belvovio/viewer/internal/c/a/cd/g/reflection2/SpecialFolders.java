/*
 * Reports facts about the host and resolves per-user folder paths for it, keeping all state in
 * static fields. detectPlatform turns PlatformConstants flags into a PlatformVersion, falling back
 * to parsing the OS version string when no fixed version applies. getFolderPath maps a numeric
 * folder type either to registry values read with the reg command (getWindowsFolder) or to XDG and
 * home-directory paths (getLinuxFolder), as useRegistry decides. getEnvironmentVariable reads a
 * lazily built, lower-cased copy of the environment that XDG resolution and some registry-side
 * types share, and building it may start a shell process.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.core.shared.runtime.common.io.FileLineReader;
import com.belvovio.viewer.internal.core.shared.runtime.system.collections.AttributeMap;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.FileLoadException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.core.shared.runtime.system.files.Directory;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.core.shared.runtime.system.platform.PlatformConstants;
import com.belvovio.viewer.internal.core.shared.runtime.system.streams.ByteCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Map;

public class SpecialFolders {

  private static int counter = 0;
  private static AttributeMap environmentCache = null;
  private static AttributeMap fallbackEnvironment = new AttributeMap();
  /**
   * Starts as PlatformConstants.osVariant, which getOsVariant returns; it is public and non-final,
   * so any assignment changes what getOsVariant reports.
   */
  public static String userHome = PlatformConstants.osVariant;

  /**
   * Chooses the branch in getFolderPath: true sends lookups to getWindowsFolder, false to
   * getLinuxFolder. It starts as PlatformConstants.isMono and, being public, can be reassigned.
   */
  public static boolean useRegistry = PlatformConstants.isMono;

  /**
   * Returns the current working directory as Directory reports it.
   */
  public static String getPlatformInfo() {
    return Directory.getCurrentDirectory();
  }

  /**
   * Resolves the local host name through InetAddress; an UnknownHostException is rethrown wrapped
   * in BaseException with the same message.
   */
  public static String getHostName3() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      throw new BaseException(e.getMessage(), e);
    }
  }

  public static String getOsVariant() {
    return userHome;
  }

  /**
   * Mono flags are tested in the order written, so if several are set the earliest wins. Other
   * hosts get an id from the first matching OS flag and a version from parseVersion. A host
   * matching no flag throws InvalidOperationException2 naming the OS name, version and
   * architecture.
   */
  public static PlatformVersion detectPlatform() {
    String name = PlatformConstants.osName;
    String version = PlatformConstants.osVersion;
    String architecture = PlatformConstants.osArch;
    if (PlatformConstants.isMono) {
      // createPlatformVersion takes the platform id first, so this yields id 1 with Version(4, 0),
      // and the next branch id 1 with Version(4, 10).
      if (PlatformConstants.isMono1_4_0)
        return createPlatformVersion(1, 4, 0, architecture);
      if (PlatformConstants.isMono1_4_10)
        return createPlatformVersion(1, 4, 10, architecture);
      if (PlatformConstants.isMono1_4_90)
        return createPlatformVersion(1, 4, 90, architecture);
      if (PlatformConstants.isMono3_3_0)
        return createPlatformVersion(3, 3, 0, architecture);
      if (PlatformConstants.isMono2_3_51)
      {
        // Under this flag an OS version of exactly "4.0" selects id 2 with Version(4, 0) instead
        // of Version(3, 51).
        if (version.equals("4.0"))
          return createPlatformVersion(2, 4, 0, architecture);
        return createPlatformVersion(2, 3, 51, architecture);
      }
      if (PlatformConstants.isMono2_5_1)
        return createPlatformVersion(2, 5, 1, architecture);
      if (PlatformConstants.isMono2_6_0)
        return createPlatformVersion(2, 6, 0, architecture);
      if (PlatformConstants.isMono2_6_1)
        return createPlatformVersion(2, 6, 1, architecture);
      if (PlatformConstants.isMono2_6_2)
        return createPlatformVersion(2, 6, 2, architecture);
      if (PlatformConstants.isMono2_6_3)
        return createPlatformVersion(2, 6, 3, architecture);
      if (PlatformConstants.isMono2_5_0)
        return createPlatformVersion(2, 5, 0, architecture);
      if (PlatformConstants.isMono2_5_2)
        return createPlatformVersion(2, 5, 2, architecture);
      if (PlatformConstants.isMono2_6_0Alt)
        return createPlatformVersion(2, 6, 0, architecture);
      if (PlatformConstants.isMono2_6_1Alt)
        return createPlatformVersion(2, 6, 1, architecture);
      if (PlatformConstants.isMono2_6_2Alt)
        return createPlatformVersion(2, 6, 2, architecture);
      // A Mono host matching none of the flags above keeps id 2 but takes its version from the
      // parsed OS version string.
      return makePlatform(2, parseVersion(version), architecture);
    } else if (PlatformConstants.isMac) {
      return makePlatform(6, parseVersion(version), architecture);
    } else if (PlatformConstants.isFreeBsd) {
      return makePlatform(4, parseVersion(version), architecture);
    } else if (PlatformConstants.isLinux) {
      return makePlatform(7, parseVersion(version), architecture);
    } else if (PlatformConstants.isSolaris) {
      return makePlatform(8, parseVersion(version), architecture);
    } else {
      throw new InvalidOperationException2(Strings.format("Unrecognized OS: {0}, {1}, {2}", new Object[] {
        name, version, architecture }));
    }
  }

  /**
   * The appended '.' ends the final part with a separator, so the loop adds it like the others.
   * For example "5.15.0-91-generic" gives parts 5, 15, 0, 91 and generic, and the first four form
   * Version(5, 15, 0, 91).
   */
  private static Version parseVersion(String version)
  {
    version = version.trim() + '.';
    ItemList<String> parts = new ItemList<String>();
    String current = Strings.EMPTY;
    // split on '.' or '-', skipping non-digits before the first part; stop at a space
    for (char ch : version.toCharArray())
    {
      // Only a separator adds a part, so a part still being collected when the space is reached is
      // dropped along with everything after it.
      if (ch == ' ')
        break;
      if ((ch == '.' || ch == '-') && !Strings.isEmpty(current))
      {
        parts.add(current);
        current = Strings.EMPTY;
      }
      else
      {
        // Leading non-digits are skipped only until the first part is stored, so "v10.2" reads as
        // 10 and 2, while letters in later parts are kept and left to parseVersionPart.
        if (parts.size() == 0 && !Character.isDigit(ch))
          continue;
        current += ch;
      }
    }

    int[] numbers = { 0, 0, 0, 0 };
    int count = parts.size();
    if (count > 4)
      count = 4;
    for (int i = 0; i < count; i++)
    {
      numbers[i] = parseVersionPart(parts.get(i));
    }

    // One part still gives a two-number Version with the minor left at 0; no parts at all give
    // Version(0, 0).
    switch (count)
    {
    case 1:
    case 2:
      return new Version(numbers[0], numbers[1]);
    case 3:
      return new Version(numbers[0], numbers[1], numbers[2]);
    case 4:
      return new Version(numbers[0], numbers[1], numbers[2], numbers[3]);
    default:
      return new Version(0, 0);
    }
  }

  /**
   * The one-element array is an out parameter for IntFormatter.parseInto; its starting 0 is what
   * comes back if parseInto writes nothing.
   */
  private static int parseVersionPart(String value)
  {
    int[] temp = { 0 };
    IntFormatter.parseInto(value, temp);
    return temp[0];
  }

  private static PlatformVersion makePlatform(int platformId, Version ver, String architecture)
  {
    return new PlatformVersion(platformId, ver, architecture);
  }

  /**
   * The first int is the platform id; a and b become only the major and minor numbers of the
   * Version.
   */
  private static PlatformVersion createPlatformVersion(int platformId, int a, int b, String architecture)
  {
    return makePlatform(platformId, new Version(a, b), architecture);
  }

  /**
   * Same as getHostName3, including the BaseException when the host is unknown.
   */
  public static String getComputerName() {
    return getHostName3();
  }

  /**
   * Comes from PlatformConstants.userHomeDirectory, not from the userHome field, which holds
   * osVariant.
   */
  public static String getUserHome() {
    return PlatformConstants.userHomeDirectory;
  }

  /**
   * Built once and then cached for the life of the process; later changes to the environment are
   * not seen. A read that fails is not cached, so the next call reads again. Keys are lower-cased
   * so that lookups ignore case.
   */
  private static AttributeMap getEnvironment()
  {
    if (environmentCache == null)
    {
      environmentCache = new AttributeMap();
      for (Map.Entry<String, String> e : System.getenv().entrySet()) {
        environmentCache.put(e.getKey().toLowerCase(), e.getValue());
      }
      // A non-empty JVM environment is returned at once and no shell is started.
      if (!environmentCache.isEmpty())
        return environmentCache;
      Process process = null;

      // no variables from the JVM: read them from the shell
      Runtime runtime = Runtime.getRuntime();
      // The OS name picks the listing command: a name containing "windows 9" uses command.com,
      // other names containing "nt" or "windows" use cmd.exe, and anything else runs env.
      String os_name = System.getProperty("os.name").toLowerCase();
      try {
        if (os_name.contains("windows 9"))
          process = runtime.exec("command.com /c set");
        else if ((os_name.contains("nt")) || (os_name.contains("windows")))
          process = runtime.exec("cmd.exe /c set");
        else
          process = runtime.exec("env");

        BufferedReader br = new BufferedReader(
          new InputStreamReader(process.getInputStream()));
        String line;

        while ((line = br.readLine()) != null) {
          // Each line is split at its first '=', so a value that itself contains '=' stays whole;
          // keys are lower-cased to match getEnvironmentVariable.
          int idx = line.indexOf('=');
          String key = line.substring(0, idx);
          String value = line.substring(idx + 1);

          environmentCache.setItem(key.toLowerCase(), value);
        }
      } catch (IOException e) {
        // Resetting to null discards the partly filled map before the IOException is rethrown as
        // IoException.
        environmentCache = null;
        throw new IoException(e.getMessage(), e);
      }
    }
    return environmentCache;
  }

  /**
   * Returns the path for a numeric folder type, or the chosen branch's empty default for a type it
   * does not handle; useRegistry alone decides which branch runs.
   */
  public static String getFolderPath(int type)
  {
    String url = null;
    if (useRegistry)
      url = getWindowsFolder(type);
    else
      url = getLinuxFolder(type);
    return url;
  }

  /**
   * A non-empty environment variable named env wins; otherwise the matching entry in
   * cfgHome/user-dirs.dirs is used, and failing that localHome joined with defaultLocation.
   */
  private static String resolveXdgDir(String cfgHome, String localHome, String env, String defaultLocation) {
    String fromEnv = getEnvironmentVariable(env);

    if ((fromEnv == null) || (Strings.equalsValue(fromEnv, Strings.EMPTY)))
    {
      // look the directory up in the XDG user-dirs.dirs file
      String dirsFile = PathUtils2.combine(cfgHome, "user-dirs.dirs");

      if (FileOperations.fileExists(dirsFile)) {
        try
        {
          FileLineReader stream = new FileLineReader(dirsFile);
          try {
            String line;
            while ((line = stream.readLine()) != null)
            {
              line = Strings.trim(line);
              int i = Strings.indexOfChar(line, '=');
              // Lines whose '=' is missing or at index 8 or earlier are skipped.
              if (i <= 8) {
                continue;
              }

              // Only a line whose key equals env is used. For XDG_MUSIC_DIR="$HOME/Music" the '='
              // is at 13, the quotes are trimmed, the $HOME/ prefix is removed, and the result is
              // localHome joined with Music.
              if (Strings.equalsValue(Strings.substringRange(line, 0, i), env)) {
                String value = Strings.substringFrom(line, i + 1);
                value = Strings.trimChars(value, new char[] { '"' });
                boolean relative = false;
                if (Strings.startsWith(value, "$HOME/"))
                {
                  relative = true;
                  value = Strings.substringFrom(value, 6);
                }
                else if (!Strings.startsWith(value, "/")) {
                  relative = true;
                }
                return relative ? PathUtils2.combine(localHome, value) : value;
              }
            }
          }
          finally
          {
            // The reader is disposed on every exit, including the early return of a matched entry.
            if (stream != null)
              stream.dispose();
          }
        }
        catch (FileLoadException fe) {
        }
      }
      // Reached when the file is missing, fails to load with FileLoadException, or has no entry
      // for env.
      return PathUtils2.combine(localHome, defaultLocation);
    }

    return fromEnv;
  }

  /**
   * dbHome is home/.local/share and cfgHome is home/.config, both under
   * PlatformConstants.homeDirectory. A type with no case, or one of the empty labels, returns the
   * empty starting value.
   */
  private static String getLinuxFolder(int type)
  {
    String dbHome = PathUtils2.combine(PathUtils2.combine(PlatformConstants.homeDirectory, ".local"), "share");
    String cfgHome = PathUtils2.combine(PlatformConstants.homeDirectory, ".config");
    String docsFolder = Strings.EMPTY;

    // On macOS, music and pictures are fixed home subfolders with no XDG lookup, and the
    // Library and /Applications paths apply.
    boolean haveLib = (PlatformConstants.isMac);
    switch (type)
    {
    // Types 0 and 16 both resolve the desktop directory.
    case 0:
    case 16:
      docsFolder = resolveXdgDir(cfgHome, PlatformConstants.homeDirectory, "XDG_DESKTOP_DIR", "Desktop");
      break;
    case 5:
      docsFolder = PlatformConstants.homeDirectory;
      break;
    case 13:
      docsFolder = haveLib ? PathUtils2.combine(PlatformConstants.homeDirectory, "Music") : resolveXdgDir(cfgHome, PlatformConstants.homeDirectory, "XDG_MUSIC_DIR", "Music");
      break;
    case 26:
      docsFolder = cfgHome;
      break;
    case 28:
      docsFolder = dbHome;
      break;
    case 39:
      docsFolder = haveLib ? PathUtils2.combine(PlatformConstants.homeDirectory, "Pictures") : resolveXdgDir(cfgHome, PlatformConstants.homeDirectory, "XDG_PICTURES_DIR", "Pictures");
      break;
    case 21:
      docsFolder = resolveXdgDir(cfgHome, PlatformConstants.homeDirectory, "XDG_TEMPLATES_DIR", "Templates");
      break;
    case 35:
      // A fixed system path, the same whatever the home directory.
      docsFolder = "/usr/share";
      break;
    case 38:
      docsFolder = haveLib ? "/Applications" : Strings.EMPTY;
      break;
    case 32:
      docsFolder = haveLib ? PathUtils2.combine(PathUtils2.combine(PlatformConstants.homeDirectory, "Library"), "Caches") : Strings.EMPTY;
      break;
    // Case 6 has no break but runs only into empty labels, so its value is what is returned; off
    // macOS it is empty.
    case 6:
      docsFolder = haveLib ? PathUtils2.combine(PathUtils2.combine(PlatformConstants.homeDirectory, "Library"), "Favorites") : Strings.EMPTY;
    case 1:
    case 2:
    case 3:
    case 4:
    case 7:
    case 8:
    case 9:
    case 10:
    case 11:
    case 12:
    case 14:
    case 15:
    case 17:
    case 18:
    case 19:
    case 20:
    case 22:
    case 23:
    case 24:
    case 25:
    case 27:
    case 29:
    case 30:
    case 31:
    case 33:
    case 34:
    case 36:
    case 37:
    case 40:
    case 41:
    case 42:
    case 43: } return docsFolder;
  }

  /**
   * Runs cmd and returns the last field of its output, decoded with the console code page that
   * chcp.com reports when Java supports that name. Any exception, including an interrupt, yields
   * an empty string.
   */
  private static String runCommandAndDecode(String cmd)
  {
    try
    {
      // find the console code page to decode the command output with
      String codePage = null;
      Process process = Runtime.getRuntime().exec("chcp.com");
      process.waitFor();
      InputStream inputStream = process.getInputStream();
      byte[] bytes = readAll(inputStream);
      inputStream.close();
      codePage = new String(bytes);
      // The code page is the text after the last colon, so "... page: 850" gives "850"; with no
      // colon the last five characters are taken, and output shorter than that throws into the
      // outer catch.
      int ix = codePage.lastIndexOf(':');
      if (ix >= 0)
        codePage = codePage.substring(ix + 1, codePage.length());
      else {
        codePage = codePage.substring(codePage.length() - 5, codePage.length());
      }
      codePage = codePage.trim().replaceAll("[\r\n\t ]", "");
      process = Runtime.getRuntime().exec(cmd);
      process.waitFor();

      inputStream = process.getInputStream();

      bytes = readAll(inputStream);
      inputStream.close();

      String command = null;
      if (!codePage.isEmpty()) {
        try
        {
          // An unsupported code page name leaves command null, so the bytes are decoded with the
          // platform default charset.
          if (Charset.isSupported(codePage))
            command = new String(bytes, codePage);
        }
        catch (UnsupportedEncodingException e) {
        }
      }
      if (command == null)
        command = new String(bytes);
      // Fields are separated by runs of two or more whitespace characters. For "    Desktop
      // REG_SZ    C:\Data\Desktop" plus a line break, split drops the trailing empty piece and the
      // last field is the path; the tab split then keeps the text after the last tab.
      String[] parts = command.split("\\s\\s+");
      if (parts.length == 0)
        return "";
      String[] parts1 = parts[(parts.length - 1)].split("\\t");
      if (parts1.length == 0)
        return "";
      return parts1[(parts1.length - 1)];
    } catch (Exception e) {
      // Restores the interrupt flag that the interrupted waitFor cleared, before the empty result
      // is returned.
      if (e instanceof InterruptedException)
        Thread.currentThread().interrupt();
      return "";
    }
  }

  /**
   * Reads in 1024-byte chunks until end of stream; an IOException stops reading and the bytes
   * gathered so far are returned.
   */
  private static byte[] readAll(InputStream inputStream)
  {
    ByteCollector data = new ByteCollector();

    byte[] buffer = new byte[1024];
    int read = 0;
    try {
      do {
        read = inputStream.read(buffer);
        if (read > 0)
          data.write(buffer, 0, read);
      } while (read != -1);
    } catch (IOException e) {
    }
    return data.toByteArray();
  }

  /**
   * Reads values under the current user's Explorer Shell Folders key with the reg command, quoting
   * value names that contain spaces. A few types use environment variables instead, and unlisted
   * types return an empty string.
   */
  private static String getWindowsFolder(int type)
  {
    String command = "reg query \"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v ";
    String docsFolder = "";
    switch (type)
    {
    case 0:
    case 16:
      docsFolder = runCommandAndDecode(command + "Desktop"); break;
    case 2:
      docsFolder = runCommandAndDecode(command + "Programs"); break;
    case 5:
      docsFolder = runCommandAndDecode(command + "Personal");
      // This fallback applies when the parsed output is empty or the command failed.
      if (docsFolder == null || docsFolder.isEmpty())
        docsFolder = System.getenv("USERPROFILE") + File.separator + "Documents";
      break;
    case 6:
      docsFolder = runCommandAndDecode(command + "Favorites"); break;
    case 7:
      docsFolder = runCommandAndDecode(command + "Startup"); break;
    case 8:
      docsFolder = runCommandAndDecode(command + "Recent"); break;
    case 9:
      docsFolder = runCommandAndDecode(command + "SendTo"); break;
    case 13:
      docsFolder = runCommandAndDecode(command + "\"My Music\""); break;
    // Type 17 is listed but left empty.
    case 17:
      break;
    case 11:
      docsFolder = runCommandAndDecode(command + "\"Start Menu\""); break;
    case 21:
      docsFolder = runCommandAndDecode(command + "Templates"); break;
    // Types 26 and 35 share the AppData value; an empty result falls back to ALLUSERSPROFILE read
    // straight from System.getenv rather than the cached map.
    case 26:
    case 35:
      docsFolder = runCommandAndDecode(command + "AppData");
      if ((docsFolder == null || docsFolder.isEmpty()))
        docsFolder = System.getenv("ALLUSERSPROFILE");
      break;
    case 28:
      docsFolder = runCommandAndDecode(command + "\"Local AppData\"");
      if ((docsFolder == null || docsFolder.isEmpty()))
        docsFolder = System.getenv("LOCALAPPDATA");
      break;
    case 32:
      docsFolder = runCommandAndDecode(command + "Cache"); break;
    case 33:
      docsFolder = runCommandAndDecode(command + "Cookies"); break;
    case 34:
      docsFolder = runCommandAndDecode(command + "History"); break;
    case 38:
      // These go through getEnvironmentVariable, so names match the cached environment regardless
      // of case.
      docsFolder = getEnvironmentVariable("ProgramFiles"); break;
    case 43:
      docsFolder = getEnvironmentVariable("CommonProgramFiles"); break;
    case 37:
      docsFolder = getEnvironmentVariable("SystemRoot") + "\\System32"; break;
    case 39:
      docsFolder = runCommandAndDecode(command + "\"My Pictures\""); break;
    case 1:
    case 3:
    case 4:
    case 10:
    case 12:
    case 14:
    case 15:
    case 18:
    case 19:
    case 20:
    case 22:
    case 23:
    case 24:
    case 25:
    case 27:
    case 29:
    case 30:
    case 31:
    case 36:
    case 40:
    case 41:
    case 42:
    }
    return docsFolder;
  }

  /**
   * The first call builds the environment cache, which may start a shell process and can throw
   * IoException; name must be non-null because it is lower-cased.
   */
  public static String getEnvironmentVariable(String name)
  {
    return (String)getEnvironment().getItem(name.toLowerCase());
  }
}
