/*
 * Declares an empty GroupManager class with no fields or methods.
 */
package com.cyroria.tongshi.manager;

public class GroupManager {
}
