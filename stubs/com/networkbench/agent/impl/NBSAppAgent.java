// Stand-in for the analytics agent com.networkbench.agent.impl.NBSAppAgent: setLicenseKey(...)
// .withLocationServiceEnabled(...).start(...) is accepted and does nothing else (no analytics here).
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

	private final String licenseKey;
	private boolean locationServiceEnabled = false;

	private NBSAppAgent(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	public static NBSAppAgent setLicenseKey(String key) {
		return new NBSAppAgent(key);
	}

	public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
		locationServiceEnabled = enabled;
		return this;
	}

	public void start(Context context) {
	}
}
