/*
 * CSS attribute selector for the '~=' operator: it matches a node when any token from its
 * attribute value equals the selector value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class WordMatchCondition extends AttributeSelector
{
    WordMatchCondition(NamespaceRef namespace, String name, String value)
    {
        super(namespace, name, "~=", value);
    }
    
    @Override
    final boolean matches(XmlNode2 node, int flags)
    {
        if (this.getNamespace().isAnyNamespace() && !this.getNamespace().isNoNamespace())
        {
            return false;
        }
        
        String value;
        
        // A node without the attribute never matches.
        if ((value = node.getAttribute(this.getName())) == null)
        {
            return false;
        }
        
        String[] tokens;
        tokens = CssValueConverter.splitTokens(value);
        
        for (int i1 = 0; i1 < tokens.length; i1++)
        {
            // Exact or case-ignoring comparison depends on the attribute name. For example, value
            // 'b' against the attribute 'a B c' matches only when the name is not case sensitive.
            if (isCaseSensitive(this.getName()))
            {
                if (StringUtils.equalsExact(this.getValue(), tokens[i1]))
                {
                    return true;
                }
            }
            else if (StringUtil.equalsIgnoreCase(this.getValue(), tokens[i1]))
            {
                return true;
            }
        }
        
        return false;
    }
}
