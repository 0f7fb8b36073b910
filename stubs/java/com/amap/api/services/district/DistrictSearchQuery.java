// Stand-in for the search services' district query: the district's name (level and boundary are recorded).
package com.amap.api.services.district;

public class DistrictSearchQuery {
	String keywords = "";
	private String level;
	private boolean showBoundary;

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setKeywordsLevel(String level) {
		this.level = level;
	}

	public void setShowBoundary(boolean showBoundary) {
		this.showBoundary = showBoundary;
	}
}
