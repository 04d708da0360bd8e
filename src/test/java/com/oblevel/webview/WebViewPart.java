package com.oblevel.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;
import java.net.*;
import java.util.regex.*;

/** Test helper: the web view's part against the stand-in (a Robolectric WebView loads nothing). */
public final class WebViewPart {

	/** The last loaded page, fetched with its headers. */
	public static String page(WebView w) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(w).getLastLoadedUrl()).openConnection();
		shadowOf(w).getLastAdditionalHttpHeaders().forEach(c::setRequestProperty);
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Posts the page's form (these and its hidden fields), keeps the cookie, finishes where sent; the cookie. */
	public static String submit(WebView w, String fields) throws Exception {
		String page = page(w);
		Matcher m = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
		while (m.find())
			fields += "&" + m.group(1) + "=" + m.group(2);
		(m = Pattern.compile("action=\"([^\"]+)\"").matcher(page)).find();
		HttpURLConnection c = (HttpURLConnection) new URL(m.group(1)).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		c.getOutputStream().write(fields.getBytes("UTF-8"));
		String to = c.getHeaderField("Location"), cookie = c.getHeaderField("Set-Cookie");
		if (cookie != null)
			CookieManager.getInstance().setCookie(to, cookie);
		shadowOf(w).getWebViewClient().onPageFinished(w, to);
		return cookie;
	}
}
