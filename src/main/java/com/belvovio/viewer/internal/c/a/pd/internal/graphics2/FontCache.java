/*
 * Resolves a Type1Font to a DrRectangle wrapper that carries an OpenTypeFont, and remembers
 * resolved fonts per family name in a static map. resolveFont is the entry point. When the font
 * has no font file, it searches system fonts through SystemFontResolver using a chain of name
 * variants, wraps the result with wrapFont and caches it. For bold fonts whose Private dictionary
 * marks a changed encoding, it may also build a converted TrueType copy whose character map is
 * rebuilt from the GlyphEncoding, reading the source bytes through loadTrueType. getCached and
 * putCached are the only code that touches the map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics2;

import com.belvovio.viewer.internal.eps.postscript.PsLogger;
import com.belvovio.viewer.internal.eps.postscript.PsDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontConversionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontNameId;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.ByteArrayFontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphName;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.FileFontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.path.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.GlyphEncoding;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class FontCache
{

   /**
    * Shared by all callers for the life of the class. Keys are family names from
    * Type1Font.getFamilyName and values are resolved or converted fonts. Nothing ever removes an
    * entry.
    */
   private static HashMap<String, OpenTypeFont> fontMap = new HashMap<String, OpenTypeFont>();

   /**
    * Returns null both for an unknown name and for a name stored with a null font, so callers see
    * either case as a miss.
    */
   public static OpenTypeFont getCached( String fontName )
   {
      if ( fontMap.containsKey( fontName ) )
      {
         return fontMap.get( fontName );
      }
      return null;
   }

   /**
    * The first write wins: a name already present, even with a null value, keeps its font and the
    * new one is dropped.
    */
   public static void putCached( String fontName, OpenTypeFont font )
   {
      if ( !fontMap.containsKey( fontName ) )
      {
         fontMap.put( fontName, font );
      }
   }

   /**
    * font.toAwtFont() must be non-null, or a RuntimeException naming the family is thrown before
    * any lookup. Without a re-encoding conversion, a font that already has a font file gets that
    * wrapper back.
    */
   public static DrRectangle resolveFont( Type1Font font, GlyphEncoding encoding )
   {
      DrRectangle wrapper = font.getFontFile();

      if ( font.toAwtFont() == null )
      {
         throw new RuntimeException( "Cannot find font " + font.getFamilyName() );
      }

      if ( wrapper == null )
      {
         String uniqueFontName = font.toAwtFont().getName();
         uniqueFontName = font.getFamilyName();

         // A cache hit skips the system-font search and wraps the stored font with this font's
         // current size and style.
         if ( getCached( uniqueFontName ) != null )
         {
            return wrapFont( font, getCached( uniqueFontName ) );
         }

         OpenTypeFont otf;

         // The first attempt uses the family name with the AWT style.
         otf = SystemFontResolver.getInstance().findFont( uniqueFontName, font.toAwtFont().getStyle() );


         // For a styled font, splitStyle separates a base name from a trailing style word. If that
         // word contains Bold, Italic or Oblique, a lookup by the base name alone replaces the
         // first result whenever it finds something.
         if ( font.toAwtFont().getStyle() != Font.PLAIN )
         {
            String[] styleData = PsLogger.splitStyle( uniqueFontName );
            if ( styleData.length > 1 && ( styleData[1].contains( "Bold" ) || styleData[1].contains( "Italic" ) || styleData[1].contains( "Oblique" ) ) )
            {
               OpenTypeFont other = SystemFontResolver.getInstance().findFont( styleData[0], font.toAwtFont().getStyle() );

               if ( other != null )
               {
                  otf = other;
               }

               if ( otf == null )
               {
                  otf = SystemFontResolver.getInstance().findFont( styleData[0], font.toAwtFont().getStyle() );
               }
            }
            else
            {
               if ( otf == null )
               {
                  // When there is no such style word and nothing has been found yet, the base part
                  // of the PostScript name is tried instead.
                  styleData = PsLogger.splitStyle( font.toAwtFont().getPSName() );
                  otf = SystemFontResolver.getInstance().findFont( styleData[0], font.toAwtFont().getStyle() );
               }
            }
         }

         // Falls back to the AWT font name, then to the base part of that name, both with the
         // original style.
         if ( otf == null )
         {
            otf = SystemFontResolver.getInstance().findFont( font.toAwtFont().getName(), font.toAwtFont().getStyle() );
            if ( otf == null )
            {
               String[] styleData = PsLogger.splitStyle( font.toAwtFont().getName() );
               if ( styleData != null && styleData.length > 0 )
               {
                  otf = SystemFontResolver.getInstance().findFont( styleData[0], font.toAwtFont().getStyle() );
               }
            }
         }

         // The last attempt ignores style and looks up the AWT name as plain; otf can still be
         // null after this.
         if ( otf == null )
         {
            otf = SystemFontResolver.getInstance().findFont( font.toAwtFont().getName(), Font.PLAIN );
         }


         // wrapFont also records the wrapper on the font. The result is cached under the family
         // name even when it came from a fallback name.
         wrapper = wrapFont( font, otf );
         putCached( uniqueFontName, otf );
      }


      // a re-encoded font gets a converted TrueType copy with a rebuilt character map
      if ( font.getStyle() == Font.BOLD && font.getDictionary().getSubDictionary( "Private" ).getEntry( "EncodingHasChanged" ) != null )
      {
         String uniqueFontName = font.getFamilyName();
         OpenTypeFont cached = getCached( uniqueFontName );
         if ( cached != null )
         {
            return wrapFont( font, cached );
         }

         // With no font object there are no bytes to convert, so the plain wrapper is returned.
         if ( wrapper.getFontObject() == null )
         {
            return wrapper;
         }


         TrueTypeFont ttf = loadTrueType( wrapper, uniqueFontName );

         float fsType = ttf.getTables().getOs2Table().getFsType();

         // Conversion happens only for fsType values 2 and 4; for any other value the wrapper
         // built above is returned unchanged.
         if ( fsType == 2f || fsType == 4 )
         {
            TrueTypeFont converted = (TrueTypeFont) FontFactory.convert( FontFormat.TTF, ttf, new FontConversionOptions( true ) );

            // The converted font's ascender, descender, line gap, maximum advance and metric count
            // are overwritten with the source font's, so they match the loaded font.
            converted.getMetrics().setAscender( ttf.getMetrics().getAscender() );
            converted.getMetrics().setDescender( ttf.getMetrics().getDescender() );
            converted.getMetrics().setLineGap( ttf.getMetrics().getLineGap() );
            converted.getMetrics().setAdvanceWidthMax( ttf.getMetrics().getAdvanceWidthMax() );
            converted.getMetrics().setNumberOfHMetrics( ttf.getMetrics().getNumberOfHMetrics() );

            // Names the converted font after the family. Its style name goes into the family and
            // unique-id entries of the name table, and the family name goes into the description.
            FontFactory.setName( converted, uniqueFontName );
            FontFactory.setName( converted.getTables().getNameTable(), FontNameId.FontFamily, converted.getStyleName() );
            FontFactory.setName( converted.getTables().getNameTable(), FontNameId.UniqueFontId, converted.getStyleName() );
            FontFactory.setName( converted.getTables().getNameTable(), FontNameId.Description, uniqueFontName );

            // Rebuilds the character map from the encoding. Each of the 256 codes whose glyph name
            // is present and not .notdef copies that glyph from the source font into the converted
            // one. The encoding's char code for that name is then mapped to the new glyph index.
            // Unnamed codes stay unmapped.
            for ( int i = 0; i < 256; i++ )
            {
               String name = encoding.getGlyphName( i );
               if ( name != null && !name.equals( ".notdef" ) )
               {
                  char c = encoding.getCharCode( name );
                  int gi = FontFactory.addGlyph( converted, ttf.getGlyphId( new GlyphName( name ) ) );
                  converted.getCharMap().mapChar( gi, c );
               }
            }

            // Serialises the converted font to bytes and reloads it through CmapWriter, which
            // yields the OpenTypeFont that is cached and wrapped.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            converted.saveTo( output );

            ByteArrayFontSource fontSource = new ByteArrayFontSource( output.toByteArray() );
            OpenTypeFont created = new CmapWriter().write( fontSource, converted.getStyleName() );

            putCached( uniqueFontName, created );
            wrapper = wrapFont( font, created );
         }
      }
      else
      {
         if ( wrapper != null )
         {
            wrapper = font.getFontFile();
         }
      }

      return wrapper;
   }

   private static boolean isStyledName( String fontName )
   {
      System.out.println( fontName );
      String[] styleData = PsLogger.splitStyle( fontName );
      if ( styleData.length > 1 )
      {
         if ( styleData[1].equals( "Bold" ) || styleData[1].equals( "Italic" ) || styleData[1].equals( "Oblique" ) )
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Builds a wrapper from the AWT size and style plus the given font, and stores it on the
    * Type1Font with setFontInfo before returning it.
    */
   private static DrRectangle wrapFont( Type1Font font, OpenTypeFont otf )
   {
      DrRectangle wrapper = new DrRectangle( font.toAwtFont().getSize2D(), font.toAwtFont().getStyle(), otf );
      font.setFontInfo( wrapper );

      return wrapper;
   }

   private static DrRectangle fromDictionary( PsDictionary dict )
   {
      return null;
   }

   /**
    * Copies the wrapped font's data into a byte array from an in-memory source or a file source,
    * then parses it as TrueType under the given name.
    */
   private static TrueTypeFont loadTrueType( DrRectangle wrapper, String fontName )
   {
      byte[] bytes = null;
      FileStream2 file = null;

      if ( wrapper.getFontObject().getSource() instanceof ByteArrayFontSource )
      {
         bytes = ( (MemoryStream2) ( wrapper.getFontObject().getSource().openStream() ) ).toByteArray();
      }
      else if ( wrapper.getFontObject().getSource() instanceof FileFontSource2 )
      {
         file = (FileStream2) wrapper.getFontObject().getSource().openStream();
         bytes = new byte[(int) file.getLength()];
         // Rewinds to the start so the whole file is read, whatever the stream's current position.
         file.seek( 0L, 0 );
         file.read( bytes, 0, bytes.length );
      }
      TrueTypeFont ttf = (TrueTypeFont) FontProgram.loadFromSource( new FontProgram2( fontName, FontFormat.TTF, "ttf", new ByteArrayFontStream( bytes ) ) );
      return ttf;
   }

   /**
    * Case-sensitive exact match against seven fixed names; a null name throws
    * NullPointerException.
    */
   public static boolean isStandardFontName( String fontName )
   {
      if ( fontName.equals( "STDLatin" ) || fontName.equals( "Symbol" ) || fontName.equals( "ZapfDingbats" ) || fontName.equals( "ISOLatin" ) ||
              fontName.equals( "MACLatin" ) || fontName.equals( "WINLatin" ) || fontName.equals( "Expert" ) )
      {
         return true;
      }
      return false;
   }
}
