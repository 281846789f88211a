/*
 * Plain holder pairing a string key with a string value.
 */
package com.belvovio.viewer.internal.shapes;

class KeyValuePair2
{

    String key;
    String value;
}
