/*
 * Holds a sheet-protection element: a 16-bit password hash and sixteen boolean switches, parsed
 * from attributes and written back. The attributes password, sheet, objects and scenarios map to
 * passwordHash, sheetLocked, objectsLocked and scenariosLocked; the other names match their
 * fields. Both constructors run init, so absent attributes keep their defaults. writeTo writes an
 * attribute only when its value differs from that default, so an all-default instance produces an
 * element with no attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.Int16;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SheetProtection2
  extends XmlElementBase
{
  /**
   * Only the low 16 bits are used, because writeTo masks with 0xFFFF before comparing with the
   * 65535 default and before formatting.
   */
  private int passwordHash;
  private boolean sheetLocked;
  private boolean objectsLocked;
  private boolean scenariosLocked;
  private boolean formatCells;
  private boolean formatColumns;
  private boolean formatRows;
  private boolean insertColumns;
  private boolean insertRows;
  private boolean insertHyperlinks;
  private boolean deleteColumns;
  private boolean deleteRows;
  private boolean selectLockedCells;
  private boolean sort;
  private boolean autoFilter;
  private boolean pivotTables;
  private boolean selectUnlockedCells;
  
  public SheetProtection2(XmlReader reader)
  {
    init();
    parseAttributes(reader, new XmlElementBase.AttributeHandler()
    {
      @Override
      public boolean handleAttribute(String name, String value)
      {
        // Case numbers are positions in the attributeNames array below. Any index outside 0 to 16
        // returns false.
        switch (SheetProtection2.attributeNames.indexOf(name))
        {
        case 0: 
          // The parsed value is stored as a full int, and writeTo later keeps only its low 16
          // bits.
          SheetProtection2.this.passwordHash = Int16.parseWithRadix(value, 515);
          return true;
        case 1: 
          SheetProtection2.this.sheetLocked = ValueConverter.parseBoolean(value);
          return true;
        case 2: 
          SheetProtection2.this.objectsLocked = ValueConverter.parseBoolean(value);
          return true;
        case 3: 
          SheetProtection2.this.scenariosLocked = ValueConverter.parseBoolean(value);
          return true;
        case 4: 
          SheetProtection2.this.formatCells = ValueConverter.parseBoolean(value);
          return true;
        case 5: 
          SheetProtection2.this.formatColumns = ValueConverter.parseBoolean(value);
          return true;
        case 6: 
          SheetProtection2.this.formatRows = ValueConverter.parseBoolean(value);
          return true;
        case 7: 
          SheetProtection2.this.insertColumns = ValueConverter.parseBoolean(value);
          return true;
        case 8: 
          SheetProtection2.this.insertRows = ValueConverter.parseBoolean(value);
          return true;
        case 9: 
          SheetProtection2.this.insertHyperlinks = ValueConverter.parseBoolean(value);
          return true;
        case 10: 
          SheetProtection2.this.deleteColumns = ValueConverter.parseBoolean(value);
          return true;
        case 11: 
          SheetProtection2.this.deleteRows = ValueConverter.parseBoolean(value);
          return true;
        case 12: 
          SheetProtection2.this.selectLockedCells = ValueConverter.parseBoolean(value);
          return true;
        case 13: 
          SheetProtection2.this.sort = ValueConverter.parseBoolean(value);
          return true;
        case 14: 
          SheetProtection2.this.autoFilter = ValueConverter.parseBoolean(value);
          return true;
        case 15: 
          SheetProtection2.this.pivotTables = ValueConverter.parseBoolean(value);
          return true;
        case 16: 
          SheetProtection2.this.selectUnlockedCells = ValueConverter.parseBoolean(value);
          return true;
        }
        return false;
      }
    });
    parseEmpty(reader);
  }
  
  public SheetProtection2()
  {
    init();
  }
  
  private void init()
  {
    // 65535 is 0xFFFF, with all 16 bits set. A stored -1 also masks to 65535 and is left out on
    // output, while a hash of 52250 is written with the "X4" pattern.
    this.passwordHash = 65535;
    // The three lock flags and the two select flags default to false, and the other eleven default
    // to true. writeTo tests against these same defaults when deciding what to omit.
    this.sheetLocked = false;
    this.objectsLocked = false;
    this.scenariosLocked = false;
    this.formatCells = true;
    this.formatColumns = true;
    this.formatRows = true;
    this.insertColumns = true;
    this.insertRows = true;
    this.insertHyperlinks = true;
    this.deleteColumns = true;
    this.deleteRows = true;
    this.selectLockedCells = false;
    this.sort = true;
    this.autoFilter = true;
    this.pivotTables = true;
    this.selectUnlockedCells = false;
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter w, String name)
  {
    w.addRelationship(prefix, name, null);
    // The hash is masked to 16 bits before both the default test and formatting, so any value
    // whose low 16 bits are all ones is never written.
    if ((this.passwordHash & 0xFFFF) != 65535) {
      w.setAttribute("password", 
        IntUtils.toStringFormat(this.passwordHash & 0xFFFF & 0xFFFF, "X4"));
    }
    // sheet, objects and scenarios are written only when true, so their value is always "1".
    if (this.sheetLocked) {
      w.setAttribute("sheet", this.sheetLocked ? "1" : "0");
    }
    if (this.objectsLocked) {
      w.setAttribute("objects", this.objectsLocked ? "1" : "0");
    }
    if (this.scenariosLocked) {
      w.setAttribute("scenarios", this.scenariosLocked ? "1" : "0");
    }
    // Flags defaulting to true are written only when false, so each of these attributes always
    // comes out as "0".
    if (this.formatCells != true) {
      w.setAttribute("formatCells", this.formatCells ? "1" : "0");
    }
    if (this.formatColumns != true) {
      w.setAttribute("formatColumns", this.formatColumns ? "1" : "0");
    }
    if (this.formatRows != true) {
      w.setAttribute("formatRows", this.formatRows ? "1" : "0");
    }
    if (this.insertColumns != true) {
      w.setAttribute("insertColumns", this.insertColumns ? "1" : "0");
    }
    if (this.insertRows != true) {
      w.setAttribute("insertRows", this.insertRows ? "1" : "0");
    }
    if (this.insertHyperlinks != true) {
      w.setAttribute("insertHyperlinks", 
        this.insertHyperlinks ? "1" : "0");
    }
    if (this.deleteColumns != true) {
      w.setAttribute("deleteColumns", this.deleteColumns ? "1" : "0");
    }
    if (this.deleteRows != true) {
      w.setAttribute("deleteRows", this.deleteRows ? "1" : "0");
    }
    // selectLockedCells and selectUnlockedCells default to false, so they can only be written as
    // "1".
    if (this.selectLockedCells != false) {
      w.setAttribute("selectLockedCells", 
        this.selectLockedCells ? "1" : "0");
    }
    if (this.sort != true) {
      w.setAttribute("sort", this.sort ? "1" : "0");
    }
    if (this.autoFilter != true) {
      w.setAttribute("autoFilter", this.autoFilter ? "1" : "0");
    }
    if (this.pivotTables != true) {
      w.setAttribute("pivotTables", this.pivotTables ? "1" : "0");
    }
    if (this.selectUnlockedCells != false) {
      w.setAttribute("selectUnlockedCells", 
        this.selectUnlockedCells ? "1" : "0");
    }
    w.writeEndElement();
  }
  
  /**
   * Each name's position is the case number used by the attribute handler, so inserting a name
   * shifts every later case.
   */
  private static final StringIndexMap attributeNames = new StringIndexMap(new String[] {
    "password", 
    "sheet", 
    "objects", 
    "scenarios", 
    "formatCells", 
    "formatColumns", 
    "formatRows", 
    "insertColumns", 
    "insertRows", 
    "insertHyperlinks", 
    "deleteColumns", 
    "deleteRows", 
    "selectLockedCells", 
    "sort", 
    "autoFilter", 
    "pivotTables", 
    "selectUnlockedCells" });
}
