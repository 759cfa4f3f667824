/*
 * A Serializable class with no fields, so its instances carry no data.
 */
package com.lorrerix.bean;

import java.io.Serializable;

public class TimeDetailBean implements Serializable {
}
