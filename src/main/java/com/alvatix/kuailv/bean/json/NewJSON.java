/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.alvatix.kuailv.bean.json;

public class NewJSON {
}
