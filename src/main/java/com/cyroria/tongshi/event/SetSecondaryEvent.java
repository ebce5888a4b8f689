/*
 * Event carrying one UserInfo in a public field, null until assigned.
 */
package com.cyroria.tongshi.event;

import com.cyroria.tongshi.entity.UserInfo;

public class SetSecondaryEvent implements EventInterface
{
    public UserInfo mInfo;
}
