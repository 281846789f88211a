package com.belvovio.viewer.internal.c.a.cd.g.dwf2;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.document.layout.SheetNode;
import com.belvovio.viewer.internal.document.layout.SheetHolder;
import com.belvovio.viewer.internal.document.layout.SheetHolderWrapper;
import com.belvovio.viewer.internal.document.layout.ViewNode;
import com.belvovio.viewer.internal.document.layout.Visitor;
import com.belvovio.viewer.internal.document.layout.Handler;
import com.belvovio.viewer.internal.document.layout.ViewNodeHolder;
import com.belvovio.viewer.internal.libs.engine.cad.core.dwfnodes.ViewNodeHolderList;
import com.belvovio.viewer.internal.libs.engine.cad.core.dwfnodes.PageDataVisitor;
import com.belvovio.viewer.internal.libs.engine.cad.core.dwfnodes.PageDataSerializer;
import com.belvovio.viewer.internal.libs.engine.cad.core.dwfproperties.ChildrenData;
import com.belvovio.viewer.internal.libs.engine.cad.core.dwfproperties.ObjectData;
import com.belvovio.viewer.internal.libs.engine.cad.core.dwfproperties.NodesData;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.libs.engine.cad.core.lang.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.libs.engine.cad.common.io.Stream;

import java.util.Iterator;

/**
 * Reads DWF page XML back into object and instance holders. The expand methods share the pending
 * element (the page root), the objects, instance and current elements, and the properties root, so
 * root passes must run before their child passes.
 */
public class DwfPageWriter extends DwfMetadataSerializer implements PageDataVisitor, PageDataSerializer
{
	private String objectsTagName = "Objects";
	private String objectTagName = "Object";
	private String instancesTagName = "Instances";
	private String instanceTagName = "Instance";
	private String childrenAttrName = "children";
	private String objectAttrName = "object";
	private String nodesTagName = "nodes";
		
	/** 
	 The initializes a new instance of the <see cref="DwfPageWriter" /> class.
	*/
	public DwfPageWriter()
	{
		super("Page", "ePlot", "DWF-ePlot:1.2");
	}
	
	/** 
	 Gets the objects element.
	 
	 @return The objects element.
	*/
	protected final Element2 getObjectsElement()
	{
		return objectsElement;
	}
	protected final void setObjectsElement(Element2 value)
	{
		objectsElement = value;
	}
	/** 
	 The holds current objects root.
	*/
	private Element2 objectsElement;
	
	/** 
	 Gets the instance element.
	 
	 @return The instance element.
	*/
	protected final Element2 getInstanceElement()
	{
		return instanceElement;
	}
	protected final void setInstanceElement(Element2 value)
	{
		instanceElement = value;
	}
	/** 
	 The current instance element.
	*/
	private Element2 instanceElement;

