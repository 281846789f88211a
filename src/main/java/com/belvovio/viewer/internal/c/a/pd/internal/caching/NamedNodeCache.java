package com.belvovio.viewer.internal.c.a.pd.internal.caching;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.SynchronizedDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/** 
 Class representing a cache for named node.
 
*/
public class NamedNodeCache extends CacheManager.BaseCache<Double, com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNodeBase>
{
    private static final int MAX_SIZE = 50000;
    
    /** 
     Initializes a new instance of the NamedNodeCache class.
     
     @param cacheManager The cache manager.
    */
    public NamedNodeCache(CacheManager cacheManager)
    {
        super(cacheManager);
    }
    
    /** 
     Gets the hash code.
     
     @param name The name.
     @param value The value.
     @return The hash code.
    */
    private double hashOf(String name, float value)
    {
        if (name == null)
            return Double.MAX_VALUE;
        
        return (double) name.hashCode() * ((Float) value).hashCode();
    }
    
    /** 
     Gets the hash code.
     
     @param name The name.
     @param value The value.
     @return The hash code.
    */
    private double hashOf(String name, String value)
    {
        if (name == null || value == null)
            return Double.MAX_VALUE;
        
        if ("".equals(value))
            return (name.hashCode() * Float.MAX_VALUE) - 1.0f;
        
        return name.hashCode() * value.hashCode();
    }
    
    /** 
     Determines whether the dictionary is full.
     
     @param dictionary The dictionary.
     @return <c>true</c> if this instance is full; otherwise, <c>false</c>.
    */
    @Override
    protected boolean isFull(SynchronizedDictionary<Double, com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNodeBase> dictionary)
    {
        return dictionary.size() >= MAX_SIZE;
    }
    
    /** 
     Gets or creates the node for the specified name and object.
     
     @param name The name.
     @param obj The object to get the node for.
     @return The cached or newly created node; null if the object is not a number, name or string.
    */
    public com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNodeBase getOrCreate(String name, com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject obj)
    {
        Double key;
        com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber num = TypeHelper.<com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber>tryCast(obj, com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber.class);
        if (num != null)
            key = hashOf(name, num.getValue());
        else
        {
            com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2 pdfName = TypeHelper.<com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2>tryCast(obj, com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2.class);
            if (pdfName != null)
                key = hashOf(name, pdfName.toString());
            else
            {
                com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString str = TypeHelper.<com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString>tryCast(obj, com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString.class);
                if (str == null)
                    return null;
                key = hashOf(name, str.toString());
            }
        }
        com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNodeBase[] node = new com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNodeBase[] {null};
        boolean failed = !super.tryGet(key, node);
        if (failed)
        {
            node[0] = new com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode(name, obj);
            super.put(key, node[0]);
        }
        return node[0];
    }
}
