/*
 * Holds the base server address, read once when the class loads.
 */
package com.lorrerix.utils;

/*****************************
*	功能说明：服务器接口地址。默认指向本机，可用系统属性 doctoryh.server 改为其他地址（须以 ? 结尾）。
*****************************  */
public class CommunUtils {

	/**
	 * Public and not final, so any code can reassign it at runtime.
	 */
	public static String connectUrl = System.getProperty("doctoryh.server",
			"http://127.0.0.1:8080/index.php?");
}
