// Stand-in for the indoor map SDK's entry point: keeps the application context it is given and
// the api key (none is configured here, so it stays null; the stand-in utils need none).
package com.jalbemex.frm.map;

import android.content.Context;

public class XunluMap {

	private static final XunluMap INSTANCE = new XunluMap();

	private Context context;
	private String apiKey;

	public static XunluMap getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public String getApiKey() {
		return apiKey;
	}
}
