/*
 * Guesses whether a character stream is plain text by reading it once through the ByteUtils reader
 * and tallying letters and digits, line breaks, word lengths, unexpected control codes and the
 * longest run of NULs. The tallies are scored, and a score of at least 2 yields a DocumentInfo
 * carrying load format 62, the reader's encoding and whether any marker character was seen.
 * Otherwise the result is null. The constructor is private, so detect is the only way in.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ByteUtils;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

final class TextDetector
{
   private ByteUtils reader;

   private TextDetector(ByteUtils source)
   {
      reader = source;
   }

   static DocumentInfo detect(ByteUtils source) throws Exception
   {
      return new TextDetector(source).analyze();
   }

   /**
    * Control characters that are normal in text, including 128 only under code page 932; analyze
    * does not count these as suspicious.
    */
   static boolean isControlChar(char c, int codePage)
   {
      switch (c)
      {
         case 0:
         case 7:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 133:
            return true;
         case 128:
            if (codePage == 932)
               return true;

            return false;
         default:
            return false;
      }
   }

   /**
    * True for the C0 range 0 to 31, for DEL 127 and for the C1 range 128 to 159.
    */
   static boolean isControlCode(char c)
   {
      if (c > '\u001F' && c != '\u007F' && (c < '\u0080' || c > '\u009F'))
         return false;

      return true;
   }

   private static boolean isNul(char c)
   {
      if (c == 0)
         return true;

      return false;
   }

   private static boolean isLineBreak(char c)
   {
      if (c != 10 && c != 133)
         return false;

      return true;
   }

   private static boolean isSeparator(char c)
   {
      // A separator ends a word: whatever ListUtil treats as whitespace, a line break, a comma, a
      // semicolon, a pipe, form feed or bell.
      if (!ListUtil.isWhitespace(c) && !isLineBreak(c) && c != ',' && c != ';' && c != '|' && c != 12 && c != 7)
         return false;

      return true;
   }

   private DocumentInfo analyze() throws Exception
   {
      int count = 0;
      int lines = 0;
      int words = 0;
      int wordChars = 0;
      int alnum = 0;
      int wordLen = 0;
      int controls = 0;
      int maxNul = 0;
      int nulRun = 0;
      boolean hasMarker = false;
      while (reader.hasNext())
      {
         char readChar;
         if (ArchiveUtil.isMarkerChar(readChar = reader.readChar()))
         {
            hasMarker = true;
         }

         if (isControlCode(readChar) && !isControlChar(readChar, reader.getEncoding().getCodePage()))
         {
            controls++;
         }

         // nulRun counts consecutive NULs and any other character resets it, so maxNul ends as the
         // longest unbroken run.
         if (isNul(readChar))
         {
            if (++nulRun > maxNul)
            {
               maxNul = nulRun;
            }
         }
         else
         {
            nulRun = 0;
         }

         count++;
         // Non-separators lengthen the current word and separators close it, so wordChars divided
         // by words gives the mean word length.
         if (isSeparator(readChar))
         {
            if (wordLen != 0)
            {
               words++;
               wordChars += wordLen;
               wordLen = 0;
            }

            if (isLineBreak(readChar))
            {
               lines++;
            }
         }
         else
         {
            wordLen++;
            if (Character.isLetterOrDigit(readChar))
            {
               alnum++;
            }
         }
      }

      // A final word with no separator after it would otherwise be lost.
      if (wordLen != 0)
      {
         words++;
         wordChars += wordLen;
      }

      int score = 0;
      // For example, 1000 characters with 400 letters or digits, 20 line breaks, 5-character words
      // and no NULs or controls score 2+1+1+1 = 5.
      if (count > 0 && (double)alnum / (double)count >= 0.3)
         score += 2;

      if (lines > 0 && count / lines < 200)
         score++;

      if (words > 0 && wordChars / words < 50)
         score++;

      if (maxNul > 2)
         score -= 2;

      // The penalty is the percentage of suspicious controls, by integer division; 30 in 1000
      // characters subtracts 3. count is positive here because every counted control was also
      // counted in count.
      if (controls > 2)
         score -= controls * 100 / count;
      else
         score++;

      if (score >= 2)
      {
         DocumentInfo info;
         (info = new DocumentInfo()).setLoadFormat(62);
         info.setEncodingInfo(reader.getEncoding());
         info.setHasLayout(hasMarker);
         return info;
      }
      else
      {
         return null;
      }
   }
}
