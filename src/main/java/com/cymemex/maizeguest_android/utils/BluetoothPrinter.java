/*
 * Declares an empty class with no fields or methods.
 */
package com.cymemex.maizeguest_android.utils;

public class BluetoothPrinter {
}
