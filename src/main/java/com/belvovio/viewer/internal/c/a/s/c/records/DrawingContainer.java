/*
 * Container record whose typed children are found by record type and cached in fields on first
 * access. When the container is expanded, most getters create a missing child and insert it with
 * insertChildSorted, which places it using the keys returned by getOrderKeys. getChildRecord6 and
 * getChildRecord7 are neither cached nor created. onCollapse drops only the control-properties and
 * font-info caches, so those two are looked up again while the other cached children are kept.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class DrawingContainer extends ContainerRecord {
  private FontInfo3 fontInfo = null;
  private ControlProperties controlProperties = null;
  private OptionsRecord optionsRecord;
  private ReservedRecordB reservedRecordB;
  private PropertyHolder propertyHolder;
  FlagRecord2 flagRecord2 = null;
  private PatternFill patternFill = null;
  /**
   * Supplied to the base class through getOrderKeys; entries alternate between a record type and
   * Integer.MAX_VALUE, and types 61729 and 61730 each occur twice.
   */
  private static final int[] childOrderKeys = {61449, Integer.MAX_VALUE, 61450, Integer.MAX_VALUE, 61725, Integer.MAX_VALUE, 61451, Integer.MAX_VALUE, 61729, Integer.MAX_VALUE, 61730, Integer.MAX_VALUE, 61455, Integer.MAX_VALUE, 61456, Integer.MAX_VALUE, 61457, Integer.MAX_VALUE, 61453, Integer.MAX_VALUE, 61729, Integer.MAX_VALUE, 61730, Integer.MAX_VALUE};

  public DrawingContainer() {
    super(61444);
  }

  /**
   * Cached lookup of child type 61449; if it is absent and the container is expanded, an empty
   * PatternFill is created and inserted so later calls return the same object, while a collapsed
   * container returns null and caches nothing. The other creating getters follow the same pattern
   * for their own types.
   */
  @Override
  public PatternFill getChildRecord1() {
    if (this.patternFill != null) {
      return this.patternFill;
    }
    this.patternFill = TypeUtil.cast(findChildValue(61449), PatternFill.class);
    if (this.patternFill == null && isExpanded()) {
      this.patternFill = new PatternFill();
      insertChildSorted(this.patternFill);
    }
    return this.patternFill;
  }

  @Override
  public FlagRecord2 getChildRecord2() {
    if (this.flagRecord2 != null) {
      return this.flagRecord2;
    }
    this.flagRecord2 = TypeUtil.cast(findChildValue(61450), FlagRecord2.class);
    if (this.flagRecord2 == null && isExpanded()) {
      this.flagRecord2 = new FlagRecord2();
      insertChildSorted(this.flagRecord2);
    }
    return this.flagRecord2;
  }

  @Override
  public PropertyHolder getChildRecord3() {
    if (this.propertyHolder == null) {
      this.propertyHolder = TypeUtil.cast(findChildValue(61451), PropertyHolder.class);
      if (this.propertyHolder == null && isExpanded()) {
        this.propertyHolder = new PropertyHolder();
        insertChildSorted(this.propertyHolder);
      }
    }
    return this.propertyHolder;
  }

  /**
   * Looks up the current child directly rather than trusting the cache, removes it, then inserts
   * the replacement; passing null only removes, and a later getChildRecord3 on an expanded
   * container then creates a fresh holder.
   */
  public void setPropertyHolder(PropertyHolder set) {
    this.propertyHolder = TypeUtil.cast(findChildValue(61451), PropertyHolder.class);
    if (this.propertyHolder != null) {
      getChildren().removeItem(this.propertyHolder);
    }
    this.propertyHolder = set;
    if (this.propertyHolder != null) {
      insertChildSorted(this.propertyHolder);
    }
  }

  @Override
  public ReservedRecordB getChildRecord4() {
    if (this.reservedRecordB == null) {
      this.reservedRecordB = TypeUtil.cast(findChildValue(61729), ReservedRecordB.class);
      if (this.reservedRecordB == null && isExpanded()) {
        this.reservedRecordB = new ReservedRecordB();
        insertChildSorted(this.reservedRecordB);
      }
    }
    return this.reservedRecordB;
  }

  @Override
  public OptionsRecord getChildRecord5() {
    if (this.optionsRecord == null) {
      this.optionsRecord = TypeUtil.cast(findChildValue(61730), OptionsRecord.class);
      if (this.optionsRecord == null && isExpanded()) {
        this.optionsRecord = new OptionsRecord();
        insertChildSorted(this.optionsRecord);
      }
    }
    return this.optionsRecord;
  }

  /**
   * Returns null when the child is missing, whatever the expanded state.
   */
  @Override
  public AnchorRecord getChildRecord6() {
    return TypeUtil.cast(findChildValue(61455), AnchorRecord.class);
  }

  @Override
  public BoundsRecord2 getChildRecord7() {
    return TypeUtil.cast(findChildValue(61456), BoundsRecord2.class);
  }

  @Override
  public ControlProperties getChildRecord8() {
    if (this.controlProperties != null) {
      return this.controlProperties;
    }
    this.controlProperties = TypeUtil.cast(findChildValue(61457), ControlProperties.class);
    if (this.controlProperties == null && isExpanded()) {
      this.controlProperties = new ControlProperties();
      // The new child is itself marked expanded so that its own getters can create missing
      // children.
      this.controlProperties.setExpanded(true);
      insertChildSorted(this.controlProperties);
    }
    return this.controlProperties;
  }

  public final FontInfo3 getFontInfo() {
    if (this.fontInfo != null) {
      return this.fontInfo;
    }
    this.fontInfo = TypeUtil.cast(findChildValue(61453), FontInfo3.class);
    if (this.fontInfo == null && isExpanded()) {
      this.fontInfo = new FontInfo3();
      insertChildSorted(this.fontInfo);
    }
    return this.fontInfo;
  }

  /**
   * Returns 0 when there is no property holder or property 260 is not an IntProperty; on an
   * expanded container, the getChildRecord3 call may insert an empty holder as a side effect.
   */
  public final int getProperty260Value() {
    IntProperty objAtr;
    int value = 0;
    PropertyHolder set = getChildRecord3();
    if (set != null && (objAtr = TypeUtil.cast(set.getProperties().getProperty(260), IntProperty.class)) != null) {
      value = (int) objAtr.getValue();
    }
    return value;
  }

  @Override
  protected int[] getOrderKeys() {
    return childOrderKeys;
  }

  @Override
  public void onCollapse() {
    this.controlProperties = null;
    this.fontInfo = null;
  }
}
