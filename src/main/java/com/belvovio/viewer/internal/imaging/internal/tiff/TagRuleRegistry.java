/*
 * Supplies style values per property kind through two abstract lookups that subclasses fill in,
 * and builds typed results on top of them: flag values merged from a single value or a value list,
 * a color read from a numeric value, and a tag handler wrapping the raw value. It also decides
 * whether a property kind may apply under a given parent element, using one static rule table
 * shared by every instance. accepts reaches that table only through getRules, which builds it on
 * the first call and returns the same map afterwards.
 */
package com.belvovio.viewer.internal.imaging.internal.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters.CssValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters.HandlerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssNumericValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagHandler;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum6;
import com.belvovio.viewer.internal.imaging.internal.enums.Position2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.flags.FlagsEnum;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.TagMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.TagFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.TagFilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conditions.ConditionSet;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conditions.ConditionWrapper;

/// 
/// Base class that provides values by kind and checks whether a kind is accepted
/// for a given parent element.
/// 
public abstract class TagRuleRegistry {
  /**
   * Shared by all subclasses and instances; null until getRules first completes, then holds the
   * finished map, and it is read and written only inside the synchronized getRules.
   */
  private static TagMap<CssPropertyKind, ConditionSet<Element2>> rules;

  ///	<summary>
  /// Get the value for the specified kind.
  /// </summary>
  ///	<param name="cssKind">Kind to get the value for.</param>
  public abstract CssValue getTagValues(CssPropertyKind cssKind);


  /// Get the value for the specified kind by name.
  /// 
  /// @param cssKind Kind to get the value for.
  /// @param partName Name of the value to retrieve.
  public abstract CssValue getTagValueByName(CssPropertyKind cssKind, String partName);

  ///	<summary>
  /// Get the value for the specified kind converted to the given type;
  /// a list of values is combined with bitwise OR.
  /// </summary>
  <T extends FlagsEnum<T>> T getTagValueAs(CssPropertyKind cssKind, Class<T> t)
  {
    // Both branches below start from this one lookup, so the subclass decides whether a kind
    // yields a single value or a list.
    CssValue cssValue = getTagValues(cssKind);
    // A value type of 1 is handled as a single value whose data converts straight to the target
    // flag type; no OR-ing happens in this branch.
    if (cssValue.getValueType() == 1)
    {
      // The converter is looked up by the requested class, so T's handler decides how the raw data
      // becomes a flag value.
      CssValueConverter handler = HandlerRegistry.getSyncHandler(t);
      return (T) handler.convert(cssValue.getData());
    }

    // Any value type other than 1 is treated as a list; a value that is not a CssValueList fails
    // this cast with a ClassCastException.
    Enumerator enumerator = ((CssValueList) cssValue).iterator();
    CssValueConverter handler = HandlerRegistry.getSyncHandler(t);
    // An empty list yields the flag value with no bits set rather than null.
    if (!enumerator.hasNext())
    {
      return FlagsEnum.of(0, t);
    }

    // The first element seeds the sum and each later one is ORed in, so elements converting to 1,
    // 4 and 4 give 1 | 4 = 5, then 5 | 4 = 5; a repeated flag leaves the result unchanged.
    int sum = ((FlagsEnum) handler.convert(((CssValue) enumerator.next()).getData())).intValue();
    while (enumerator.hasNext())
    {
      sum |= ((FlagsEnum) handler.convert(((CssValue) enumerator.next()).getData())).intValue();
    }

    // The combined int is turned back into T, so the result can hold a mix of bits that no single
    // element carried.
    return FlagsEnum.of(sum, t);
  }


  /**
   * Assumes the kind's value is a CssNumericValue carrying a color; any other value type fails the
   * cast.
   */
  Color2 getComponentType(CssPropertyKind cssKind)
  {
    return ((CssNumericValue) this.getTagValues(cssKind)).getColorValue().getColor();
  }

  TagHandler createHandler(CssPropertyKind cssKind) {
    // Wraps whatever the subclass returns for the kind, single value or list, without inspecting
    // it.
    return TagHandler.of(this.getTagValues(cssKind));
  }

