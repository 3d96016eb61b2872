/*
 * Holds the server base URL that every NetworkOperations URL starts with. It is kept in one
 * volatile field that always ends with "/", and the push sender id sits here too.
 */
package com.valvoria.rtmsummit.util;

/**
 * Where the app's server is. The base URL is a setting: it starts from the system property
 * "rtmsummit.server_url" (else http://localhost:8080/) and a run or a test can point it elsewhere
 * with setServerUrl. Every URL of NetworkOperations is built on it.
 */
public class NetworkUtils {

	/**
	 * Sender id (project number) that the device registers with for push messages.
	 */
	public static final String GCM_SENDER_ID = "000000000000";

	private static final String DEFAULT_SERVER_URL = "http://localhost:8080/";

	/**
	 * Read once when the class is first used. volatile makes a later setServerUrl visible to
	 * requests on other threads.
	 */
	private static volatile String sServerUrl = withSlash(System.getProperty("rtmsummit.server_url", DEFAULT_SERVER_URL));

	/**
	 * The base URL, always ending with "/".
	 */
	public static String getServerUrl() {
		return sServerUrl;
	}

	public static void setServerUrl(String serverUrl) {
		sServerUrl = withSlash(serverUrl);
	}

	private static String withSlash(String url) {
		return url.endsWith("/") ? url : url + "/";
	}
}