	/** 
	 Expands the page document.
	 
	 @param document The document.
	 @param package_Source The page stream.
	 @return true if page data expanded successfully.
	*/
	@Override
public final boolean expandPage(Visitor document, Stream package_Source)
	{
		// Check input page reference
		if (document == null)
		{
			return false;
		}
		// Check input package source
		if (package_Source == null)
		{
			return false;
		}
		try
		{
			// Parse page data
			ConfigDocument pageDocument = new ConfigDocument();
			pageDocument.load(package_Source);
			// The namespace, name and prefix are read from the loaded document, replacing the
			// constructor values.
			setNamespaceUri(pageDocument.getNamespaceURI());
			setElementName(pageDocument.getLocalName());
			setNamespacePrefix(pageDocument.getPrefix());
			// Set page element
			setPendingElement(TypeHelper.as(pageDocument.getDocumentElement(), Element2.class));
			// Set current element
			setCurrentElement(getPendingElement());
			// Set properties collection root
			setPropertiesCollectionRoot(getPendingElement());
			return true;
		}
		catch (RuntimeException exception)
		{
			return false;
		}
	}
	/** 
	 Visits the objects.
	 
	 @param sheetData The objects data.
	*/
	@Override
public final boolean expandObjectsRoots(ViewNodeHolderList sheetData)
	{
		// Check input object reference
		if (sheetData == null)
		{
			return false;
		}
		// Check input current page element
		if (getPendingElement() == null)
		{
			return false;
		}
		Iterator iterator = getPendingElement().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Element2 pageObjectsElement = (Element2)iterator.next();
				// Get objects root element
				if (Strings.areEqual(pageObjectsElement.getLocalName(), objectsTagName))
				{
					// Every Objects element is visited. An empty holder aborts with false, keeping
					// the holders added before it.
					setObjectsElement(pageObjectsElement);
					// Set current element
					setCurrentElement(pageObjectsElement);
					// Initialize new object
					ViewNodeHolder object = sheetData.createViewNodeHolder();
					// Check object reference
					object.accept(TypeHelper.as(this, PageDataVisitor.class));
					if (object.isEmpty())
					{
						return false;
					}
					// Add object
					sheetData.addItem(object);
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return sheetData.size() > 0;
	}
	/** 
	 Visits the object.
	 
	 @param objectData The object data.
	*/
	@Override
public final boolean expandObjects(ViewNodeHolder objectData)
	{
		// Check input object data
		if (objectData == null)
		{
			return false;
		}
		// Check current objects holder element
		if (getObjectsElement() == null)
		{
			return false;
		}
		Iterator iterator = getObjectsElement().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Element2 objectElement = (Element2)iterator.next();
				// Get object element
				if (Strings.areEqual(objectElement.getLocalName(), objectTagName))
				{
					// Set current element
					setCurrentElement(objectElement);
					// Set properties collection
					setPropertiesCollectionRoot(getCurrentElement());
					
					// Get object
					ViewNode object = objectData.createViewNode();
					// Check object reference, skipping empty ones
					object.accept(TypeHelper.as(this, PageDataVisitor.class));
					if (object.isEmpty())
					{
						// Empty objects are skipped. At root level, by contrast, an empty holder
						// fails the whole expansion.
						continue;
					}
					// Add object
					objectData.addItem(object);
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		// True only when at least one non-empty object was kept.
		return objectData.size() > 0;
	}
	/** 
	 Visits the object children.
	 
	 @param childrenData The children data.
	*/
	@Override
public final boolean expandChildren(ChildrenData childrenData)
	{
		// Check input children data reference
		if (getCurrentElement() == null || childrenData == null)
		{
			return false;
		}
		// Read page children collection
		String children = getAttributeValue(getCurrentElement(), childrenAttrName);
		// A missing attribute is stored as returned, and the method still reports true.
		childrenData.setChildren(children);
		return true;
	}
	/** 
	 Visits the instances.
	 
	 @param instanceReader The instance reader.
	*/
	@Override
public final boolean expandInstancesRoots(SheetHolderWrapper instanceReader)
	{
		// Check input instance reference
		if (instanceReader == null)
		{
			return false;
		}
		// Check input current page element
		if (getPendingElement() == null)
		{
			return false;
		}
		Iterator iterator = getPendingElement().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Element2 pageInstanceElement = (Element2)iterator.next();
				// Get instances root element
				if (Strings.areEqual(pageInstanceElement.getLocalName(), instancesTagName))
				{
					// Set instance element
					setInstanceElement(pageInstanceElement);
					// Set current element
					setCurrentElement(pageInstanceElement);
					// Initialize new instance element
					SheetHolder element = instanceReader.createSheetHolder();
					element.accept(TypeHelper.as(this, PageDataVisitor.class));
					if (element.isEmpty())
					{
						return false;
					}
					// Add new instance
					instanceReader.addItem(element);
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return instanceReader.size() > 0;
	}
	/** 
	 Visits the instance.
	 
	 @param value The instance.
	*/
	@Override
public final boolean expandInstances(SheetHolder value)
	{
		// Check input instance reference
		if (value == null)
		{
			return false;
		}
		// Check current instances root element
		if (getInstanceElement() == null)
		{
			return false;
		}
		Iterator iterator = getInstanceElement().getChildNodes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Element2 interfaceElement = (Element2)iterator.next();
				// Only Instance children count. Any other child is ignored.
				if (Strings.areEqual(interfaceElement.getLocalName(), instanceTagName))
				{
					// Set current element
					setCurrentElement(interfaceElement);
					// Set properties collection
					setPropertiesCollectionRoot(getCurrentElement());
					
					// Get instance data
					SheetNode data = value.createSheetNode();
					// Check instance reference, skipping empty ones
					data.accept(TypeHelper.as(this, PageDataVisitor.class));
					if (data.isEmpty())
					{
						// Empty instances are skipped. The holder still succeeds if any other
						// instance was kept.
						continue;
					}
					// Add new instance
					value.addItem(data);
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return value.size() > 0;
	}
	/** 
	 Visits the object instance.
	 
	 @param objectData The object instance data.
	*/
	@Override
public final boolean expandObjectReference(ObjectData objectData)
	{
		// Check input object data reference
		if (getCurrentElement() == null || objectData == null)
		{
			return false;
		}
		// Read object attribute
		String object = getAttributeValue(getCurrentElement(), objectAttrName);
		objectData.setObject(object);
		return true;
	}
	/** 
	 Visits the nodes.
	 
	 @param valueData The nodes value data.
	*/
	@Override
public final boolean expandNodes(NodesData valueData)
	{
		// Check input value data reference
		if (getCurrentElement() == null || valueData == null)
		{
			return false;
		}
		// Read nodes attribute
		String nodes = getAttributeValue(getCurrentElement(), nodesTagName);
		valueData.setNodes(nodes);
		return true;
	}

	/** 
	 Expands the page.
	 
	 @param page_Data The page data.
	 @param package_Renamed The page stream.
	 @return true if page data expanded successfully.
	*/
	@Override
public final boolean expandPage(Handler page_Data, Stream package_Renamed)
	{
		// Check input page reference
		if (page_Data == null)
		{
			return false;
		}
		// Check input package source
		if (package_Renamed == null)
		{
			return false;
		}
		// This overload repeats the Visitor overload for a Handler. Both reset the namespace,
		// pending element, current element and properties root.
		try
		{
			// Parse page data
			ConfigDocument pageDocument = new ConfigDocument();
			pageDocument.load(package_Renamed);
			setNamespaceUri(pageDocument.getNamespaceURI());
			setElementName(pageDocument.getLocalName());
			setNamespacePrefix(pageDocument.getPrefix());
			// Set page element
			setPendingElement(TypeHelper.as(pageDocument.getDocumentElement(), Element2.class));
			// Set current element
			setCurrentElement(getPendingElement());
			// Set properties collection root
			setPropertiesCollectionRoot(getPendingElement());
			return true;
		}
		catch (RuntimeException exception)
		{
			return false;
		}
	}
}
