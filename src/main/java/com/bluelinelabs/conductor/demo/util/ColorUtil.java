/*
 * Declares an empty utility class; it has no fields or methods.
 */
package com.bluelinelabs.conductor.demo.util;

public class ColorUtil {
}
