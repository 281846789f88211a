package com.belvovio.viewer.internal.layout7;

/**
 * Defines the writing-mode CSS property with horizontal-tb as its first value and a fixed set of
 * accepted keywords. apply converts a string value into the chart format's vertical orientation.
 */
final class WritingModeAttribute extends ChildSelectorBase {
  WritingModeAttribute() {
    super("writing-mode", true, CssValue.HORIZONTAL_TB, CssValueSet.of(CssValue.HORIZONTAL_TB, CssValue.VERTICAL_RL, CssValue.VERTICAL_LR, CssValue.SIDEWAYS_RL, CssValue.SIDEWAYS_LR, CssValue.LR, CssValue.RL, CssValue.LR_TB, CssValue.RL_TB));
  }

  @Override
  final void apply(CssValueContainer container, ChartFormat format) {
    // The container is cleared before its current value is read. Only a value of kind 0, treated
    // as a StringValue, changes the orientation; any other kind leaves the format unchanged.
    container.clear();
    CssValue value;
    if ((value = container.getCurrent()).getKind() == 0)
      format.setOrientation(CssValueConverter.parseVerticalFlag(((StringValue)value).getText()));
  }
}
