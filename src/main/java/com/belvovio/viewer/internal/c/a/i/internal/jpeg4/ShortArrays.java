/*
 * Static helpers for comparing and hashing short arrays.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;

import java.util.Arrays;

public class ShortArrays
{
 /**
  * A null argument throws instead of being compared; arrays of different lengths are never equal,
  * and otherwise the elements are compared in order until the first mismatch.
  */
 public static boolean arraysEqual(short[] buffer1, short[] buffer2)
 {
  if (buffer1 == null)
  {
   throw new ArgumentNullException("buffer1"); 
  }
  
  if (buffer2 == null)
  {
   throw new ArgumentNullException("buffer2"); 
  }
  
  int len = buffer1.length;
  if (len != buffer2.length)
  {
   return false;
  }

  for (int i = 0; i < len; i++)
  {
   if (buffer1[i] != buffer2[i])
   {
    return false;
   }
  }

  return true;
 }
 
 public static long hash(short[] buf)
 {
  // The int from Arrays.hashCode is widened to long, so results stay within int range and a null
  // array hashes to 0.
  return Arrays.hashCode(buf);
 }
}
