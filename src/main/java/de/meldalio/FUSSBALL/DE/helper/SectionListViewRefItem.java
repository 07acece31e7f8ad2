/*
 * Maps one row of a sectioned list back to its source: the section key, the item key and whether
 * the row is a section header rather than an item.
 */
package de.meldalio.FUSSBALL.DE.helper;

public class SectionListViewRefItem {

	private String sSectionKey = "";
	private String sItemKey = "";
	private boolean bIsSection = false;
	
	public SectionListViewRefItem(String sectionKey, boolean isSection, String itemKey){
		this.sSectionKey = sectionKey;
		this.bIsSection = isSection;
		this.sItemKey = itemKey;
	}
	
	public String gsGetSectionKey(){
		return sSectionKey;
	}
	
	public String gsGetItemKey(){
		return sItemKey;
	}
	
	public boolean gbIsSection(){
		return bIsSection;
	}
}
