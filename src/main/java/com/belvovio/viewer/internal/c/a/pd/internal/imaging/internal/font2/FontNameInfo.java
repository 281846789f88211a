/*
 * Holds a font's full, PostScript, family and subfamily names plus an integer weight, and the
 * constructor derives that weight once from a FontNameSource. With no subfamily, the weight comes
 * from the text after the first hyphen of the PostScript name, or 0 if there is no hyphen. A
 * subfamily found as a key in the StyleWeights map uses the mapped value. A single-word subfamily
 * is parsed as a FontStyle constant, falling back to the hyphen rule if parsing fails. A
 * multi-word subfamily has its per-word style flags combined.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontstyles.StyleWeights;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontnames.FontNameSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FontStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.io.Serializable;
import java.util.HashMap;

@MarkerAttribute
public final class FontNameInfo implements Serializable{
	private String fullName;
	private String postScriptName;
	private String familyName;
	private String subfamilyName;
	/**
	 * Set only by the constructor or setWeight; the name setters never recompute it.
	 */
	private int weight;
	
	public FontNameInfo(){
	}
	
	public FontNameInfo(FontNameSource nameSource){
		this.fullName = nameSource.getFullName();
		this.postScriptName = nameSource.getPostScriptName();
		this.familyName = nameSource.getFamilyName();
		
		String subfamily = nameSource.getSubfamilyName();
		this.subfamilyName = subfamily;
		
		if(StringUtils.isNullOrEmpty(subfamily)){
			// Example: "Foo-Bold" splits into "Foo" and "Bold", and "Bold" is looked up with
			// StyleWeights.getWeight.
			if(StringUtils.contains(postScriptName, "-")){
				String[] splits = StringUtils.split(postScriptName, '-');
				this.weight = StyleWeights.getWeight(splits[1]);
			}
			else{
				this.weight = 0;
			}
		}
		else{
			HashMap<String, Integer> styleWeigths = StyleWeights.getWeights();
			// An exact key match in the weight map wins before any parsing or splitting is tried.
			if(styleWeigths.containsKey(subfamily)){
				this.weight = styleWeigths.get(subfamily);
			}
			else if(!subfamily.contains(" ")){
				try{
					// The parsed FontStyle constant's numeric value becomes the weight.
					this.weight = (int) EnumBase.parse(FontStyle.class, subfamily);
				}
				catch(RuntimeException exp){
					// A subfamily that is not a FontStyle name falls back to the same
					// PostScript-suffix rule used when no subfamily is given.
					if(postScriptName.contains("-")){
						String[] splits = StringUtils.split(postScriptName, '-');
						this.weight = StyleWeights.getWeight(splits[1]);
					}
					else{
						this.weight = 0;
					}
				}
			}
			else{
				// Reached only when the subfamily contains a space, for example "Bold Italic".
				computeWeight();
			}
		}
	}
	
	public String getFullName() {
		return fullName;
	}
	
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	public String getPostScriptName() {
		return postScriptName;
	}
	
	public void setPostScriptName(String postScriptName) {
		this.postScriptName = postScriptName;
	}
	
	public String getFamilyName() {
		return familyName;
	}
	
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
	
	public String getSubfamilyName() {
		return subfamilyName;
	}
	
	public void setSubfamilyName(String subfamilyName) {
		this.subfamilyName = subfamilyName;
	}
	
	public int getWeight() {
		return weight;
	}
	
	public void setWeight(int weight) {
		this.weight = weight;
	}

	@Override
	public String toString(){
		// The four entries are appended back to back with no separator, and weight is not
		// included.
		TextBuilder sb = new TextBuilder();
		sb.append(StringUtils.concat(new String[]{"FullFontName: ", this.fullName}));
		sb.append(StringUtils.concat(new String[]{"PostScriptName: ", this.postScriptName}));
		sb.append(StringUtils.concat(new String[]{"FamilyName: ", this.familyName}));
		sb.append(StringUtils.concat(new String[]{"SubfamilyName: ", this.subfamilyName}));
		return sb.toString();
	}
	
	// Combines the style flags of every space-separated word of the subfamily name.
	private void computeWeight(){
		String style = this.subfamilyName;
		if(StringUtils.contains(style, " ")){
			String styles[] = StringUtils.split(style, ' ');
			for(int i = 0, len = styles.length; i < len; i++){
				if(i == 0){
					// The first word assigns rather than ORs, so any earlier weight is replaced;
					// each later word's flags are ORed in.
					this.weight = StyleWeights.getStyleFlags(styles[i]);
				}
				else{
					this.weight |= StyleWeights.getStyleFlags(styles[i]);
				}
			}
		}
	}
}
