// Stand-in for the AMap search SDK's GeocodeResult: named by the listener only; no forward geocoding is asked.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
