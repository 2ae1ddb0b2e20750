// Stand-in for the indoor map SDK's message registry: screens register a Handler for the SDK's
// progress messages. No map is ever downloaded here, so none is sent.
package com.jalbemex.frm.utils;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;

public class Handlerlist {

	private static final Handlerlist INSTANCE = new Handlerlist();

	private final List<Handler> handlers = new ArrayList<Handler>();

	public static Handlerlist getInstance() {
		return INSTANCE;
	}

	public void register(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public void remove(Handler handler) {
		handlers.remove(handler);
	}
}
