/*
 * Resolves the serif, sans-serif and monospace generic families to installed font families through
 * fontconfig. The alias is first passed to the fc-match command; if that yields no name, conf
 * files are parsed with FontConfigAliasHandler to find a preferred family. The chosen name goes to
 * FontFallback.tryCreateFont, and the outcome is cached per alias.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonts;

import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.font.fallback.FontFallback;
import com.belvovio.viewer.internal.io2.Directory2;
import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.c.a.cd.i.io.TextFileReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class FontconfigGenericFamilies {
  private static final HashMap<String, FontFamily2> cache = new HashMap<String, FontFamily2>(3);

  /**
   * Obtains generic family from Fontconfig searching installed fonts by configured alias.
   *
   * @param genericId generic family id: 0 serif, 1 sans-serif, otherwise monospace
   * @return font family
   */
  public static FontFamily2 getGenericFamily(final int genericId) {
    String alias;
    switch (genericId) {
      case 0:
        alias = "serif";
        break;
      case 1:
        alias = "sans-serif";
        break;
      default:
        alias = "monospace";
        break;
    }
    return getFamilyByName(alias);
  }

  private static FontFamily2 getFamilyByName(final String alias) {
    if (!cache.containsKey(alias)) {
      // The outcome is cached as returned, null included, so the external lookups run at most once
      // per alias.
      String family = queryFcMatch(alias);
      if (family == null) {
        family = searchConfFiles(alias);
      }
      cache.put(alias, FontFallback.tryCreateFont(family));
    }
    return cache.get(alias);
  }

  private static String queryFcMatch(final String alias) {
    String family = null;
    try {
      // A nonzero exit, empty output, no colon after the first character, or any exception leaves
      // the result null.
      Process p = Runtime.getRuntime().exec("fc-match " + alias);
      p.waitFor();
      if (p.exitValue() != 0) {
        return null;
      }
      BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
      StringBuilder sb = new StringBuilder();
      String line;
      while ((line = br.readLine()) != null) {
        sb.append(line);
      }
      if (sb.length() == 0) { // family not found
        return null;
      }

      // the family is the first quoted name after the colon
      String s = sb.toString();
      // Example: output file.ttf: "Some Family" "Regular" gives Some Family.
      if (s.indexOf(":") > 0) {
        s = s.substring(s.indexOf(":") + 1);
        int startQuot = -1, endQuot = -1;
        for (int i = 0; i < s.length(); i++) {
          if (s.charAt(i) == '"') {
            if (startQuot >= 0) {
              endQuot = i;
              break;
            } else {
              startQuot = i;
            }
          }
        }
        // With fewer than two quotes this substring throws, and the generic catch logs it and
        // returns null.
        family = s.substring(startQuot + 1, endQuot);
      }
    } catch (IOException e) {
      Logger2.logError(
          "Unexpected IOException in LinuxGenericFamilyHelper.getDefaultFontFamily."
              + e.getMessage());
    } catch (InterruptedException e) {
      Logger2.logError(
          "Unexpected InterruptedException in LinuxGenericFamilyHelper.getDefaultFontFamily."
              + e.getMessage());
    } catch (SecurityException e) {
      Logger2.logError(
          "Unexpected SecurityException in LinuxGenericFamilyHelper.getDefaultFontFamily."
              + e.getMessage());
    } catch (Exception e) {
      Logger2.logError(
          "Unexpected Exception in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
    }
    return family;
  }

  private static String searchConfFiles(final String alias) {
    String family = null;
    // Only entries matching 6?-*.conf under /etc/fonts/conf.d/ are read, in the order returned;
    // the first file that yields a result wins.
    for (String confFile : Directory2.getDirectories("/etc/fonts/conf.d/", "6?-*.conf")) {
      TextFileReader reader = new TextFileReader(confFile);
      String line;
      StringBuilder sb = new StringBuilder();
      while ((line = reader.readLine()) != null) {
        // Doctype lines are dropped before parsing, and the remaining lines are joined without
        // line breaks.
        if (line.contains("<!DOCTYPE")) {
          continue;
        }
        sb.append(line);
      }
      String content = sb.toString();
      reader.close();

      // A fresh handler per file keeps earlier results out; the aliases are lowercase, as the
      // handler's comparison needs.
      FontConfigAliasHandler confReader = new FontConfigAliasHandler(alias);
      confReader.parse(content);
      family = confReader.getResult();
      if (family != null) {
        break;
      }
    }
    return family;
  }
}
