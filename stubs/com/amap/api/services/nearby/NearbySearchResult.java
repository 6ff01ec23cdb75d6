// Stand-in for the AMap search SDK's NearbySearchResult: named by the listener only; no nearby search is asked.
package com.amap.api.services.nearby;

public class NearbySearchResult {
}
