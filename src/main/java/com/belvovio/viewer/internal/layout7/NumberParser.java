/*
 * Declares three hooks sharing an ElementLookup: rewriting an item list, resolving a NameNode with
 * a prefix, and appending a character.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

interface NumberParser
{
    ArrayList<Object> transformList(ArrayList<Object> items, ElementLookup context) throws Exception;

    NameNode resolveName(NameNode node, ElementLookup context, String specifiedPrefix);

    boolean appendChar(char ch, String itemLabel, int publicId, StringBuilder sb);
}
