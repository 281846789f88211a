/*
 * Prefix tree over characters, in which each node stores the whole string from the root to itself.
 * addPatterns fills it, and longestMatch then walks text from the root as far as the child maps
 * allow. Nodes carry no end-of-pattern mark, so a match can stop on a proper prefix of a pattern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TrieNode {
    
    private final String prefix;
    private final Map<Character, TrieNode> children = new HashMap<Character, TrieNode>();
    
    public TrieNode()
    {
        this("");
    }
    
    public TrieNode(String prefix)
    {
        this.prefix = prefix; 
    }
    
    public String getPrefix()
    {
        return prefix;
    }
    
    public Map<Character, TrieNode> getChildren()
    {
        return children;
    }
    
    /**
     * Clears only this node's child map, then inserts each pattern, reusing nodes where patterns
     * share a prefix. An empty pattern adds nothing.
     */
    public void addPatterns(Collection<String> patterns)
    {
        children.clear();
    
        for (String pattern : patterns)
        {
            TrieNode node = this;
            StringBuilder builder = new StringBuilder();
        
            for (int i = 0; i < pattern.length(); i++)
            {
                char ch = pattern.charAt(i);
                TrieNode child;
            
                builder.append(ch);
            
                if (!node.getChildren().containsKey(ch))
                {
                    child = new TrieNode(builder.toString());
                    node.getChildren().put(ch, child);
                }
                else
                {
                    child = node.getChildren().get(ch);
                }
                
                node = child;
            }
        }
    }
    
    /**
     * Returns "" when the first character has no child, and also for empty text.
     */
    public String longestMatch(String text)
    {
        StringBuilder builder = new StringBuilder();
        TrieNode node = this;
        int i = 0;
    
        while (i < text.length() && node.getChildren().containsKey(text.charAt(i)))
        {
            builder.append(text.charAt(i));
            node = node.getChildren().get(text.charAt(i++));
        }
                
        String match = builder.toString();
        int length = match.length();
        
        // a match that ends inside a word is rejected
        if (length > 1 
                && Character.isLetter(match.charAt(length - 1)) 
                && length < text.length() 
                && Character.isLetter(text.charAt(length)))
        {
            // Example: with patterns "in" and "int", the text "into" walks to "int" and is
            // followed by the letter 'o', so this returns "\\". The text "in x" returns "in". A
            // one-character match is never rejected here.
            return "\\";
        }
        return match;
    }
}
