/*
 * Empty marker type implementing EventInterface that carries no data.
 */
package com.cyroria.tongshi.event;

public class HomePlantEvent implements EventInterface {
	
}
