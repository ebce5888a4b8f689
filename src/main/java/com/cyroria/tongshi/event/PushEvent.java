/*
 * Event carrying a public map of string push parameters, null until assigned.
 */
package com.cyroria.tongshi.event;

import java.util.HashMap;

public class PushEvent implements EventInterface
{
    public HashMap<String, String> mPushParams;
}
