/*
 * Reads Type 1 charstring tokens from a ChunkList at the position inherited from
 * PostScriptOperand. getTokenType classifies the byte under the cursor, and the caller then calls
 * readOperator or readNumber accordingly. Both methods read from the current byte and advance
 * position only over the extra bytes of a multi-byte token, leaving it on that token's last byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class Type1CharStringReader extends PostScriptOperand {

   public Type1CharStringReader(ChunkList source) {
      super(source);
   }

   // Bytes 0-31 are operators, all others start a number.
   public int getTokenType() {
      return (this.source.getByte(this.position) & 255) <= 31?0:1;
   }

   // Decodes a Type 1 charstring number (one, two or five bytes).
   public int readNumber() {
      // Worked values: byte 139 gives 0, bytes 247 then 0 give 108, and bytes 251 then 0 give
      // -108. Byte 255 is followed by a big-endian 32-bit integer. A multi-byte form cut off by
      // the end of the data returns 0 without moving position.
      byte b0 = this.source.getByte(this.position);
      if ((b0 & 255) <= 31) {
         throw new EscherAtom("Unexpected PS object type in PS program.");
      } else if ((b0 & 255) <= 246) {
         return (b0 & 255) - 139;
      } else if ((b0 & 255) <= 250) {
         if (this.position + 1 < this.source.getLength()) {
            return ((b0 & 255) - 247) * 256 + (this.source.getByte(++this.position) & 255) + 108;
         } else {
            return 0;
         }
      } else if ((b0 & 255) <= 254) {
         if (this.position + 1 < this.source.getLength()) {
            return -((b0 & 255) - 251) * 256 - (this.source.getByte(++this.position) & 255) - 108;
         } else {
            return 0;
         }
      } else if (this.position + 4 < this.source.getLength()) {
         return (this.source.getByte(++this.position) & 255) << 24 | (this.source.getByte(++this.position) & 255) << 16 | (this.source.getByte(++this.position) & 255) << 8 | this.source.getByte(++this.position) & 255;
      } else {
         return 0;
      }
   }

   public double readReal() {
      return 0.0D;
   }

   public String readOperator() {
      byte operator = this.source.getByte(this.position);
      if ((operator & 255) > 31) {
         throw new EscherAtom("Unexpected PS object type in PS program.");
      } else {
         // The byte is between 0 and 31 here, so switching on the signed value matches the
         // unsigned one. Unlisted codes such as 2 give N/A.
         switch(operator) {
         case 1:
            return "hstem";
         case 2:
         default:
            break;
         case 3:
            return "vstem";
         case 4:
            return "vmoveto";
         case 5:
            return "rlineto";
         case 6:
            return "hlineto";
         case 7:
            return "vlineto";
         case 8:
            return "rrcurveto";
         case 9:
            return "closepath";
         case 10:
            return "callsubr";
         case 11:
            return "return";
         case 12:
            // Two-byte escape operator.
            if (this.position + 1 < this.source.getLength()) {
               // Position moves onto the second byte whether or not it names a known operator. For
               // example, bytes 12 12 read as div, and bytes 12 5 read as N/A.
               ++this.position;
               switch(this.source.getByte(this.position) & 255) {
               case 0:
                  return "dotsection";
               case 1:
                  return "vstem3";
               case 2:
                  return "hstem3";
               case 6:
                  return "seac";
               case 7:
                  return "sbw";
               case 12:
                  return "div";
               case 16:
                  return "callothersubr";
               case 17:
                  return "pop";
               case 33:
                  return "setcurrentpoint";
               }
            }

            return "N/A";
         case 13:
            return "hsbw";
         case 14:
            return "endchar";
         case 21:
            return "rmoveto";
         case 22:
            return "hmoveto";
         case 30:
            return "vhcurveto";
         case 31:
            return "hvcurveto";
         }

         return "N/A";
      }
   }
}
