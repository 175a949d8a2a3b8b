/*
 * Declares an empty final class with no members, state or behavior.
 */
package com.dorridex.tieniu;

public final class AppHolder {

}
