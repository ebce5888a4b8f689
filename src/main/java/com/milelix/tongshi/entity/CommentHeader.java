/*
 * Holder pairing a name with a nullable Integer index.
 */
package com.milelix.tongshi.entity;

public class CommentHeader
{
    public String  name;
    public Integer index;
}
