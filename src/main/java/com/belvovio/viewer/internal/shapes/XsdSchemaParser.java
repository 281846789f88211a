/*
 * Builds a map from slash-joined paths of namespace-prefixed names to FieldGroup nodes by walking
 * an XML Schema node tree. parseNode records elements, top-level named complexTypes, attributes
 * and simpleContent entries. It also notes, for each referenced type or element, the paths where
 * it is used. resolveReferences then copies each referenced definition's children under every path
 * that uses it, in rounds so that nested definitions are filled before they are copied. Finally,
 * when a schema document is present, worksheet cells and table columns mapped to it attach their
 * cell ranges to the element or attribute named by their XPath.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.port.system.collections.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class XsdSchemaParser {
   private DefinedNameScope schemaNode;
   private String targetNamespace;
   private PackagePart schemaDocument;

   XsdSchemaParser(DefinedNameScope schemaNode, PackagePart schemaDocument) throws Exception {
      this.schemaNode = schemaNode;
      this.schemaDocument = schemaDocument;
      this.targetNamespace = schemaDocument.getTargetNamespace();
   }

   HashMap buildSchemaMap() {
      HashMap elements = new HashMap();
      HashMap references = new HashMap();
      // The empty starting path marks top-level nodes; top-level elements and complexTypes get
      // paths of the form "/" plus their qualified name.
      this.parseNode(this.schemaNode, "", elements, references);
      this.resolveReferences(elements, references);
      if (this.schemaDocument != null) {
         this.applyDrawingBindings(elements);
      }

      return elements;
   }

   private void resolveReferences(HashMap elements, HashMap references) {
      // A definition is expanded only when no pending usage path begins with it. Example: A used
      // at "/B/x" and B used at "/root/y" give counts {B:1, root:1}. In round one A is copied into
      // "/B/x" while B waits. In round two B is copied into "/root/y", including the filled-in x.
      while(references.size() > 0) {
         HashMap segmentCounts = this.countPathSegments(references);
         ArrayList resolved = new ArrayList();
         Iterator keys = references.keySet().iterator();

         String typeName;
         while(keys.hasNext()) {
            typeName = (String)keys.next();
            // a type is expanded only once no pending usage lies inside it
            if (segmentCounts.get(typeName) == null) {
               String typePath = "/" + typeName;
               FieldGroup typeGroup = (FieldGroup)elements.get(typePath);
               // Refs to top-level elements resolve the same way, since those are stored under "/"
               // plus name. A name with no entry copies nothing but is still marked resolved.
               if (typeGroup != null) {
                  Iterator usages = ((ArrayList)references.get(typeName)).iterator();

                  while(usages.hasNext()) {
                     String usagePath = (String)usages.next();
                     FieldGroup target = (FieldGroup)elements.get(usagePath);
                     Iterator children = typeGroup.children.iterator();

                     while(children.hasNext()) {
                        FieldGroup child = (FieldGroup)children.next();
                        // Each usage path was registered by parseNode, so the target exists, and
                        // the copies are appended after any children the target already has.
                        ListUtils.add(target.children, this.copyElementTree(elements, child, target, usagePath));
                     }
                  }
               }

               ListUtils.add(resolved, typeName);
            }
         }

         // Types still pending when none could be expanded contain each other and stay unexpanded.
         if (resolved.size() == 0) {
            break;
         }

         // Removal happens after the key iteration so the map is not changed while its key set is
         // being iterated.
         keys = resolved.iterator();

         while(keys.hasNext()) {
            typeName = (String)keys.next();
            references.remove(typeName);
         }
      }

   }

   private HashMap countPathSegments(HashMap references) {
      HashMap counts = new HashMap();
      Iterator keys = references.keySet().iterator();

      while(keys.hasNext()) {
         String key = (String)keys.next();
         Iterator paths = ((ArrayList)references.get(key)).iterator();

         while(paths.hasNext()) {
            // Drops the leading slash and keeps the first segment, e.g. "/T/x/y" gives "T",
            // matching the type names used as keys.
            String segment = ((String)paths.next()).substring("/".length());
            int separator = segment.indexOf("/");
            if (separator > -1) {
               segment = segment.substring(0, 0 + separator);
            }

            Object count = counts.get(segment);
            if (count == null) {
               counts.put(segment, 1);
            } else {
               counts.put(segment, (Integer)count + 1);
            }
         }
      }

      return counts;
   }

   /**
    * The border field is not copied; applyDrawingBindings runs after all copies exist, so each
    * copy gets its own range.
    */
   private StyleState2 copyAttribute(StyleState2 source, FieldGroup owner) {
      StyleState2 copy = new StyleState2();
      copy.text = source.text;
      copy.link = source.link;
      copy.flagged = source.flagged;
      copy.fontInfo = owner;
      return copy;
   }

   /**
    * Each copy is registered under its new path, replacing any entry already there, so XPath
    * bindings can later reach copied nodes; binding is not copied.
    */
   private FieldGroup copyElementTree(HashMap elements, FieldGroup source, FieldGroup parent, String parentPath) {
      String path = parentPath + "/" + source.name;
      FieldGroup copy = new FieldGroup();
      copy.name = source.name;
      copy.closed = source.closed;
      copy.optional = source.optional;
      copy.isDefault = source.isDefault;
      copy.parent = parent;
      Iterator iterator = source.items.iterator();

      while(iterator.hasNext()) {
         StyleState2 attribute = (StyleState2)iterator.next();
         ListUtils.add(copy.items, this.copyAttribute(attribute, copy));
      }

      elements.put(path, copy);
      iterator = source.children.iterator();

      while(iterator.hasNext()) {
         FieldGroup child = (FieldGroup)iterator.next();
         ListUtils.add(copy.children, this.copyElementTree(elements, child, copy, path));
      }

      return copy;
   }

   private void applyDrawingBindings(HashMap elements) {
      Iterator sheets = this.schemaDocument.getWorksheets().iterator();

      while(sheets.hasNext()) {
         Worksheet2 sheet = (Worksheet2)sheets.next();
         Iterator cells = sheet.getXmlCells().iterator();

         while(cells.hasNext()) {
            CellData cell = (CellData)cells.next();
            if (cell.getXmlInfo() != null) {
               XmlMapLink link = cell.getXmlInfo().getMapLink();
               // Only cells whose map link points to this schema document's id are bound.
               if (link != null && link.getMapId() == this.schemaDocument.getId()) {
                  int[] rowOut = new int[]{0};
                  int[] columnOut = new int[]{0};
                  // The cell's text is parsed as a cell name, and the range covers just that one
                  // cell.
                  CellNames.parseCellName(cell.getText(), rowOut, columnOut);
                  int row = rowOut[0];
                  int column = columnOut[0];
                  CellRange3 range = new CellRange3(sheet, row, column, row, column);
                  this.registerBinding(elements, link.getXPath(), range);
               }
            }
         }

         Iterator tables = sheet.getListObjects().iterator();

         while(tables.hasNext()) {
            StyleOptions table = (StyleOptions)tables.next();

            for(int index = 0; index < table.getColumns().getCount(); ++index) {
               XmlMapLink link = table.getColumns().getColumn(index).getMapLink();
               if (link != null && link.getMapId() == this.schemaDocument.getId()) {
                  // A table column binds the table's full row span at that column's offset from
                  // the start column.
                  CellRange3 range = new CellRange3(sheet, table.getStartRow(), table.getStartColumn() + index, table.getEndRow(), table.getStartColumn() + index);
                  this.registerBinding(elements, link.getXPath(), range);
               }
            }
         }
      }

   }

   private void registerBinding(HashMap elements, String xPath, CellRange3 range) {
      // The XPath must equal a key built by parseNode. A "/@" splits it, e.g. "/r/item/@id" gives
      // element "/r/item" and attribute "id".
      int attributeIndex = xPath.lastIndexOf("/@");
      String elementPath;
      if (attributeIndex < 0) {
         FieldGroup element = (FieldGroup)elements.get(xPath);
         // Only a leaf element, with no attributes and no children, gets the range as its own
         // binding; its default item, if any, gets it either way.
         if (element.items.size() == 0 && element.children.size() == 0) {
            element.binding = range;
         }

         StyleState2 defaultItem = element.getDefaultItem();
         if (defaultItem != null) {
            defaultItem.border = range;
         }
      } else {
         elementPath = xPath.substring(0, 0 + attributeIndex);
         String attributeName = xPath.substring(attributeIndex + 2);
         FieldGroup element = (FieldGroup)elements.get(elementPath);
         StyleState2 attribute = element.findItem(attributeName);
         attribute.border = range;
      }

   }

   private void parseNode(DefinedNameScope node, String path, HashMap elements, HashMap references) {
      // The attribute joins the group at the current path, which may be an element or a top-level
      // complexType.
      if ("attribute".equals(node.localName)) {
         StyleState2 attribute = new StyleState2();
         attribute.text = node.getValue("name");
         attribute.link = node.getValue("type");
         FieldGroup owner = (FieldGroup)elements.get(path);
         attribute.fontInfo = owner;
         ListUtils.add(owner.items, attribute);
      } else {
         if ("simpleContent".equals(node.localName)) {
            StyleState2 content = new StyleState2();
            content.flagged = true;
            // Adds a string-typed item flagged as content, and marks the owning group isDefault.
            content.text = SchemaConstants.simpleContentName;
            content.link = "xsd:string";
            FieldGroup owner = (FieldGroup)elements.get(path);
            content.fontInfo = owner;
            ListUtils.add(owner.items, content);
            owner.isDefault = true;
         } else if ("element".equals(node.localName)) {
            String name = node.getValue("name");
            String qualifiedName;
            if (name == null) {
               // A ref element takes the referenced name and is listed as a usage, so the
               // referenced definition's children are copied here later.
               qualifiedName = this.targetNamespace + node.getValue("ref");
               addToListMap(references, qualifiedName, path + "/" + qualifiedName);
            } else {
               qualifiedName = this.targetNamespace + name;
               String type = node.getValue("type");
               // only types without a prefix are defined in this schema
               if (type != null && type.indexOf(":") == -1) {
                  // Usages recorded here let resolveReferences copy the named type's children
                  // under this element.
                  addToListMap(references, this.targetNamespace + type, path + "/" + qualifiedName);
               }
            }

            FieldGroup element = new FieldGroup();
            element.name = qualifiedName;
            String maxOccurs = node.getValue("maxOccurs");
            // Only the exact value "unbounded" sets closed and only "0" sets optional; other
            // values leave both false.
            if (maxOccurs != null && maxOccurs.equals("unbounded")) {
               element.closed = true;
            }

            String minOccurs = node.getValue("minOccurs");
            if (minOccurs != null && minOccurs.equals("0")) {
               element.optional = true;
            }

            // Elements at the empty path have no parent and act as roots.
            if (elements.size() > 0 && !"".equals(path)) {
               FieldGroup parent = (FieldGroup)elements.get(path);
               element.parent = parent;
               ListUtils.add(parent.children, element);
            }

            path = path + "/" + qualifiedName;
            elements.put(path, element);
         } else if ("".equals(path) && "complexType".equals(node.localName)) {
            String name = node.getValue("name");
            if (name != null) {
               String qualifiedName = this.targetNamespace + name;
               FieldGroup type = new FieldGroup();
               type.name = qualifiedName;
               path = path + "/" + qualifiedName;
               elements.put(path, type);
            }
         }

         // node type 1 is an element node
         for(DocumentNode child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.nodeType == 1) {
               this.parseNode((DefinedNameScope)child, path, elements, references);
            }
         }
      }

   }

   /**
    * Creates the list on first use of a key; repeated values are kept, not merged.
    */
   private static void addToListMap(HashMap map, String key, String value) {
      ArrayList list = (ArrayList)map.get(key);
      if (list == null) {
         list = new ArrayList();
         map.put(key, list);
      }

      ListUtils.add(list, value);
   }
}
