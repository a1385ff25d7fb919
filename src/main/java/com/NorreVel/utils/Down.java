/*
 * Declares an empty public class with no fields or methods.
 */
package com.NorreVel.utils;

public class Down {
}
