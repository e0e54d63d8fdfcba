/*
 * Empty public class with no fields or methods.
 */
package com.common.baselibrary;

public class test {
}
