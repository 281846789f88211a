package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.util.ValueHolder;

/**
 * Creates an appropriate field object for a given field
 */    
final class FieldFactory 
{
    /**
     * Order fixes the indices used in getSwitchKind: "\o" is index 0 and "\d" is index 1.
     */
    private final static NameIndex switches = new NameIndex("\\o", "\\d");
    
    static ChildHandler createField(Field2 field)
    {
        Document2 doc = field.getTableFormat().getDocument();
        final NameResolver3 resolver = doc.getFields().getResolver();
        // With no resolver there is nothing to resolve against, so the field gets a no-op
        // implementation.
        if (resolver == null)
            return new NoOpBlock(field);
                    
        // Results are cached only for fields with the \o switch, and only while the revision
        // tracker is tracking changes.
        boolean cache = FieldFactory.hasHeadingsSwitch(field) && doc.getRevisionTracker().isTrackingChanges();        
        String name;
        
        // If we need to cache this field's result, see if a cached result is available.
        if (cache)
        {
            ValueHolder<String> cachedName = new ValueHolder<>(null);
                        
            // A cache hit skips the resolver. A cached null still ends in a NoOpBlock.
            if (doc.getRevisionTracker().tryGet(field.getTableFormat(), cachedName))
                return createFieldOfType(field, cachedName.get());
        }
                    
        // Otherwise resolve the field content and cache the result if necessary.
        name = resolver.resolveName(FieldFactory.getFieldArgument(field), FieldFactory.getSeparatorArgument(field));                    
            
        // The key is the table format, so later calls with the same format reuse this name.
        if (cache)
            doc.getRevisionTracker().put(field.getTableFormat(), name);
                    
        return createFieldOfType(field, name);
    }
    
    /// <summary>
    /// Creates the field implementation depending on the field type.
    /// </summary>
    private static ChildHandler createFieldOfType(Field2 field, String fieldName)
    {
        // An unresolved name gives a no-op field rather than an error.
        if (fieldName == null)
            return new NoOpBlock(field);
        
        switch (field.getType())
        {
            case 38:
                // Type 38 must also be a FieldHost, because the field code is read through that
                // cast.
                return new ChartPartTask(field, ((FieldHost)field).getFieldCode(), fieldName);
            case 39:
                return new DefaultField(field, fieldName);
            default:
                throw wrongFieldTypeException();
        }
    }

    private static IllegalStateException wrongFieldTypeException() { return new IllegalStateException("Wrong field type for this operation."); }

    static String getFieldArgument(Field2 field)
    {
        return field.getResultInfo().getArgument(getFieldTypeCode(field));
    }

    private static int getFieldTypeCode(Field2 field)
    {
        int code;

        switch (field.getType())
        {
            // The argument index is 0 for type 39 and 1 for type 38. Any other type throws, as in
            // createFieldOfType.
            case 39: code = 0; break;
            case 38: code = 1; break;
            default: throw wrongFieldTypeException();
        }    

        return code;
    }
    
    /// <summary>
    /// Returns whether or not the '\o' switch is present.
    /// </summary>
    static boolean hasHeadingsSwitch(Field2 field)
    {
        return field.getResultInfo().hasSwitch("\\o");
    }
    
    /// <summary>
    /// Returns the value for the '\d' switch.
    /// </summary>
    static String getSeparatorArgument(Field2 field)
    {
        FieldArguments fieldSwitchInfo = field.getResultInfo();
        return fieldSwitchInfo.getValue("\\d", false);
    }
    
    /// <summary>
    /// Returns 1 for '\o', 2 for '\d' and 0 for any other switch.
    /// </summary>
    static int getSwitchKind(String fieldSwitch)
    {
        // Unknown switches, including null or differently cased ones, map to 0.
        switch (switches.indexOf(fieldSwitch))
        {
            case 0: return 1;
            case 1: return 2;
            default: return 0;
        }
    }
}
