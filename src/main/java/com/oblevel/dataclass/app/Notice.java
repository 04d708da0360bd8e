/*
 * Holds one broadcast notice, a news text and a URL, which can be read or written through public
 * fields or accessors.
 */
package com.oblevel.dataclass.app;

/**
 * 廣播通知攔
 */
public class Notice {
	public String News, URL;

	public Notice(String news, String url) {
		News = news;
		URL = url;
	}

	public String getNews() {
		return News;
	}

	public void setNews(String news) {
		News = news;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String url) {
		URL = url;
	}

}
