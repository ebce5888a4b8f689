/*
 * Event carrying only a post's id string, as a public field.
 */
package com.cyroria.tongshi.event;

public class PostDelEvent implements EventInterface
{
    public String postId;

}