  ///	<summary>
  /// Check if the kind is accepted for the parent element.
  /// Kinds without a rule are always accepted.
  /// </summary>
  ///	<param name="cssKind">Kind to check.</param>
  ///	<param name="parent">Parent element to check against.</param>
  public boolean accepts(CssPropertyKind cssKind, Element2 parent) {
    // Goes through getRules instead of the field so the table exists before the first lookup and
    // is read under the class lock.
    TagMap<CssPropertyKind, ConditionSet<Element2>> r = getRules();
    if (r.containsKey(cssKind)) {
      // The parent decides the outcome: the kind's condition set is tested against it, and a
      // mismatch rejects the kind.
      return r.get(cssKind).matches(parent);
    }
    return true;
  }

  /**
   * Synchronized on the class so concurrent first callers build the table only once; later calls
   * still take the lock but return the cached map at once.
   */
  private static synchronized TagMap<CssPropertyKind, ConditionSet<Element2>> getRules() {
    if (rules != null) {
      return rules;
    }

    // The table is filled in a local variable first; if building throws, rules stays null and the
    // next call starts over.
    TagMap<CssPropertyKind, ConditionSet<Element2>> r = new TagMap<CssPropertyKind, ConditionSet<Element2>>();
    // Each entry maps a kind to a condition on the parent element; a TagFilter takes a set of
    // ImagingEnum6 items, and these first two kinds accept the same pair Item6 and Item7.
    r.put(CssPropertyKind.PROPERTY_80, new TagFilter(
            ImagingEnum6.Item6,
            ImagingEnum6.Item7
    ));

    r.put(CssPropertyKind.PROPERTY_114, new TagFilter(
            ImagingEnum6.Item6,
            ImagingEnum6.Item7
    ));

    // Here the condition comes from a position-based TagFilterFactory passed through
    // ConditionWrapper.wrap, not from a list of items.
    r.put(CssPropertyKind.PROPERTY_132,
            ConditionWrapper.wrap(
                    new TagFilterFactory(Position2.POSITION_2)));

    r.put(CssPropertyKind.PROPERTY_140,
            new TagFilter(
            ImagingEnum6.Item15
            ));
    r.put(CssPropertyKind.PROPERTY_142,
            new TagFilter(    ImagingEnum6.Item1,
                    ImagingEnum6.Item2,
                    ImagingEnum6.Item6));
    // A TagFilterFactory can take more than one position, and this one is stored directly, without
    // wrap or build.
    r.put(CssPropertyKind.PROPERTY_144, new TagFilterFactory(Position2.POSITION_6, Position2.POSITION_8));
    r.put(CssPropertyKind.PROPERTY_204,
            new TagFilter(
            ImagingEnum6.Item14
            ));
    // The factory's build result is stored here; PROPERTY_446, PROPERTY_526 and PROPERTY_580 use
    // the same Position2.POSITION_2 form.
    r.put(CssPropertyKind.PROPERTY_302,
            new TagFilterFactory(Position2.POSITION_2).build());
    // PROPERTY_318, 320, 322 and 324 each get their own filter on Item2 alone.
    r.put(CssPropertyKind.PROPERTY_320,
            new TagFilter(
            ImagingEnum6.Item2
            ));
    r.put(CssPropertyKind.PROPERTY_322,
            new TagFilter(
            ImagingEnum6.Item2
            ));
    r.put(CssPropertyKind.PROPERTY_324,
            new TagFilter(
            ImagingEnum6.Item2
            ));
    r.put(CssPropertyKind.PROPERTY_318,
            new TagFilter(
            ImagingEnum6.Item2
            ));
    // The five kinds PROPERTY_326 to PROPERTY_334 list the same nine items, but each builds a
    // separate TagFilter, so editing one entry leaves the others as they are.
    r.put(CssPropertyKind.PROPERTY_326,
            new TagFilter(
                    ImagingEnum6.Item1,
                    ImagingEnum6.Item0,
                    ImagingEnum6.Item3,
                    ImagingEnum6.Item7,
                    ImagingEnum6.Item2,
                    ImagingEnum6.Item21,
                    ImagingEnum6.Item4,
                    ImagingEnum6.Item6,
                    ImagingEnum6.Item15
            ));

    r.put(CssPropertyKind.PROPERTY_328,
            new TagFilter(
                    ImagingEnum6.Item1,
                    ImagingEnum6.Item0,
                    ImagingEnum6.Item3,
                    ImagingEnum6.Item7,
                    ImagingEnum6.Item2,
                    ImagingEnum6.Item21,
                    ImagingEnum6.Item4,
                    ImagingEnum6.Item6,
                    ImagingEnum6.Item15
            ));

    r.put(CssPropertyKind.PROPERTY_330, new TagFilter(
            ImagingEnum6.Item1,
            ImagingEnum6.Item0,
            ImagingEnum6.Item3,
            ImagingEnum6.Item7,
            ImagingEnum6.Item2,
            ImagingEnum6.Item21,
            ImagingEnum6.Item4,
            ImagingEnum6.Item6,
            ImagingEnum6.Item15
            ));
    r.put(CssPropertyKind.PROPERTY_332, new TagFilter(
            ImagingEnum6.Item1,
            ImagingEnum6.Item0,
            ImagingEnum6.Item3,
            ImagingEnum6.Item7,
            ImagingEnum6.Item2,
            ImagingEnum6.Item21,
            ImagingEnum6.Item4,
            ImagingEnum6.Item6,
            ImagingEnum6.Item15
            ));
    r.put(CssPropertyKind.PROPERTY_334, new TagFilter(
            ImagingEnum6.Item1,
            ImagingEnum6.Item0,
            ImagingEnum6.Item3,
            ImagingEnum6.Item7,
            ImagingEnum6.Item2,
            ImagingEnum6.Item21,
            ImagingEnum6.Item4,
            ImagingEnum6.Item6,
            ImagingEnum6.Item15
            ));

    // PROPERTY_348 to PROPERTY_354 share one nine-item list, and each filter is passed through
    // ConditionWrapper.wrap before it is stored.
    r.put(CssPropertyKind.PROPERTY_348, ConditionWrapper.wrap(new TagFilter(
            ImagingEnum6.Item6,
            ImagingEnum6.Item15,
            ImagingEnum6.Item13,
            ImagingEnum6.Item12,
            ImagingEnum6.Item10,
            ImagingEnum6.Item9,
            ImagingEnum6.Item7,
            ImagingEnum6.Item11,
            ImagingEnum6.Item8
    )));
    r.put(CssPropertyKind.PROPERTY_350, ConditionWrapper.wrap(new TagFilter(
            ImagingEnum6.Item6,
            ImagingEnum6.Item15,
            ImagingEnum6.Item13,
            ImagingEnum6.Item12,
            ImagingEnum6.Item10,
            ImagingEnum6.Item9,
            ImagingEnum6.Item7,
            ImagingEnum6.Item11,
            ImagingEnum6.Item8
    )));
    r.put(CssPropertyKind.PROPERTY_352, ConditionWrapper.wrap(new TagFilter(
            ImagingEnum6.Item6,
            ImagingEnum6.Item15,
            ImagingEnum6.Item13,
            ImagingEnum6.Item12,
            ImagingEnum6.Item10,
            ImagingEnum6.Item9,
            ImagingEnum6.Item7,
            ImagingEnum6.Item11,
            ImagingEnum6.Item8
    )));

    r.put(CssPropertyKind.PROPERTY_354, ConditionWrapper.wrap(new TagFilter(
            ImagingEnum6.Item6,
            ImagingEnum6.Item15,
            ImagingEnum6.Item13,
            ImagingEnum6.Item12,
            ImagingEnum6.Item10,
            ImagingEnum6.Item9,
            ImagingEnum6.Item7,
            ImagingEnum6.Item11,
            ImagingEnum6.Item8
    )));
    r.put(CssPropertyKind.PROPERTY_376,
            new TagFilter(
                    ImagingEnum6.Item1,
                    ImagingEnum6.Item2,
                    ImagingEnum6.Item6
            ));
    r.put(CssPropertyKind.PROPERTY_388,
            new TagFilter(
                    ImagingEnum6.Item1,
                    ImagingEnum6.Item2,
                    ImagingEnum6.Item6
            ));
    // PROPERTY_398 to PROPERTY_406 use the same six-entry list and store the result of build()
    // rather than the filter itself.
    r.put(CssPropertyKind.PROPERTY_398,
            new TagFilter(
                    ImagingEnum6.Item11,
                    ImagingEnum6.Item9,
                    ImagingEnum6.Item10,
                    ImagingEnum6.Item11,
                    ImagingEnum6.Item12,
                    ImagingEnum6.Item13
            ).build());
    r.put(CssPropertyKind.PROPERTY_400,
            new TagFilter(
                    ImagingEnum6.Item11,
                    ImagingEnum6.Item9,
                    ImagingEnum6.Item10,
                    ImagingEnum6.Item11,
                    ImagingEnum6.Item12,
                    ImagingEnum6.Item13
            ).build());
    r.put(CssPropertyKind.PROPERTY_402,
            new TagFilter(
                    ImagingEnum6.Item11,
                    ImagingEnum6.Item9,
                    ImagingEnum6.Item10,
                    ImagingEnum6.Item11,
                    ImagingEnum6.Item12,
                    ImagingEnum6.Item13
            ).build());
    r.put(CssPropertyKind.PROPERTY_404,
            new TagFilter(
                    ImagingEnum6.Item11,
                    ImagingEnum6.Item9,
                    ImagingEnum6.Item10,
                    ImagingEnum6.Item11,
                    ImagingEnum6.Item12,
                    ImagingEnum6.Item13
            ).build());
    r.put(CssPropertyKind.PROPERTY_406,
            new TagFilter(
                    ImagingEnum6.Item11,
                    ImagingEnum6.Item9,
                    ImagingEnum6.Item10,
                    ImagingEnum6.Item11,
                    ImagingEnum6.Item12,
                    ImagingEnum6.Item13
            ).build());
    r.put(CssPropertyKind.PROPERTY_446,
            new TagFilterFactory(Position2.POSITION_2).build());
    r.put(CssPropertyKind.PROPERTY_478,
            new TagFilter(
                    ImagingEnum6.Item6,
                    ImagingEnum6.Item7
            ));
    // PROPERTY_482 widens the Item1, Item2, Item6 group used by several kinds here with Item14,
    // Item3 and Item15.
    r.put(CssPropertyKind.PROPERTY_482,
            new TagFilter(
                    ImagingEnum6.Item1,
                    ImagingEnum6.Item2,
                    ImagingEnum6.Item6,
                    ImagingEnum6.Item14,
                    ImagingEnum6.Item3,
                    ImagingEnum6.Item15
            ));
    r.put(CssPropertyKind.PROPERTY_510,
            new TagFilter(
                    ImagingEnum6.Item1,
                    ImagingEnum6.Item2,
                    ImagingEnum6.Item6
            ));
    r.put(CssPropertyKind.PROPERTY_526,
            new TagFilterFactory(Position2.POSITION_2).build());
    // PROPERTY_546 is accepted only under parents matching one of Item0, Item7, Item3 or Item14.
    r.put(CssPropertyKind.PROPERTY_546,
            new TagFilter(
                    ImagingEnum6.Item0,
                    ImagingEnum6.Item7,
                    ImagingEnum6.Item3,
                    ImagingEnum6.Item14
            ));
    r.put(CssPropertyKind.PROPERTY_510,
            new TagFilter(
                    ImagingEnum6.Item1,
                    ImagingEnum6.Item2,
                    ImagingEnum6.Item6
            ));
    // PROPERTY_570 repeats the three-item group Item1, Item2 and Item6 also used for PROPERTY_142,
    // 376, 388 and 510.
    r.put(CssPropertyKind.PROPERTY_570, new TagFilter(
            ImagingEnum6.Item1,
            ImagingEnum6.Item2,
            ImagingEnum6.Item6
            ));
    r.put(CssPropertyKind.PROPERTY_580, new TagFilterFactory(Position2.POSITION_2).build());

    // Published only after every entry is in, so a caller never gets a partly filled table.
    rules = r;
    return r;
  }
}
