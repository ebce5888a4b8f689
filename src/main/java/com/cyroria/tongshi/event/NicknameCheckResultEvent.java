/*
 * Event pairing a nickname string with an int state, both public fields.
 */
package com.cyroria.tongshi.event;

public class NicknameCheckResultEvent implements EventInterface 
{
	public String nickname;
	public int state;

}
