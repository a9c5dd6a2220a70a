// Stand-in for the SynoDex SDK (an outside SDK that no registry serves): it only keeps the app id it was started with.
package com.cizhen.synodex;

import android.content.Context;

public class SynoDexHolder {
	private static final SynoDexHolder holder = new SynoDexHolder();
	private String appId;

	public static SynoDexHolder getInstance() {
		return holder;
	}

	public void init(Context context, String appId) {
		this.appId = appId;
	}

	public void onDestroy() {
		appId = null;
	}
}
