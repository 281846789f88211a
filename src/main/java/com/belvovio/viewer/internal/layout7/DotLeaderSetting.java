/*
 * Leader setting that passes RippleMapper.LEADER_MAPPING, the character '.' and the value 4 to its
 * LetterSetMatcher base.
 */
package com.belvovio.viewer.internal.layout7;

final class DotLeaderSetting extends LetterSetMatcher {
  DotLeaderSetting() {
    super(RippleMapper.LEADER_MAPPING, '.', 4);
  }
}
