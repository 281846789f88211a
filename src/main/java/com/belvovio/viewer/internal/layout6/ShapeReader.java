/*
 * Turns one line into a LayoutNode for a shape, filtering by shape type and filling node
 * properties and placement from each named column. Each column name is matched through a shared
 * keyword table, and each match writes to the node, to its placement or, for two columns, to the
 * owning context. Two columns resolve references instead: one looks up a section in the sections
 * list, the other a group in groupsByKey. Group membership accumulates in the groups dictionary
 * across every readShape call, so one reader should see all lines whose memberships belong
 * together.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.core.document.layout.base.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class ShapeReader
{
  /**
   * Context passed to every node and used to resolve object columns. Cases 38 and 39 write their
   * strings onto it, so the last line read wins.
   */
  private final Context owner;
  /**
   * Shape type filter; a value of 0 or below accepts every line.
   */
  private final int expectedType;
  private final VersionedList<LayoutNode2> sections;
  /**
   * Maps a group node to the nodes that refer to it. readGroupLink fills it and callers read it
   * through getGroups.
   */
  private Dictionary2<LayoutNode, VersionedList<LayoutNode>> groups;
  private final VersionedList<LayoutNode> groupsByKey;
  private final String[] fieldNames;
  /**
   * Found with indexOfArray over the whole name array, unlike the loop in readShape, which starts
   * at 1.
   */
  private final int typeIndex;

  ShapeReader(Context ctx, VersionedList<LayoutNode> groupsByKey, VersionedList<LayoutNode2> sections, String[] names, int expectedType)
  {
    this.owner = ctx;
    this.groupsByKey = groupsByKey;
    this.sections = sections;
    this.fieldNames = names;
    this.setGroups(new Dictionary2<LayoutNode, VersionedList<LayoutNode>>());
    this.expectedType = expectedType;
    this.typeIndex = BaseArray.indexOfArray(this.fieldNames, StringDecoder.decode(new byte[]{}));
  }

  final Dictionary2<LayoutNode, VersionedList<LayoutNode>> getGroups() {
    return this.groups;
  }

  private void setGroups(Dictionary2<LayoutNode, VersionedList<LayoutNode>> value) {
    this.groups = value;
  }

  final LayoutNode readShape(LineRecord line) {
    int shapeType = line.getIntAt(this.typeIndex);
    // For example, with expectedType 3 a line of type 5 gives null and a line of type 3 is read;
    // with expectedType 0 both are read.
    if ((this.expectedType > 0) && (shapeType != this.expectedType)) {
      return null;
    }

    LayoutNode node = new LayoutNode(this.owner);
    node.setMetrics(new LayoutMetrics());
    // These four properties are set on every node, whatever the line holds; no column below writes
    // the same keys.
    node.setProperty(FieldTypeCodes.TYPE_34_BOOL.getKey(), Boolean.valueOf(false));
    node.setProperty(FieldTypeCodes.TYPE_113_OBJ.getKey(), (Object) new FlagPair(true));
    node.setProperty(FieldTypeCodes.TYPE_4_OBJ.getKey(), (Object) new FlagPair(false));
    node.setProperty(FieldTypeCodes.TYPE_16_INT.getKey(), Integer.valueOf(2));
    // Column 0 is never read as a field, and fields absent from the line leave their properties
    // unset.
    for (int i = 1; i < this.fieldNames.length; i++) {
      switch (keyTable.lookup(this.fieldNames[i])) {
      case 6:
        // The same column is read twice, as a color string and as an enum; an enum of -1 leaves
        // TYPE_3_INT unset.
        node.getPlacement().setColor(line.getStringAt(i));
        int enumValue = line.getEnumAt(i);
        if (enumValue != -1) {
          node.setProperty(FieldTypeCodes.TYPE_3_INT.getKey(), Integer.valueOf(enumValue));
        }
        break;
      case 28:
        // Date columns are read as a DateValue and stored as the value its toDate returns.
        node.setProperty(FieldTypeCodes.TYPE_12_DATE.getKey(), line.getDateValueAt(i).toDate());
        break;
      case 20:
        node.setProperty(FieldTypeCodes.TYPE_56_DATE.getKey(), line.getDateValueAt(i).toDate());
        break;
      case 2:
        // Sets only a section link; see readPageLink for when it is skipped.
        readPageLink(line, i, node);
        break;
      case 23:
        node.setProperty(FieldTypeCodes.TYPE_41_DATE.getKey(), line.getDateValueAt(i).toDate());
        break;
      case 19:
        node.setProperty(FieldTypeCodes.TYPE_75_DATE.getKey(), line.getDateValueAt(i).toDate());
        break;
      case 15:
        // Object columns go through getObjectOrNullAt with the owner and are stored as resolved.
        node.setProperty(FieldTypeCodes.TYPE_17_OBJ.getKey(), line.getObjectOrNullAt(i, this.owner).resolve());
        break;
      case 27:
        // The four span setters (top here, and right, left and bottom below) each take a date from
        // their own column.
        node.getPlacement().setTopSpans(line.getDateValueAt(i).toDate());
        break;
      case 0:
        node.setProperty(FieldTypeCodes.TYPE_0_INT.getKey(), Integer.valueOf(line.getIntAt(i)));
        break;
      case 29:
        node.setProperty(FieldTypeCodes.TYPE_13_DATE.getKey(), line.getDateValueAt(i).toDate());
        break;
      case 34:
        node.getPlacement().setRightSpans(line.getDateValueAt(i).toDate());
        break;
      case 17:
        node.getPlacement().setSpacing(line.getDoubleAt(i));
        break;
      case 16:
        node.getPlacement().setY(line.getDoubleAt(i));
        break;
      case 5:
        // One column feeds two option properties and the font name.
        node.setProperty(FieldTypeCodes.TYPE_26_OBJ.getKey(), (Object) line.getOptionAt(i).getValue());
        node.setProperty(FieldTypeCodes.TYPE_86_OBJ.getKey(), (Object) line.getAltOptionAt(i).getValue());
        node.getPlacement().setFontName(line.getStringAt(i));
        break;
      case 37:
        node.setProperty(FieldTypeCodes.TYPE_5_DATE.getKey(), line.getDateValueAt(i).toDate());
        break;
      case 38:
        // Stored on the owner, not the node.
        this.owner.setProperty(KeyTags.tagKeyString8.getKey(), line.getStringAt(i));
        break;
      case 12:
        node.setProperty(FieldTypeCodes.TYPE_65_OBJ.getKey(), line.getObjectOrNullAt(i, this.owner).resolve());
        break;
      case 30:
        node.setProperty(FieldTypeCodes.TYPE_73_INT.getKey(), Integer.valueOf(line.getFlagAt(i)));
        break;
      case 22:
        node.setProperty(FieldTypeCodes.TYPE_40_DATE.getKey(), line.getDateValueAt(i).toDate());
        break;
      case 33:
        node.setProperty(FieldTypeCodes.TYPE_19_DATE.getKey(), line.getDateValueAt(i).toDate());
        break;
      case 24:
        node.setProperty(FieldTypeCodes.TYPE_38_DATE.getKey(), line.getDateValueAt(i).toDate());
        break;
      case 18:
        node.setProperty(FieldTypeCodes.TYPE_14_OBJ.getKey(), line.getObjectOrNullAt(i, this.owner).resolve());
        break;
      case 7:
        node.getPlacement().setBackground(line.getStringAt(i));
        break;
      case 25:
        node.setProperty(FieldTypeCodes.TYPE_39_DATE.getKey(), line.getDateValueAt(i).toDate());
        break;
      case 21:
        node.setProperty(FieldTypeCodes.TYPE_57_DATE.getKey(), line.getDateValueAt(i).toDate());
        break;
      case 35:
        node.getPlacement().setLeftSpans(line.getDateValueAt(i).toDate());
        break;
      case 31:
        node.setProperty(FieldTypeCodes.TYPE_11_INT.getKey(), Integer.valueOf(line.getLongIntAt(i)));
        break;
      case 11:
        node.setProperty(FieldTypeCodes.TYPE_127_OBJ.getKey(), EnumValue.fromInt(line.getIntAt(i)).getBoxed());
        break;
      case 39:
        this.owner.setProperty(KeyTags.tagKeyString70.getKey(), line.getStringAt(i));
        break;
      case 13:
        node.setProperty(FieldTypeCodes.TYPE_61_OBJ.getKey(), line.getObjectOrNullAt(i, this.owner).resolve());
        // The same column also supplies the X coordinate, read as a double.
        node.getPlacement().setX(line.getDoubleAt(i));
        break;
      case 4:
        node.getPlacement().setFontStyle(line.getStringAt(i));
        break;
      case 32:
        node.setProperty(FieldTypeCodes.TYPE_18_DATE.getKey(), line.getDateValueAt(i).toDate());
        break;
      case 14:
        node.setProperty(FieldTypeCodes.TYPE_67_OBJ.getKey(), line.getObjectOrNullAt(i, this.owner).resolve());
        node.getPlacement().setBaseline(line.getDoubleAt(i));
        break;
      case 1:
        readGroupLink(line, i, node);
        break;
      case 3:
        node.getPlacement().setHeight(line.getDoubleAt(i));
        // TYPE_91_INT is derived from the height just stored, so setHeight must come first.
        node.setProperty(FieldTypeCodes.TYPE_91_INT.getKey(), Integer.valueOf(TypeHelper.toInt(Double.valueOf(node.getPlacement().getHeight()), 14)));
        break;
      case 10:
        node.setProperty(FieldTypeCodes.TYPE_128_OBJ.getKey(), EnumValue.fromInt(line.getIntAt(i)).getBoxed());
        break;
      case 26:
        node.getPlacement().setBottomSpans(line.getDateValueAt(i).toDate());
        break;
      case 36:
        // Blob bytes are stored as the text produced by GuidUtils.toText.
        node.setProperty(FieldTypeCodes.TYPE_103_STRING.getKey(), GuidUtils.toText(line.getBlobAt(i).getBytes()));
        break;
      case 9:
        node.setProperty(FieldTypeCodes.TYPE_2_STRING.getKey(), line.getStringAt(i));
        break;
      case 8:
        node.getPlacement().setText(line.getStringAt(i));
        // Reads the text back from the placement, so the property holds whatever setText stored.
        node.setProperty(FieldTypeCodes.TYPE_126_STRING.getKey(), node.getPlacement().getText());
      }
    }

    // Returned even when no column matched. Group membership is recorded only for lines that have
    // a group column.
    return node;
  }

  // Links the node to its section unless it is the owner's current section.
  private void readPageLink(LineRecord line, int i, LayoutNode node)
  {
    // A null or empty cell means no link, and this is checked before the int is read.
    if (StringHelper.isNullOrEmpty(line.getStringAt(i))) return;

    LayoutNode2 sec = ValueParsers.findById(line.getIntAt(i), this.sections);
    // No property is set when the id is unknown or names the owner's current section.
    if ((sec == null) || (this.owner.getCurrentSectionId() == sec.getId())) {
      return;
    }
    node.setProperty(FieldTypeCodes.TYPE_74_OBJ.getKey(), sec);
  }

  // Adds the node to the member list of the group it refers to.
  private void readGroupLink(LineRecord line, int i, LayoutNode node)
  {
    // A null or empty group cell adds the node to no group.
    if (StringHelper.isNullOrEmpty(line.getStringAt(i))) {
      return;
    }

    // Unknown group codes are skipped silently.
    LayoutNode grp = ValueParsers.findByCode(line.getIntAt(i), this.groupsByKey);
    if (grp == null) {
      return;
    }
    // The member list is created when a group is first referenced; later members are appended in
    // line order.
    if (!this.getGroups().containsKey(grp)) {
      this.getGroups().addItem(grp, new VersionedList<LayoutNode>());
    }
    this.getGroups().get_Item(grp).addItem(node);
  }

  /**
   * Forty entries. The numbers that readShape's switch tests are what lookup returns for these
   * keys.
   */
  private static final KeywordTable keyTable = new KeywordTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}),
      StringDecoder.decode(new byte[]{}));
}
