package com.dordarix.bycar.base;

/**
 * Web page for the driver protocol and authentication pages (extras "title" and "url"); shown with
 * the platform WebView, like LocalWebActivity.
 */
public class TBSWebActivity extends LocalWebActivity {
}
