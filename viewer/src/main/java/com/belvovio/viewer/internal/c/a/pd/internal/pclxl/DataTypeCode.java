package com.belvovio.viewer.internal.c.a.pd.internal.pclxl;

/**
 * List of valid data type codes 
 */ 
public enum DataTypeCode
{
    /**       One-byte attribute code                 */
    ATTR_UBYTE(0xF8),         
    /**       Two-byte attribute code                 */
    ATTR_UINT16(0xF9),
    /**       Embedded data                           */
    EMBEDDED_DATA(0xFA),      
    EMBEDDED_DATA_BYTE(0xFB), 
    /**              4-byte real number               */
    REAL32(0xC5),             
    /**          Array of four-byte real numbers      */
    REAL32_ARRAY(0xCD),       
    /**       Four-element real array                 */
    REAL32_BOX(0xE5),         
    /**       Two-element real array                  */
    REAL32_XY(0xD5),          
    /**              1-byte signed integer            */
    SBYTE(-1),           
    /**            2-byte signed integer              */
    SINT16(0xC3),             
    /**           Array of word length signed integers*/
    SINT16_ARRAY(0xCB),       
    /**       Four-element signed word                */
    SINT16_BOX(0xE3),         
    /**       Two-element signed word array           */
    SINT16_XY(0xD3),          
    /**           4-byte signed integer               */
    SINT32(0xC4),             
    /**          Array of longword length signed integers  */
    SINT32_ARRAY(0xCC),       
    /**       Four-element signed longword            */
    SINT32_BOX(0xE4),         
    /**       Two-element signed longword array       */
    SINT32_XY(0xD4),          
    /**        1-byte unsigned integer                */
    UBYTE(0xC0),              
    /**       Variable-length byte array              */
    UBYTE_ARRAY(0xC8),        
    /**       Four-element unsigned byte              */
    UBYTE_BOX(0xE0),          
    /**      Two-element unsigned byte array          */
    UBYTE_XY(0xD0),           
    /**           2-byte unsigned integer             */
    UINT16(0xC1),             
    /**         Array of word-length integers         */
    UINT16_ARRAY(0xC9),       
    /**       Four-element unsigned word              */
    UINT16_BOX(0xE1),         
    /**      Two-element unsigned word array          */
    UINT16_XY(0xD1),          
    /**          4-byte unsigned integer              */
    UINT32(0xC2),             
    /**         Array of unsigned longword integers   */
    UINT32_ARRAY(0xCA),       
    /**       Four-element unsigned longword          */
    UINT32_BOX(0xE2),         
    /**       Two-element unsigned longword array     */
    UINT32_XY(0xD2);     

    /**
     * This is the one-byte tag value. The constants are not listed in code order, so ordinal()
     * differs from getCode().
     */
    private int code;

    /**
     * Copies values
     * @return copy of enum values
     */
    public static DataTypeCode[] copyValues(){
     // Returns a separate array, so callers may change it without affecting the enum.
     return values().clone();
    }

    /**
     * Returns an enum with a specified name.
     * @param name name of enum.
     * @return enum value.
     */
    public static DataTypeCode fromName(String name){
      // Matches the constant name exactly, for example "UINT16_XY". An unknown name throws
      // IllegalArgumentException.
      return Enum.valueOf(DataTypeCode.class, name);
    }

    DataTypeCode(int code) {
        this.code = code;
    }
    
    /**
     * Returned as an int in the range 0 to 255 for the hex tags. Casting to byte for output wraps
     * the value, for example (byte) 0xF8 is -8.
     */
    public int getCode(){
        return code;
    }
}
