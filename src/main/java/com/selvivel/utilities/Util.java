/*
 * Declares an empty utility class with no fields or methods.
 */
package com.selvivel.utilities;

public class Util {
}
