/*
 * Loads class-path resources and answers a few assembly-style queries about where one Java class's
 * code lives. The shared instance is bound to ResourceLoader's own class, while forType makes a
 * new loader for a given RuntimeType. Stream lookups read a resource into a MemoryStream2; if an
 * IOException occurs they log it and return null. Several of the other queries throw
 * NotSupportedException4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.logging.DebugLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;

@MarkerAttribute
public class ResourceLoader implements ICustomAttributeProvider
{
	/**
	 * Created when the class is initialised, so getInstance always returns this same loader.
	 */
	private static ResourceLoader instance = new ResourceLoader();
	
	/**
	 * The class whose code source getLocation2 reports; none of the resource lookups read this
	 * field.
	 */
	private Class type;
	
	private ResourceLoader()
	{
		type = getClass();
	}
	
	private ResourceLoader(Class type)
	{
		this.type = type;
	}
	
	public static ResourceLoader getInstance()
	{
		return instance;
	}

	public static ResourceLoader forType(RuntimeType type)
	{
		if (type == null)
			throw new ArgumentNullException2("type");
			
		return new ResourceLoader(type.getClassObject());
	}
	
	public Stream getResourceStream(String name)
	{
		try
		{
			// The calling thread's context class loader resolves the name, so it is a full
			// class-path path with no leading slash.
			return MemoryStream2.fromStream(Thread.currentThread().getContextClassLoader().getResourceAsStream(name));
		}
		catch (IOException e)
		{
		    DebugLogger.debug(e.toString());
		}
		return null;
	}
	
	public Stream getResourceStream(RuntimeType type, String name)
	{
		try
		{
			// Class.getResourceAsStream resolves a name without a leading slash relative to the
			// given class's package, and a name with one from the class-path root.
			return MemoryStream2.fromStream(type.getClassObject().getResourceAsStream(name));
		}
		catch (IOException e)
		{
            DebugLogger.debug(e.toString());
		}
		return null;
	}
	
	public File getResourceFile(String name) throws URISyntaxException
	{
		// Unlike getResourceStream, this uses the loader of ResourceLoader itself and turns the
		// resource URL into a file through its URI form.
		return new File(new URI(getClass().getClassLoader().getResource(name).toString()));
	}
	
	public String[] getResourceNames()
	{
		// The LinkedHashSet keeps the URL paths in first-seen order and drops duplicates.
		LinkedHashSet names = new LinkedHashSet(); 
		try
		{
			Enumeration resources = Thread.currentThread().getContextClassLoader().getResources("com/aspose/metadata/resources/");			
			while (resources.hasMoreElements())
			{
				try
				{
					// Only the path part of each URL is kept. An entry that fails is logged and
					// skipped, so the remaining entries are still collected.
					names.add(((URL)resources.nextElement()).getFile());
				}
				catch (Exception e)
				{
                    DebugLogger.debug(e.toString());
				}
			}
		}
		catch (Exception e)
		{
            DebugLogger.debug(e.toString());
		}
		
		// If the enumeration itself fails, whatever names were gathered so far, possibly none, are
		// returned.
		return (String[])names.toArray(new String[names.size()]);
	}
	
	public AssemblyName getNamespace()
	{
		throw new NotSupportedException4();
	}
	
	public String getName()
	{
		return "MS";
	}

	public CustomAttributeProvider[] getMembers()
	{
		throw new NotSupportedException4();
	}

	public CustomAttributeProvider getMember(String name)
	{
		if(name == null)
		{
			throw new ArgumentNullException2();
		}
		if("".equals(name))
		{
			throw new ArgumentException3();
		}
		
		// A member matches only when its full name is exactly equal; if nothing matches,
		// IOException2 is thrown rather than null returned.
		for(CustomAttributeProvider member : getMembers())
		{
			if(member.getFullName().equals(name))
			{
				return member;
			}
		}
		
		throw new IOException2();
	}
	
	@Override
	public Object[] getCustomAttributes(boolean inherit)
	{
		return CustomAttributes.getEmptyAttributes(this, TypeHelper.toRuntimeType(Object.class));
	}
	
	@Override
	public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit)
	{
		  if (attributeType == null)
	        throw new ArgumentNullException2("attributeType");
	        MemberFlags memberFlags = TypeHelper.asType(attributeType.getRootType(), MemberFlags.class);
	        if (memberFlags == null)
	            throw new ArgumentException3("Type must be a type provided by the runtime.", "attributeType");
	        return CustomAttributes.getEmptyAttributes(this, memberFlags);
	}

	@Override
	public boolean isDefined(RuntimeType attributeType, boolean inherit)
	{
		throw new NotSupportedException4();
	}
	
	public RuntimeType[] getNestedTypes()
	{
		throw new NotSupportedException4();
	}
	
	public RuntimeType[] getInterfaces()
	{
		throw new NotSupportedException4();
	}
	
	public RuntimeType getNestedType(String fullname, boolean ignoreCase, boolean returnNullIfNotFound)
	{
		throw new NotSupportedException4();
	}
	
	public RuntimeType getNestedType(String fullname, boolean ignoreCase)
	{
		return getNestedType(fullname, ignoreCase, false);
	}
	
	public RuntimeType getNestedType(String fullname)
	{
		return getNestedType(fullname, false, false);
	}
	
	public String getLocation2()
	{
		try
		{
			// The code source location of the bound class is turned into an absolute file-system
			// path through its URI. A URISyntaxException is logged and gives null.
			return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getAbsolutePath();
		}
		catch (URISyntaxException e)
		{
            DebugLogger.debug(e.toString(), e);
		}
		return null;
	}

}
