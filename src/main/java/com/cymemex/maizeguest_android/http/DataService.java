/*
 * Adds nothing of its own and inherits IService's URL constants under another name.
 */
package com.cymemex.maizeguest_android.http;

public class DataService extends IService {
}
