/*
 * Declares a class with no fields or methods of its own.
 */
package com.jalnelia.bean;

public class VOTaskItem {
}
