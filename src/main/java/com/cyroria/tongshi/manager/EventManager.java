/*
 * Wraps the default greenrobot EventBus. fire posts only non-null events, and addListener and
 * removeListener ignore null and check registration first, so a repeated add or remove does
 * nothing.
 */
package com.cyroria.tongshi.manager;

import com.cyroria.tongshi.event.EventInterface;
import com.cyroria.tongshi.event.EventListenerInterface;

import de.greenrobot.event.EventBus;

public class EventManager {
	public static void fire(EventInterface ei) {
		if(ei != null) {
			EventBus.getDefault().post(ei);
		}
	}
	
	public static void addListener(EventListenerInterface eli) {
		if(eli != null) {
			EventBus eb = EventBus.getDefault();
			// Checking first avoids the error EventBus raises when the same subscriber is
			// registered twice.
			boolean isRegistered = eb.isRegistered(eli);
			if(!isRegistered) {
				eb.register(eli);
			}
		}
	}
	
	public static void removeListener(EventListenerInterface eli) {
		if(eli != null) {
			EventBus eb = EventBus.getDefault();
			boolean isRegistered = eb.isRegistered(eli);
			if(isRegistered) {
				eb.unregister(eli);
			}
		}
	}
}
