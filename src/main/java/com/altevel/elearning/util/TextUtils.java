/*
 * Declares an empty class with no fields or methods.
 */
package com.altevel.elearning.util;

public class TextUtils {
}
