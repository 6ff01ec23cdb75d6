// Stand-in for the AMap search SDK's BusRouteResult: named by the listener only; no bus route is asked.
package com.amap.api.services.route;

public class BusRouteResult {
}
