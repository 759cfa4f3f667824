/*
 * Declares no fields or methods, so parsing JSON into it keeps nothing.
 */
package com.lorrerix.bean;

public class ShopMainBean {
}
