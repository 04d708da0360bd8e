/*
 * Sends JSON-oriented HTTP requests with Apache HttpClient: one method per verb, plus a multipart
 * upload. Each call builds a fresh DefaultHttpClient, adds VerifyCode and Accept headers, executes
 * synchronously, and shuts the connection manager down in finally, so no client outlives its call.
 * A success status yields the body text passed through TrimStringEmpty. Any other status, a
 * missing entity, or a caught exception yields null, except that PostImage returns the status code
 * as text when the status is not 201. Exceptions are printed, not rethrown.
 */
package com.oblevel.util;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * JAVA連結WebApi的小程式
 */
public class WebApiUtils {
	/**
	 * Holds two double-quote characters, which is the body a JSON API sends when it returns an
	 * empty string.
	 */
	private static final String StringEmpty = "\"\"";

	/*
	 * 修剪查詢結果是不是空的字串
	 */
	public static String TrimStringEmpty(String s) {
		// Only a body that is exactly those two quotes becomes a real empty string; anything else,
		// including the same quotes with surrounding whitespace, is returned unchanged. s must not
		// be null, or equals throws.
		if (s.equals(StringEmpty))
			return "";
		else
			return s;
	}

	/**
	 * Post Method
	 * 
	 */
	public static String Post(String uri, List<NameValuePair> lstPara) {
		// Sends the pairs form-encoded as UTF-8; a null list sends a POST with no body at all.
		HttpClient client = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(uri);

		// 加入 Api 的認證 Code
		httpRequest.addHeader("VerifyCode", "YOUR_VERIFY_CODE");
		httpRequest.addHeader("Accept", "application/json");
		try {
			if (lstPara != null)
				httpRequest.setEntity(new UrlEncodedFormEntity(lstPara, "UTF-8"));
			HttpResponse httpResponse = client.execute(httpRequest);
			// Only 200 counts as success, so a 201 or 204 reply also returns null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity responseEntity = httpResponse.getEntity();
				if (null == responseEntity) {
					return null;
				}
				String strResult = EntityUtils.toString(responseEntity);
				return TrimStringEmpty(strResult);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, after any return value has been computed, releasing the
			// connections of this single-use client.
			client.getConnectionManager().shutdown();
		}
		// Reached only after an exception has been caught and printed.
		return null;
	}

	/**
	 * Post Method
	 * 
	 */
	public static String Post(String uri, String Json) {
		HttpClient client = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(uri);

		// 加入 Api 的認證 Code
		httpRequest.addHeader("VerifyCode", "YOUR_VERIFY_CODE");
		httpRequest.addHeader("Accept", "application/json");
		try {
			// A null or empty Json string sends no body and no Content-type header.
			if (null != Json && !Json.isEmpty()) {
				StringEntity postingString = new StringEntity(Json, "UTF8");
				httpRequest.setEntity(postingString);
				// setHeader replaces any existing Content-type header instead of adding a second
				// one.
				httpRequest.setHeader("Content-type",
						"application/json; charset=utf-8");

			}
			HttpResponse httpResponse = client.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity responseEntity = httpResponse.getEntity();
				if (null == responseEntity) {
					return null;
				}

				String strResult = EntityUtils.toString(responseEntity);

				return TrimStringEmpty(strResult);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Get Method
	 * 
	 */
	public static String Get(String uri) {

		HttpClient client = new DefaultHttpClient();
		HttpGet httpRequest = new HttpGet(uri);

		httpRequest.addHeader("VerifyCode", "YOUR_VERIFY_CODE");
		httpRequest.addHeader("Accept", "application/json");

		try {
			HttpResponse httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Reads the entity directly, without the null-entity check that the other verbs
				// make.
				return TrimStringEmpty(
						EntityUtils.toString(httpResponse.getEntity()));
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Put Method
	 * 
	 */
	public static String Put(String uri, String Json) {
		HttpClient client = new DefaultHttpClient();
		HttpPut httpRequest = new HttpPut(uri);

		httpRequest.addHeader("VerifyCode", "YOUR_VERIFY_CODE");
		httpRequest.addHeader("Accept", "application/json");
		try {
			if (null != Json && !Json.isEmpty()) {
				StringEntity postingString = new StringEntity(Json, "UTF8");
				httpRequest.setEntity(postingString);
				// Unlike the JSON Post, this Content-type carries no charset parameter.
				httpRequest.setHeader("Content-type", "application/json");
			}
			HttpResponse httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity responseEntity = httpResponse.getEntity();
				if (null == responseEntity) {
					return null;
				}
				String strResult = EntityUtils.toString(responseEntity);
				return TrimStringEmpty(strResult);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Delete Method
	 * 
	 */
	public static String Delete(String uri) {
		HttpClient client = new DefaultHttpClient();
		HttpDelete httpRequest = new HttpDelete(uri);

		// Add the API verification code
		httpRequest.addHeader("VerifyCode", "YOUR_VERIFY_CODE");
		httpRequest.addHeader("Accept", "application/json");
		try {
			// A Content-type header is set here even though the request carries no body.
			httpRequest.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = client.execute(httpRequest);

			if (HttpStatus.SC_OK == httpResponse.getStatusLine()
					.getStatusCode()) {

				HttpEntity responseEntity = httpResponse.getEntity();

				if (null == responseEntity) {
					return null;
				}
				String strResult = EntityUtils.toString(responseEntity);

				return TrimStringEmpty(strResult);
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * PostImage Method
	 * 
	 */
	public static String PostImage(String uri, List<String> lstPath,
			List<NameValuePair> lstData) {
		HttpParams httpParams = new BasicHttpParams();
		// Limits only connection setup to 3000 ms; the other methods use the client's default
		// timeouts.
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpPost httpRequest = new HttpPost(uri);

		// Add the API verification code
		httpRequest.addHeader("VerifyCode", "YOUR_VERIFY_CODE");
		httpRequest.addHeader("enctype", "multipart/form-data");
		httpRequest.addHeader("Accept", "application/json");
		try {

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			int FileIndex = 0;
			for (String path : lstPath) {
				// Files become parts named File-0, File-1 and so on, in list order. lstPath must
				// not be null, or the loop throws and the method returns null.
				entity.addPart("File-" + FileIndex, new FileBody(new File(path)));
				FileIndex++;
			}

			if (null != lstData) {
				for (NameValuePair data : lstData) {
					// Each name/value pair is added as a UTF-8 text part after all the file parts.
					entity.addPart(data.getName(), new StringBody(data
							.getValue(), Charset.forName("UTF-8")));
				}
			}

			httpRequest.setEntity(entity);
			HttpResponse httpResponse = client.execute(httpRequest);

			int statusCode = httpResponse.getStatusLine().getStatusCode();

			// Success here is 201 Created, not the 200 that the other methods expect.
			if (HttpStatus.SC_CREATED == statusCode) {

				HttpEntity responseEntity = httpResponse.getEntity();

				if (null == responseEntity) {
					return null;
				}
				String strResult = EntityUtils.toString(responseEntity);
				return TrimStringEmpty(strResult);
			} else {
				// A 400 reply, for example, returns the string "400", so callers must tell a
				// status code apart from a response body.
				return String.valueOf(statusCode);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

}
