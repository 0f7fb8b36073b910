// Stand-in for the search services' district query: the district's name (level and boundary are ignored).
package com.amap.api.services.district;

public class DistrictSearchQuery {
	String keywords = "";

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setKeywordsLevel(String level) {
	}

	public void setShowBoundary(boolean showBoundary) {
	}
}
