/*
 * Marker event without fields, distinct from the section intro update event.
 */
package com.cyroria.tongshi.event;

public class SectionUpdateEvent implements EventInterface
{
}
