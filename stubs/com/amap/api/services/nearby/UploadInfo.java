// Stand-in for the AMap search SDK's UploadInfo: the uploads are not kept, so it holds nothing.
package com.amap.api.services.nearby;

import com.amap.api.services.core.LatLonPoint;

public class UploadInfo {

    public void setCoordType(int coordType) {
    }

    public void setPoint(LatLonPoint point) {
    }

    public void setUserID(String userID) {
    }
}
