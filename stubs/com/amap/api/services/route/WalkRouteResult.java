// Stand-in for the AMap search SDK's WalkRouteResult: named by the listener only; no walk route is asked.
package com.amap.api.services.route;

public class WalkRouteResult {
}
