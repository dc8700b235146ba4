package es.bralera.ibkey.bpm.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the application, from ibkey.properties beside this class; a system property of the
 * same name takes its place.
 */
public class IBkeyConfig {

	public static String getCustodiaAnonimaWSEndpointAddress() throws IOException {
		return get("ibkey.custodiaAnonimaWSEndpointAddress");
	}

	private static String get(String name) throws IOException {
		String value = System.getProperty(name);
		if (value != null)
			return value;
		Properties properties = new Properties();
		InputStream in = IBkeyConfig.class.getResourceAsStream("ibkey.properties");
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties.getProperty(name);
	}
}
