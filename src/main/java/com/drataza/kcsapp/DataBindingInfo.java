/*
 * Declares an empty public class with no fields or methods.
 */
package com.drataza.kcsapp;

public class DataBindingInfo {
}
