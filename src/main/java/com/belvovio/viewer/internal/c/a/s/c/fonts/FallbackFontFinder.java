/*
 * Picks a substitute font face when a requested font header can't be used as is.
 * findFontForRequest first tries Arial or Times New Roman from FontManager, chosen by the header's
 * flag bits, then walks the table catalogs of ConnectionFilter and then FontManager, testing each
 * entry's bytes against the same flags. Both steps read the style through
 * ArchiveException.getFontStyle and split the flags with HeaderFlags into lower bits (held as
 * fontFamily) and an upper nibble, so the same header drives every test.
 */
package com.belvovio.viewer.internal.c.a.s.c.fonts;

import com.belvovio.viewer.internal.c.a.s.c.c.ConnectionFilter;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontManager;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFileBase;
import com.belvovio.viewer.internal.c.a.s.c.c.NamedBytes;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.records4.HeaderFlags;
import com.belvovio.viewer.internal.core.library.sdk.imaging.headers.ImageHeaders.Header;

public class FallbackFontFinder {
   /**
    * Returns the first non-null result of three steps in order: the Arial or Times shortcut, the
    * ConnectionFilter scan, then the FontManager scan. The FontManager scan runs only when the
    * ConnectionFilter scan gives null, and its result is returned even if null.
    */
   public static FontFace findFontForRequest(FontRegistry2 registry, Header record) {
      FontFace font = findArialOrTimesFont(record);
      if (font != null) {
         return font;
      } else {
         font = scanFontCatalog(ConnectionFilter.getInstance(), record);
         if (font == null) {
            font = scanFontCatalog(FontManager.getInstance(), record);
         }

         return font;
      }
   }

   private static FontFace findArialOrTimesFont(Header requestedFont) {
      FontFace font = null;
      int fontStyle = ArchiveException.getFontStyle(requestedFont);
      FontFileBase fontFile = FontManager.getInstance();
      HeaderFlags flags = new HeaderFlags(requestedFont.flags);
      byte fontFamily = flags.getLowerBits();
      byte pitch = flags.getUpperNibble();
      // Arial is tried for lower bits 2 with upper nibble 0 or 2, or for lower bits 0 with upper
      // nibble 0. For example, lower bits 2 and nibble 2 try Arial. If createFontFace then gives
      // null, the else branch can't match either, because it needs nibble 1.
      if ((fontFamily == 2 && (pitch == 0 || pitch == 2) || fontFamily == 0 && pitch == 0) && (font = fontFile.createFontFace("Arial", fontStyle)) != null) {
         return font;
      } else {
         // Times New Roman is tried only for upper nibble 1 with lower bits 0 or 2. Any other mix,
         // such as lower bits 1 or nibble 3, gives null, so the caller moves on to the catalog
         // scans.
         return (fontFamily == 2 || fontFamily == 0) && pitch == 1 && (font = fontFile.createFontFace("Times New Roman", fontStyle)) != null ? font : null;
      }
   }

   // Returns the first catalog font whose classification bytes match the requested flags.
   private static FontFace scanFontCatalog(FontFileBase fontFile, Header requestedFont) {
      FontFace font = null;
      int fontStyle = ArchiveException.getFontStyle(requestedFont);
      HeaderFlags flags = new HeaderFlags(requestedFont.flags);
      byte fontFamily = flags.getLowerBits();

      // Entries are checked in catalog order. Each entry's data must hold at least four bytes,
      // since indexes 0, 1 and 3 are read before any test.
      for(NamedBytes name : fontFile.getTables()) {
         byte[] fontBuffer = name.getData();
         boolean isSymbolFont = (fontBuffer[3] & 255) == 9;
         boolean isFixedPitch = (fontBuffer[1] & 255) == 11 || (fontBuffer[1] & 255) == 12 || (fontBuffer[1] & 255) == 13;
         // isScriptFont is true for any byte at index 1 other than 1, 11, 12 or 13, so
         // isScriptFont and isFixedPitch are never both true.
         boolean isScriptFont = !isFixedPitch && (fontBuffer[1] & 255) != 1;
         // The upper nibble chooses the gate for an entry: 0 none, 1 isScriptFont, 2 isFixedPitch,
         // 3 isSymbolFont alone (ignoring the lower bits), 4 and 5 a byte at index 0 equal to 3 or
         // 4. Inside a gate, lower bits 0 accept any entry, 1 only symbol entries and 2 only
         // non-symbol ones. Other lower-bit values, and nibbles above 5, match nothing. For
         // example, nibble 2 with lower bits 2 accepts an entry whose index 1 byte is 12 and whose
         // index 3 byte isn't 9.
         switch (flags.getUpperNibble()) {
            case 0:
               switch (fontFamily) {
                  case 0:
                     font = fontFile.createFont(name.getName(), fontStyle);
                     break;
                  case 1:
                     if (isSymbolFont) {
                        font = fontFile.createFont(name.getName(), fontStyle);
                     }
                     break;
                  case 2:
                     if (!isSymbolFont) {
                        font = fontFile.createFont(name.getName(), fontStyle);
                     }
               }
               break;
            case 1:
               if (isScriptFont) {
                  switch (fontFamily) {
                     case 0:
                        font = fontFile.createFont(name.getName(), fontStyle);
                        break;
                     case 1:
                        if (isSymbolFont) {
                           font = fontFile.createFont(name.getName(), fontStyle);
                        }
                        break;
                     case 2:
                        if (!isSymbolFont) {
                           font = fontFile.createFont(name.getName(), fontStyle);
                        }
                  }
               }
               break;
            case 2:
               if (isFixedPitch) {
                  switch (fontFamily) {
                     case 0:
                        font = fontFile.createFont(name.getName(), fontStyle);
                        break;
                     case 1:
                        if (isSymbolFont) {
                           font = fontFile.createFont(name.getName(), fontStyle);
                        }
                        break;
                     case 2:
                        if (!isSymbolFont) {
                           font = fontFile.createFont(name.getName(), fontStyle);
                        }
                  }
               }
               break;
            case 3:
               if (isSymbolFont) {
                  font = fontFile.createFont(name.getName(), fontStyle);
               }
               break;
            case 4:
               if ((fontBuffer[0] & 255) == 3) {
                  switch (fontFamily) {
                     case 0:
                        font = fontFile.createFont(name.getName(), fontStyle);
                        break;
                     case 1:
                        if (isSymbolFont) {
                           font = fontFile.createFont(name.getName(), fontStyle);
                        }
                        break;
                     case 2:
                        if (!isSymbolFont) {
                           font = fontFile.createFont(name.getName(), fontStyle);
                        }
                  }
               }
               break;
            case 5:
               if ((fontBuffer[0] & 255) == 4) {
                  switch (fontFamily) {
                     case 0:
                        font = fontFile.createFont(name.getName(), fontStyle);
                        break;
                     case 1:
                        if (isSymbolFont) {
                           font = fontFile.createFont(name.getName(), fontStyle);
                        }
                        break;
                     case 2:
                        if (!isSymbolFont) {
                           font = fontFile.createFont(name.getName(), fontStyle);
                        }
                  }
               }
         }

         // font is set only in a matching branch, so returning here ends the scan at the first
         // match. If createFont gives null for a match, font stays null and the scan goes on.
         if (font != null) {
            return font;
         }
      }

      // Reached when the catalog is empty or no entry gave a font. The face createFontAt makes for
      // the style is returned as is.
      return fontFile.createFontAt(fontStyle);
   }
}
