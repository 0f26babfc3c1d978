/*
 * Checks the home tab's banners for a merchant whose type is set to "0" before each test and back
 * to "1" after, on the shared stub server's merchant record. Both tests log in and tap the first
 * banner through openFirstBanner. One checks that the web screen loaded the banner's link and that
 * the link answers 200 through the app's own HTTP client. The other forces a load error on the web
 * view and checks the error text shown.
 */
package com.welsalia.quicktransfer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.welsalia.quicktransfer.MainActivity;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseWebController;
import com.welsalia.quicktransfer.base.BaseWebView;

import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: a small merchant's home tab shows the banners; a tap opens the banner's page. */
@RunWith(RobolectricTestRunner.class)
public class BannerPageTest {

    @Before
    public void aSmallMerchant() throws Exception {
        // The merchant record belongs to the stub server returned by StubServer.shared, so the
        // change stays visible to every later reader until the After method runs.
        HomeData.server().data.merchant.addProperty("type", "0");
    }

    @After
    public void backToTheUsualMerchant() throws Exception {
        // JUnit runs this even when a test fails, so code that reads the merchant type afterwards
        // sees "1" again.
        HomeData.server().data.merchant.addProperty("type", "1");
    }

    @Test
    public void tappingABannerOpensItsPage() throws Exception {
        final MainActivity activity = openFirstBanner();

        assertTrue(HomeHarness.top(activity) instanceof BaseWebController);
        BaseWebView page = (BaseWebView) activity.findViewById(R.id.webview);
        // The expected link is built from the stub server's current port, so it only matches a
        // page served by the stub itself.
        String link = "https://127.0.0.1:" + HomeData.server().port() + "/banners/spring-en.html";
        assertEquals(link, shadowOf(page.getWebView()).getLastLoadedUrl());
        // Fetching the link with the app's OkHttpClient must succeed with 200, so the stub has to
        // serve the page and the client has to complete its https call to 127.0.0.1.
        assertEquals(200, BaseApp.getInstance().getOkHttpClient().newCall(new Request.Builder().url(link).build()).execute().code());
    }

    @Test
    public void aBannerPageThatFailsToLoadShowsTheNetworkError() throws Exception {
        final MainActivity activity = openFirstBanner();

        // the page's load fails, as with no network
        BaseWebView page = (BaseWebView) activity.findViewById(R.id.webview);
        WebView web = page.getWebView();
        // Invokes the client that the page registered on its web view, with a host-lookup error
        // for the URL it last loaded, the same callback a failed load triggers.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no network", shadowOf(web).getLastLoadedUrl());
        // The error text is expected in the page's last child view, so BaseWebView must add its
        // error view after its other children.
        assertEquals(activity.getString(R.string.net_error), ((TextView) page.getChildAt(page.getChildCount() - 1)).getText().toString());
    }

    /** The administrator logged in; the home tab's first banner tapped. */
    private static MainActivity openFirstBanner() throws Exception {
        final MainActivity activity = HomeHarness.loginAs("admin", "admin123");
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Waits for an adapter and at least one child, since clicking child 0 before the banner
        // pages exist would throw.
        HomeHarness.waitFor("the banners", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        // Idles the main looper so work posted by the click runs before the caller checks the top
        // screen.
        HomeHarness.idle();
        return activity;
    }
}
