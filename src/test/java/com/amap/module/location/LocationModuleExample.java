/*
 * Runs the module once from system properties: grant (all but "false" grants), args and
 * semicolon-separated lat,lng fixes; then stops, cleans and prints the results.
 */
package com.amap.module.location;

import org.junit.Test;

public class LocationModuleExample extends LocationModuleTest {

	@Test
	public void run() throws Exception {
		AMapLocationModule module = create(!"false".equals(System.getProperty("grant")));
		run(module, System.getProperty("args", "{}"), System.getProperty("fixes", "39.9,116.4").split(";"));
		module.jsmethod_stopLocation(null);
		module.onClean();
		System.out.println(String.join("\n", results));
	}
}
