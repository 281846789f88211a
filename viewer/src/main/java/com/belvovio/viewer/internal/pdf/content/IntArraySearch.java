/*
 * Binary search over array[offset .. offset+length-1], which must be sorted ascending. It returns
 * the index of a match, or -(insertion point + 1) when the key is absent.
 */
package com.belvovio.viewer.internal.pdf.content;

public class IntArraySearch
{
    public static int binarySearch(int[] array, int offset, int length, int key)
    {
        int low = offset;
        int high = offset + length - 1;

        while (low <= high)
        {
            int mid = (low + high) >> 1;
            int midVal = array[mid];

            if (midVal < key)
            {
                low = mid + 1;
            }
            else if (midVal > key)
            {
                high = mid - 1;
            }
            else
            {
                return mid; // key found
            }
        }

        // Example: {1,3,5} with offset 0, length 3 and key 4 ends with low at 2 and returns -3. A
        // length of 0 skips the loop and returns -(offset+1).
        return -(low + 1);
    }
}
