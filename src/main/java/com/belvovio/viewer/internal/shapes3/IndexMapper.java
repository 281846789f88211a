/*
 * Maps codes to two indexes and back: mapToIndex sends 2 to 1 and anything else to 0, while
 * mapFromIndex sends 1 to 2, 0 to 1 and throws FontFormatException2 otherwise, so codes 0 and 1
 * both come back as 1.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.lib.shapes.errors.FontFormatException2;

class IndexMapper
{ 
    public static int mapToIndex(int i) 
    { 
        int result = 0; 
        switch (i) 
        { 
            case 2: 
                result = 1; 
                break; 
            default: 
                result = 0; 
                break; 
            case 0:
            	result = 0; 
                break; 
            case 1: 
                result = 0; 
                break; 
        } 
        return result; 
    } 
 
    public static int mapFromIndex(int i) 
    { 
        switch (i) 
        { 
            case 1: 
                return 2; 
            case 0: 
                return 1; 
        } 
 
        throw new FontFormatException2(); 
    } 
}
