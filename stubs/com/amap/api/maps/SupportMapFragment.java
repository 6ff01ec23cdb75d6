// Stand-in for the AMap SDK's SupportMapFragment: a plain support Fragment; the app's subclass
// makes its own view with a MapView in it.
package com.amap.api.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
