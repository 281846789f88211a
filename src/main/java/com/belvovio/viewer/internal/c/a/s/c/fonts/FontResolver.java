/*
 * Turns a font request header into a font face. resolveFont first asks FontRegistry2 for the named
 * family. If that fails and the header's charset selects one of four name groups, it retries
 * through that group's mapping from native names to Latin names. Anything still unresolved,
 * including a request with an empty name, goes through resolveFallbackFont, which caches
 * FallbackFontFinder results by FontKeyComparer key and finally asks the registry for Arial. The
 * static maps are filled once, when the class is initialized, and shared by all calls.
 */
package com.belvovio.viewer.internal.c.a.s.c.fonts;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.core.library.sdk.imaging.headers.ImageHeaders.Header;

import java.util.Iterator;

public class FontResolver {
   /**
    * Keyed by FontKeyComparer.hashKey, so headers with equal keys share one cached face. Only
    * non-null finder results are stored here.
    */
   private static final Dictionary2<Integer, FontFace> fallbackCacheByKey = new Dictionary2();
   /**
    * Each group maps a native-script family name (key) to a Latin name (value). A key decides
    * whether the group applies to a request, and the values are the names looked up.
    */
   private static final Dictionary2<String, String> japaneseFontNames = new Dictionary2();
   private static final Dictionary2<String, String> koreanFontNames = new Dictionary2();
   private static final Dictionary2<String, String> simplifiedChineseFontNames = new Dictionary2();
   private static final Dictionary2<String, String> traditionalChineseFontNames = new Dictionary2();

   public static FontFace resolveFont(Header record) {
      FontFace font = null;
      String fontFamily = record.name;
      // An empty name skips the direct lookup and the group retry and goes straight to the
      // fallback path.
      if (!"".equals(fontFamily)) {
         int fontStyle = ArchiveException.getFontStyle(record);
         font = lookupFont(fontFamily, fontStyle);
         if (font == null) {
            // The charset picks the group: -128 the Japanese one, -127 or -126 the Korean one,
            // -122 the simplified Chinese one and -120 the traditional Chinese one. Any other
            // charset gets no group retry.
            if (record.charset == -128) {
               font = findFontInGroup(fontFamily, fontStyle, japaneseFontNames);
            } else if (record.charset == -127 || record.charset == -126) {
               font = findFontInGroup(fontFamily, fontStyle, koreanFontNames);
            } else if (record.charset == -122) {
               font = findFontInGroup(fontFamily, fontStyle, simplifiedChineseFontNames);
            } else if (record.charset == -120) {
               font = findFontInGroup(fontFamily, fontStyle, traditionalChineseFontNames);
            }
         }
      }

      // Reached when the name is empty, when both the direct lookup and the group retry gave null,
      // or when the charset has no group.
      if (null == font) {
         font = resolveFallbackFont(record);
      }

      return font;
   }

   /**
    * Returns null without any lookup when fontFamily isn't a key of the group. For example, a
    * request for 宋体 in the simplified group first tries SimSun, then each value in the group in
    * iteration order.
    */
   private static FontFace findFontInGroup(String fontFamily, int fontStyle, Dictionary2<String, String> fontNames) {
      FontFace font = null;
      if (fontNames.containsKey(fontFamily)) {
         font = lookupFont(fontNames.get_Item(fontFamily), fontStyle);
         if (null == font) {
            // Try the other names of the group when the mapped name is not available.
            Iterator iterator = fontNames.getValues().getEnumerator();
            try {
               while (iterator.hasNext()) {
                  // The loop visits the mapped name again along with the rest. It stops at the
                  // first name the registry resolves and leaves font null if none resolve.
                  String altFontFamily = (String) iterator.next();
                  font = lookupFont(altFontFamily, fontStyle);
                  if (null != font) {
                     break;
                  }
               }
            } finally {
               // Because this runs in finally, an iterator that is Disposable is disposed even
               // when a lookup throws.
               if (TypeUtil.isInstance(iterator, Disposable.class)) {
                  ((Disposable) iterator).dispose();
               }
            }
         }
      }

      return font;
   }

   private static FontFace lookupFont(String fontFamily, int fontStyle) {
      // Both direct and group lookups reach the shared FontRegistry2 instance through here, with
      // the same style value.
      return FontRegistry2.getInstance().findFont(fontFamily, fontStyle);
   }

