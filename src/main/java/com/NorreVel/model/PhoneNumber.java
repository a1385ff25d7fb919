package com.NorreVel.model;

/**
 * An entry of the phone's contact list (MainActivity keeps a list of them).
 */
public class PhoneNumber {
}
