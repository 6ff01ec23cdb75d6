// Stand-in for the AMap search SDK's RideRouteResult: named by the listener only; no ride route is asked.
package com.amap.api.services.route;

public class RideRouteResult {
}
