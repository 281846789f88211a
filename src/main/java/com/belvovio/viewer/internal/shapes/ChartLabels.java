/*
 * Maps a numeric culture code to localized chart labels such as series, other, title, axis and
 * totals, falling back to English for any code without a case. applyCulture sets the code from a
 * DefaultUnits culture name, and each getter then switches on it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.globalization.DefaultUnits;

public class ChartLabels
{
	// Culture code that selects the language of the labels.
	private int culture;

	public ChartLabels()
	{
		// Code 0 matches no case, so an instance is in English until applyCulture runs.
		this.culture = 0;
	}

	void applyCulture(DefaultUnits defaultUnits)
	{
		// A null argument stores 1, which also matches no case and keeps the English labels.
		this.culture = (defaultUnits == null ? 1 : CultureHelper.getCountryCode(CultureHelper.getCulture(defaultUnits.getCultureName())));
	}

	public String getSeriesLabel()
	{
		// Several codes share one string by falling through to a common return.
		switch (this.culture)
		{
		case 3:
			return "Seriem";
		case 7:
			return "Серии";
		case 20:
		case 213:
		case 216:
		case 218:
		case 961:
		case 962:
		case 963:
		case 964:
		case 965:
		case 966:
		case 971:
		case 974:
			return "سلسلة";
		case 30:
			return "Σειρά";
		case 31:
		case 32:
			return "Serie";
		case 33:
			return "Serie";
		case 34:
		case 52:
			return "Serie";
		case 36:
			return "Sorozat";
		case 39:
			return "Serie";
		case 41:
		case 43:
		case 49:
			return "Serie";
		case 45:
			return "Serie";
		case 46:
			return "Serier";
		case 47:
			return "Serie";
		case 48:
			return "Seria";
		case 55:
		case 351:
			return "Series";
		case 66:
			return "ชุด";
		case 81:
			return "系列";
		case 82:
			return "시리즈";
		case 84:
			return "Loạt";
		case 86:
		case 886:
			return "系列";
		case 90:
			return "Dizi";
		case 91:
			return "\u0936\u0943\u0902\u0916\u0932\u093e";
		case 354:
			return "Röð";
		case 358:
			return "Sarja";
		case 420:
			return "Série";
		case 972:
			return "סִדרָה";
		case 981:
			return "سلسله";
		}
		// Any code without a case, including 0 and 1, lands here.
		return "Series";
	}

	public String getChartTitleLabel()
	{
		// Only four cultures have a translated title; all others use the English text.
		switch (this.culture)
		{
		case 34:
			return "Prueba Gráfico";
		case 86:
			return "图表标题";
		case 90:
			return "Grafik Başlığı";
		case 81:
			return "グラフ タイトル";
		}
		return "Chart Title";
	}

	public String getIncreaseLabel()
	{
		switch (this.culture)
		{
		case 34:
			return "Aumento";
		case 86:
			return "增加";
		case 90:
			return "Artış";
		}
		return "Increase";
	}

	public String getDecreaseLabel()
	{
		switch (this.culture)
		{
		case 34:
			return "Disminución";
		case 86:
			return "减少";
		case 90:
			return "Düşüş";
		}
		return "Decrease";
	}

	public String getTotalLabel()
	{
		switch (this.culture)
		{
		case 90:
			return "Toplam";
		case 86:
			return "汇总";
		}
		return "Total";
	}

	public String getAxisTitleLabel()
	{
		switch (this.culture)
		{
		case 86:
			return "坐标轴标题";
		case 90:
			return "Eksen Başlığı";
		case 81:
			return "軸タイトル";
		}
		return "Axis Title";
	}

	public String getOtherLabel()
	{
		switch (this.culture)
		{
		case 3:
			return "Alium";
		case 7:
			return "Другие";
		case 20:
		case 213:
		case 216:
		case 218:
		case 961:
		case 962:
		case 963:
		case 964:
		case 965:
		case 966:
		case 971:
		case 974:
			return "آخر";
		case 30:
			return "άλλα";
		case 31:
		case 32:
			return "Andere";
		case 33:
			return "Autre";
		case 34:
		case 52:
			return "Otro";
		case 36:
			return "Más";
		case 39:
			return "Altro";
		case 41:
		case 43:
		case 49:
			return "Andere";
		case 45:
			return "Andet";
		case 46:
			return "Annan";
		case 47:
			return "Annen";
		case 48:
			return "Inny";
		case 55:
		case 351:
			return "Outros";
		case 66:
			return "อื่น ๆ";
		case 81:
			return "その他";
		case 82:
			return "다른";
		case 84:
			return "Khác";
		case 86:
		case 886:
			return "其他";
		case 90:
			return "Diğer";
		case 91:
			return "अन्य";
		case 354:
			return "Annað";
		case 358:
			return "Muut";
		case 420:
			return "Jiný";
		case 972:
			return "אַחֵר";
		case 981:
			return "دیگر";
		}
		return "Other";
	}

	/**
	 * The result depends only on the magnitude code, not on the culture; codes 3, 4, 6 and 7 give
	 * a multiplier text instead of a word.
	 */
	public String getMagnitudeLabel(int magnitude)
	{
		switch (magnitude)
		{
		case 0:
			return "";
		case 1:
			return "Hundreds";
		case 8:
			return "Billions";
		case 2:
			return "Thousands";
		case 5:
			return "Millions";
		case 9:
			return "Trillions";
		case 3:
			return "x 10000";
		case 4:
			return "x 100000";
		case 6:
			return "x 10000000";
		case 7:
			return "x 100000000";
		}
		// Code 0 and any code outside 0 to 9 yield an empty label.
		return "";
	}
}