   private static FontFace resolveFallbackFont(Header record) {
      FontFace font = null;
      int fontKey = FontKeyComparer.INSTANCE.hashKey(record);
      // A cache hit skips the finder entirely. A miss caches only a non-null result, so a header
      // whose search failed is searched again on each call.
      if (fallbackCacheByKey.containsKey(fontKey)) {
         font = fallbackCacheByKey.get_Item(fontKey);
      } else {
         font = FallbackFontFinder.findFontForRequest(FontRegistry2.getInstance(), record);
         if (font != null) {
            fallbackCacheByKey.addItem(fontKey, font);
         }
      }

      // Last resort when neither the cache nor the finder gave a face. The result of resolve for
      // Arial is returned as is.
      if (null == font) {
         font = FontRegistry2.getInstance().resolve("Arial", ArchiveException.getFontStyle(record), null);
      }

      return font;
   }

   static {
      // Runs once at class initialization, so every group is filled before resolveFont first reads
      // it. Adding a pair here makes that native name eligible for the group retry of its charset,
      // and its Latin name a candidate for every other name in the same group.
      japaneseFontNames.addItem("ＭＳ Ｐゴシック", "MS PGothic");
      japaneseFontNames.addItem("ＭＳ Ｐ明朝", "MS PMincho");
      japaneseFontNames.addItem("ＭＳ ゴシック", "MS Gothic");
      japaneseFontNames.addItem("ＭＳ 明朝", "MS Mincho");
      koreanFontNames.addItem("굴림체", "GulimChe");
      koreanFontNames.addItem("바탕체", "BatangChe");
      koreanFontNames.addItem("돋움체", "DotumChe");
      koreanFontNames.addItem("궁서체", "GungsuhChe");
      koreanFontNames.addItem("바탕", "Batang");
      koreanFontNames.addItem("굴림", "Gulim");
      koreanFontNames.addItem("돋움", "Dotum");
      koreanFontNames.addItem("궁서", "Gungsuh");
      koreanFontNames.addItem("휴먼아미체", "Ami R");
      koreanFontNames.addItem("HY목각파임B", "HYPMokGak-Bold");
      koreanFontNames.addItem("HY얕은샘물M", "HYShortSamul-Medium");
      koreanFontNames.addItem("HY엽서M", "HYPost-Medium");
      koreanFontNames.addItem("휴먼둥근헤드라인", "Headline R");
      koreanFontNames.addItem("휴먼편지체", "Pyunji R");
      koreanFontNames.addItem("HY견고딕", "HYGothic-Extra");
      koreanFontNames.addItem("HY신문명조", "HYSinMun-MyeongJo");
      koreanFontNames.addItem("HY견명조", "HYMyeongJo-Extra");
      koreanFontNames.addItem("HY타자M", "HYTaJa-Medium");
      koreanFontNames.addItem("휴먼각진헤드라인", "Headline Sans R");
      koreanFontNames.addItem("휴먼옛체", "Yet R");
      simplifiedChineseFontNames.addItem("宋体", "SimSun");
      simplifiedChineseFontNames.addItem("黑体", "SimHei");
      simplifiedChineseFontNames.addItem("仿宋_GB2312", "FangSong_GB2312");
      simplifiedChineseFontNames.addItem("楷体_GB2312", "KaiTi_GB2312");
      simplifiedChineseFontNames.addItem("幼圆", "YouYuan");
      simplifiedChineseFontNames.addItem("华文宋体", "STSong");
      simplifiedChineseFontNames.addItem("华文中宋", "STZhongsong");
      simplifiedChineseFontNames.addItem("华文楷体", "STKaiti");
      simplifiedChineseFontNames.addItem("华文仿宋", "STFangsong");
      simplifiedChineseFontNames.addItem("华文细黑", "STXihei");
      simplifiedChineseFontNames.addItem("华文隶书", "STLiti");
      simplifiedChineseFontNames.addItem("华文行楷", "STXingkai");
      simplifiedChineseFontNames.addItem("华文新魏", "STXinwei");
      simplifiedChineseFontNames.addItem("华文琥珀", "STHupo");
      simplifiedChineseFontNames.addItem("华文彩云", "STCaiyun");
      simplifiedChineseFontNames.addItem("方正姚体简体", "FZYaoTi");
      simplifiedChineseFontNames.addItem("方正舒体简体", "FZShuTi");
      simplifiedChineseFontNames.addItem("新宋体", "NSimSun");
      simplifiedChineseFontNames.addItem("隶书", "LiSu");
      traditionalChineseFontNames.addItem("新細明體", "PMingLiu");
      traditionalChineseFontNames.addItem("細明體", "MingLiu");
      traditionalChineseFontNames.addItem("華康儷粗黑", "DFLiHeiBold(P)");
      traditionalChineseFontNames.addItem("華康新儷粗黑", "DFLiHeiBold");
      traditionalChineseFontNames.addItem("標楷體", "DFKai-SB");
   }
}
