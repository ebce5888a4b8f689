// Stands in for the Umeng push SDK's UMessage: a push message's text and extra fields.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

	public String text;
	public Map<String, String> extra = new HashMap<String, String>();
}
