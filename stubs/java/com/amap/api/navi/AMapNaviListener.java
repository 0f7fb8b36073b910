// Stand-in for the navigation SDK's listener: the computed route, on the main thread.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviPath;

public interface AMapNaviListener {
	void onCalculateRouteSuccess(AMapNaviPath path);
}
