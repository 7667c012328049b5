package in.pelsavex.pelsavex;

/**
 * The web screen held in landscape (see the manifest), for videos and full-screen views.
 */
public class WebViewActivityLandscape extends WebViewActivity {
}
